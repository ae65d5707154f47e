/*
 * Lets the user pick an account and a date range, confirm the choice, download that account's
 * statement as a PDF into the shared Documents folder, and then offer to open it. The form (view1)
 * and a confirmation list (view2) share one layout, and the OK button's handler checks which one
 * is visible. On the form it gathers the input into resStr and calls Confirm; on the confirmation
 * list it asks before starting the download. The download runs in the inner AsyncTask, which
 * builds its query from a RequestParam and writes the response body to Acct_Statement.pdf. It also
 * leaves the server's Content-Feedback header in Feedback, which onPostExecute uses to choose the
 * follow-up dialog. The confirmation step survives recreation through the saved-instance Bundle.
 */
package cac.mobile.net.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.ListViewAdapter;
import cac.mobile.net.designe.ListViewItemClass;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class DownloadStatement_Activity extends AppCompatActivity
{
    Spinner spinner;
    Switch mSASwitch;
    DatePicker dpkFromDate, dpkToDate;
    Calendar cFromDate,cToDate;
    /**
     * Running download task; set back to null when the task finishes or is cancelled.
     */
    downloadWebRequest  mTask;
    Toolbar toolbar;
    Button btnCancel,btnOk;
    /**
     * Absolute path of the target PDF, written in onPreExecute before the request starts.
     */
    private String pdfPath;
    /**
     * resStr holds the confirmed choice as account;from;to, with dates as year-month-day and no
     * zero padding; data is the stored account preference that setUpSpinner parses.
     */
    String resStr,data;
    /**
     * Shown from onPreExecute until onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * it stays null until a response header has been read.
     */
    private String Feedback;
    private static final int REQUEST_READ_CONTACTS = 0;
    /**
     * Built in the OK_CANCEL confirm handler just before the download task is created.
     */
    RequestParam param;
    ScrollView view1;
    RequestParam.Bill_Type bill_type;
    ListView listView;
    ArrayList<AccountListItem> list_of_Acct;
    LinearLayout view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwonload_statement);

        // A non-null bundle means the activity is being recreated, so the stored app language is
        // applied again; SettingsHelper reads its static context, which is set first.
        if (savedInstanceState != null)
        {
            SettingsHelper.context = this;
            SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));
        }

        toolbar = findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.DownloadSatementTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner = (Spinner)findViewById(R.id.Acctspinner);
        // Read before setUpSpinner, which parses this string to fill the account list.
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);

        mSASwitch = (Switch) findViewById(R.id.confirmSwitch) ;

        setUpSpinner(data);

        btnOk = findViewById(R.id.btnOK_EmailDailog);
        btnCancel = findViewById(R.id.btnCancel_EmailDailog);
        dpkFromDate = findViewById(R.id.datePicker_From);
        dpkToDate = findViewById(R.id.datePicker_To);
        listView =  findViewById(R.id.MyList);
        view1 =  findViewById(R.id.scrollView1);
        view2 = findViewById(R.id.view2);

        // The OK button follows the confirmation switch, so nothing can be confirmed or downloaded
        // until the switch is on.
        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnOk.setEnabled(isChecked);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A visible view2 means the confirmation list is already showing, so this press
                // asks to download; otherwise it is the first press on the form.
                if (view2.getVisibility() == View.VISIBLE)
                {
                    // WebHelper keeps a static context, set here before the connectivity check.
                    WebHelper.context = DownloadStatement_Activity.this;
                    if (WebHelper.isNetworkAvailable())
                    {
                        ShowDailog(DownloadStatement_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question,"OK_CANCEL");
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    //---------- Check App permissions (Runtime)
                    if (ContextCompat.checkSelfPermission(DownloadStatement_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Request code 1 asks for both storage permissions at once;
                        // onRequestPermissionsResult goes on to Confirm only when both are
                        // granted.
                        ActivityCompat.requestPermissions(DownloadStatement_Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    }
                    else
                    {
                        // DatePicker months are zero-based, hence the +1, and nothing is
                        // zero-padded, so day 5 of the third month becomes year-3-5.
                        resStr = spinner.getSelectedItem().toString();
                        resStr += ";"+(dpkFromDate.getYear() + "-" + (dpkFromDate.getMonth() +1) + "-" +dpkFromDate.getDayOfMonth());
                        resStr += ";"+(dpkToDate.getYear() + "-" + (dpkToDate.getMonth() +1) + "-" +dpkToDate.getDayOfMonth());
                        Confirm();
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves the screen without sending anything.
                finish();
            }
        });

        // If the confirmation view was showing when state was saved, it is rebuilt from the saved
        // resStr and the saved switch position.
        if(savedInstanceState!=null)
        {
            if (savedInstanceState.getBoolean("sState")) {
                resStr=savedInstanceState.getString("data");
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // The length check covers an interrupted request, which delivers empty arrays; in that
        // case, or if either permission is refused, the form simply stays as it is.
        if (grantResults.length > 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED)
        {
            // Builds resStr in the same account;from;to format as the OK handler.
            resStr = spinner.getSelectedItem().toString();
            resStr += ";"+(dpkFromDate.getYear() + "-" + (dpkFromDate.getMonth() +1) + "-" + dpkFromDate.getDayOfMonth());
            resStr += ";"+(dpkToDate.getYear() + "-" + (dpkToDate.getMonth() +1) + "-" + dpkToDate.getDayOfMonth());
            Confirm();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // sState records whether the confirmation view was showing, which decides if recreation
        // should return to it.
        savedInstanceState.putBoolean("sState", (view2.getVisibility() == View.VISIBLE));
        savedInstanceState.putString("data",resStr);
        savedInstanceState.putBoolean("switchState",mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Confirm only sets visibility and replaces the list adapter, so running it here after
        // onCreate has already done so produces the same screen.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null) {
            if (savedInstanceState.getBoolean("sState")) {

                resStr=savedInstanceState.getString("data");
                Confirm();
            }
        }
    }
    /**
     * Switches from the form to the confirmation list. resStr must split on ';' into at least
     * three parts, or getListViewParam fails on the missing index. The OK button is re-synced to
     * the switch because the switch may have been restored separately.
     */
    private void Confirm()
    {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);

        ListViewAdapter adapter = new ListViewAdapter(this, getListViewParam(resStr.split(";")));
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }

    /**
     * Turns the three tokens into display rows in a fixed order: account (token 0), from date
     * (token 1), to date (token 2).
     */
    private ArrayList<ListViewItemClass> getListViewParam(String[] token)
    {
        ArrayList<ListViewItemClass> list = new ArrayList<>();

        ListViewItemClass lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.Acct_No));
        lvic.setitemStatus(token[0].toString());
        lvic.setIcon(R.drawable.ic_action_list_2);
        list.add(lvic);


        ListViewItemClass lvic2 = new ListViewItemClass();
        lvic2.setitemName(getString(R.string.FromDate));
        lvic2.setitemStatus(token[1].toString());
        lvic2.setIcon(R.drawable.ic_action_calendar_month);
        list.add(lvic2);


        ListViewItemClass lvic3 = new ListViewItemClass();
        lvic3.setitemName(getString(R.string.ToData));
        lvic3.setitemStatus(token[2].toString());
        lvic3.setIcon(R.drawable.ic_action_calendar_month);
        list.add(lvic3);

        return list;
    }

    private void setUpSpinner(String data)
    {
        List<String> labels = new ArrayList<>();

        // Field 4 of the semicolon-separated data lists accounts separated by ':', and each
        // account splits on '_'. For example, an entry x_123_SAV gives the label "123    SAV", and
        // the four spaces later let the OK_CANCEL handler recover "123" as acctNo.
        for (String account: data.split(";")[4].split(":"))
        {
            labels.add(account.split("_")[1] +"    "+ account.split("_")[2]);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Builds a non-cancelable alert whose buttons depend on Action. YES_NO follows a finished
     * download, OK_CANCEL confirms before downloading, and OK2 and OK follow errors; any other
     * value adds no buttons.
     */
    public void ShowDailog(final Context context, String title, String message, int drawable, String Action)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(drawable);
        alertDialog.setMessage(message);

        if (Action.equals("YES_NO"))
        {
            alertDialog.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    // Opens the saved PDF and then finishes the activity either way.
                    openPDF(getPdfFile().getAbsolutePath());
                    DownloadStatement_Activity.this.finish();
                }
            });

            alertDialog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    DownloadStatement_Activity.this.finish();
                }});
        }
        else if (Action.equals("OK_CANCEL"))
        {
            alertDialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Collects the request from the current pickers and spinner, so any changes
                    // made since Confirm are what gets sent.
                    param= new RequestParam(DownloadStatement_Activity.this);
                    param.request_type = RequestParam.Web_Request_Type.AccountStatement;
                    param.stmtChannel = RequestParam.StmtChannel.WEB;
                    // lastDays is the span between the two pickers as computed by
                    // MyApp.DateDifference.
                    param.lastDays = ""+MyApp.DateDifference(dpkFromDate, dpkToDate);
                    param.fromDate = String.valueOf(MyApp.getDate(dpkFromDate));
                    param.toDate = String.valueOf(MyApp.getDate(dpkToDate));
                    // Takes the text before the four-space separator that setUpSpinner put between
                    // the two account fields.
                    param.acctNo = spinner.getSelectedItem().toString().split("    ")[0];

                    // Security code, password and number come from stored preferences, not from
                    // this screen.
                    param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                    param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                    param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);

                    mTask = new downloadWebRequest(param);
                    // The base URL goes in as args[0], and doInBackground appends the query string
                    // to it.
                    mTask.execute(WebHelper.urlStr);
                    dialog.cancel();
                }
            });

            alertDialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }});
        }
        else if (Action.equals("OK2"))
        {
            // Close leaves the activity, while Cancel keeps the confirmation screen so the user
            // can try again.
            alertDialog.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel(); finish();
                }
            });
            alertDialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }});
        }
        else if (Action.equals("OK"))
        {
            // The single button carries the Cancel label and both closes the dialog and finishes
            // the activity.
            alertDialog.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    finish();
                }
            });
        }

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    File getStoragePath()
    {
        File sdcard = new File("/sdcard/");
        File[] files = sdcard.listFiles();
        List<String> filePath = new ArrayList<String>();
        for (File inFile : files)
        {
            filePath.add(inFile.getAbsolutePath());
        }
        File fd = Environment.getExternalStorageDirectory();
        return fd;
    }

    private void openPDF(String pdfPath)
    {
        File file = getPdfFile();
        Log.d("File Path: ", file.getAbsolutePath());
        if (file.exists())
        {
            Log.d("File Exists: ","Yes");
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            try
            {
                Uri uri;
                // Before Android N a plain file URI is used. From N on, file URIs cannot cross app
                // boundaries, so a content URI from FileProvider is used with read permission
                // granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                {
                    uri = Uri.fromFile(file);
                }
                else
                {
                    if (pdfPath.substring(0,7).matches("file://"))
                    {
                        pdfPath = pdfPath.substring(7);
                        file = new File (pdfPath);
                    }
                    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string has to match a FileProvider declared for this app, and
                    // the file has to sit under one of that provider's configured paths.
                    uri = FileProvider.getUriForFile(this, "cac.mobile.net" , file);
                }
                pdfIntent.setDataAndType(uri,"application/pdf");
                pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pdfIntent);
            }
            catch(Exception e)
            {
                // Reached mainly when no installed app handles application/pdf.
                Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every download uses this one fixed name in public Documents, so each new statement
     * overwrites the previous one.
     */
    private File getPdfFile()
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        return new File(path, "Acct_Statement.pdf");
    }

    /**
     * Sends the statement request and streams the response into the PDF. The result it hands back
     * tells onPostExecute which case occurred: null for a failure, a 175-byte array for a non-OK
     * Content-Feedback, and the 512-byte read buffer after a completed download.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, byte[]>
    {
        private RequestParam requestParam;
        public downloadWebRequest(RequestParam obj)
        {
            this.requestParam = obj;
        }
        /**
         * counter totals the bytes written. contentLength stays -1 until the header arrives, and
         * getContentLength also returns -1 when the size is unknown.
         */
        private int counter = 0, contentLength = -1;
        /**
         * Resolved once, when the task is constructed.
         */
        File pdfFile = getPdfFile();

        private File getPdfFile()
        {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            return new File(path, "Acct_Statement.pdf");
        }

        @Override
        protected void onPreExecute()
        {
            pdfPath = pdfFile.getAbsolutePath();

            progressDialog = new ProgressDialog(DownloadStatement_Activity.this);
            progressDialog.setTitle(getString(R.string.progressDialog_Title));
            progressDialog.setMessage(getString(R.string.progressDialog_Msg));

            // Indeterminate because progress is never passed on to the dialog.
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected byte[] doInBackground(String... args)
        {
            try
            {
                // The query is appended directly to the base URL, so the base must already end
                // where the query begins.
                String query = RequestParam.getQueryStr(this.requestParam);
                //Add the URL to download pdf automatically
                URL url = new URL(args[0]+ query);
                // The query string carries credentials, so only the base URL is logged
                Log.d("URL", "downloadUrl: "+args[0]);

                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 350 seconds for reads and 390 seconds to connect.
                con.setReadTimeout(350000);
                con.setConnectTimeout(390000);
                con.connect();

                contentLength = con.getContentLength();
                OutputStream outputStream;
                // Only a Content-Feedback value of exactly OK means the body is a statement;
                // anything else is treated as an error message.
                Feedback = con.getHeaderField("Content-Feedback");

                if (Feedback != null && Feedback.equals("OK"))
                {
                    InputStream inputStream = con.getInputStream();
                    // Besides being the copy buffer, this array is returned on success; its length
                    // of 512 keeps it apart from the 175-byte error marker.
                    byte[] buffer = new byte[512];
                    try
                    {
                        Log.d("File Path:", "doInBackground: "+pdfFile.getAbsolutePath());
                        outputStream = new FileOutputStream(pdfFile);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        outputStream = null;
                        Log.d("outputStream", "FileNotFoundException: "+e.getMessage());
                        return null;
                    }

                    try
                    {
                        int bytesRead;
                        // Copies until read returns -1. For example, a 1300-byte body read in full
                        // 512-byte chunks brings counter to 512, 1024 and then 1300, though a read
                        // may return fewer bytes.
                        while ((bytesRead = inputStream.read(buffer))!=-1)
                        {
                            counter +=bytesRead;
                            outputStream.write(buffer,0,bytesRead);
                            publishProgress(counter);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("WRITESTMT: ", e.getMessage());
                        return null;
                    }
                    finally
                    {
                        // Runs even when the loop's catch has already chosen to return null, so
                        // both streams are closed on every path past the file opening.
                        outputStream.close();
                        inputStream.close();
                    }
                    return buffer;
                }
                else
                {
                    // Its length of 175 is what onPostExecute tests to recognise a refused
                    // request.
                    return (new byte[175]);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A null result leads onPostExecute to show the no-internet toast.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            // Nothing is shown here; the dialog stays indeterminate.
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(byte [] abytes)
        {
            mTask = null;
            // Hands screen orientation back to the sensor once the task is done.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // Null covers a connection failure, a file that could not be opened, and an error
            // during the copy.
            if (abytes==null)
            {
                progressDialog.dismiss();
                Toast.makeText(DownloadStatement_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            // No Content-Feedback header was read, which is reported as a timeout.
            if (Feedback==null)
            {
                ShowDailog(DownloadStatement_Activity.this, getString(R.string.DailogAlert_Err_Title), "Timeout occurred, please try again later", R.drawable.ic_error, "OK2");
            }
            else if (!Feedback.equals("OK") && abytes.length==175)
            {
                String message = Feedback;
                // A feedback value starting with "2" carries its text after the first ';', with
                // the "0d%" and "0a" markers turned into spaces, so "2;No0adata" displays as "No
                // data".
                if (Feedback.startsWith("2"))
                {
                    message = Feedback.split(";")[1].replace("0d%", " ").replace("0a", " ");
                }
                ShowDailog(DownloadStatement_Activity.this, getString(R.string.DailogAlert_Err_Title), message, R.drawable.ic_warning,"OK2");
            }
            else
            {
                // Reached when Feedback was OK and the 512-byte buffer came back; the YES_NO
                // dialog offers to open the file.
                ShowDailog(DownloadStatement_Activity.this, getString(R.string.DailogAlert_Download_Title), getString(R.string.DailogAlert_DownloadCompleteMessage), R.drawable.ic_ok,"YES_NO");
            }
        }

        @Override
        protected void onCancelled()
        {
            // Clears the reference so the activity does not keep a cancelled task.
            mTask = null;
        }
    }

}
