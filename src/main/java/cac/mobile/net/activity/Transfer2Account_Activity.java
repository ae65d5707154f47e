/*
 * Drives a two-step transfer between accounts. onCreate fills the source, destination and currency
 * spinners from the stored account string. The first OK checks the input and sends a
 * TransferRequest through downloadWebRequest; a successful reply is split on ";" and shown by
 * Confirm in a list that replaces the form, and a second OK sends a TransferConfirm carrying part
 * of the one-time code taken from that reply. Whether view1 (the form) or view2 (the confirmation)
 * is visible is the shared state that tells the buttons, back key, dialogs and background task
 * which step is active. Saved destination accounts are kept in a local database, loaded
 * asynchronously into scratchlist and offered in a searchable bottom sheet, and a typed-in account
 * can be added to them after a transfer.
 */
package cac.mobile.net.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.adapter.Transfer_adapter;
import cac.mobile.net.data.entity.Transfer;
import cac.mobile.net.data.entity.customer_detail;
import cac.mobile.net.data.entity.db_scratch;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.ListViewAdapter2;
import cac.mobile.net.designe.ListViewItemClass2;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter callbacks so a row of the saved-accounts sheet can fill the destination
 * field (onMethodCallback) or delete an entry (onDeleteCall).
 */
public class Transfer2Account_Activity extends AppCompatActivity implements Transfer_adapter.AdapterCallbackkey
{
    private static final int REQUEST_READ_CONTACTS = 0;
    Spinner fromAcctSpinner, toAcctSpinner, tfrCurrSpinner;
    ArrayList<AccountListItem> list_of_Acct = null;
    ListView listView;
    EditText txtAmt, txtToAcct;
    Button btnOk, btnCancel;
    RelativeLayout toAcctlayout;
    ScrollView view1;
    LinearLayout view2, repo, repolin;
    ProgressDialog progressDialog;
    /**
     * The running transfer task; it is set when a request starts and cleared in onPostExecute and
     * onCancelled.
     */
    downloadWebRequest mTask;
    /**
     * data holds the stored account string parsed by setUpSpinner; resStr holds the latest server
     * reply; toAcct is the typed destination captured at the first OK and later checked against
     * the saved accounts.
     */
    String data, resStr, toAcct;
    Switch mSASwitch;
    RequestParam param;
    RequestParam.Bill_Type bill_type;
    RecyclerView recyclerView;
    /**
     * Bottom sheet of saved accounts; showDialog_history replaces it with a new instance each
     * time, and the adapter callbacks dismiss whichever one is current.
     */
    BottomSheetDialog dialog;
    Transfer_adapter adaptersc;
    /**
     * Cache of saved transfers, replaced whole by each loader task; filter and Ac_nbISsaved read
     * it.
     */
    List<Transfer> scratchlist;
    Toolbar toolbar;
    EditText filtering;
    Calendar cFromDate, cToDate;
    DatePicker dpkFromDate, dpkToDate;
    private String pdfPath;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer2_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.home_bar);
        SettingsHelper.context = this;
        setSupportActionBar(toolbar);
        // Starts loading saved accounts into scratchlist now, so Ac_nbISsaved has data when a
        // transfer finishes; until that task completes the field is an empty list.
        getTasks2();
        // Created here so dialog is not null before showDialog_history first runs.
        dialog = new BottomSheetDialog(this,R.style.BottomSheetDialogThemeNoFloating);
        repolin = (LinearLayout) findViewById(R.id.repolin);
        repolin.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(getString(R.string.Transfer2AccountTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromAcctSpinner = (Spinner) findViewById(R.id.FromAcctspinner);
        toAcctSpinner = (Spinner) findViewById(R.id.ToAcctspinner);
        repo=(LinearLayout)findViewById(R.id.history);
        tfrCurrSpinner=(Spinner)findViewById(R.id.CurrSpinner);
        txtToAcct = (EditText) findViewById(R.id.ToAcctEditText);
        txtAmt = (EditText) findViewById(R.id.AmtEditText);
        toAcctlayout = (RelativeLayout) findViewById(R.id.ToAcctLayout2);
        // Raw account string; setUpSpinner reads its fifth ";" field.
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        mSASwitch = (Switch) findViewById(R.id.confirmSwitch);

        setUpSpinner(data);
        btnOk = (Button) findViewById(R.id.btnOK);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        listView = (ListView)findViewById(android.R.id.list);
        view1 = (ScrollView) findViewById(R.id.scrollView1);
        view2 = (LinearLayout) findViewById(R.id.view2);
        progressBar = (ProgressBar) findViewById(R.id.updateProgress);
        // The inline progress bar is used only while the confirmation request runs; the first
        // request uses a modal dialog instead.
        progressBar.setVisibility(View.GONE);

        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        repo.setVisibility(View.VISIBLE);


        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // OK follows the confirmation switch; Confirm applies the same rule when it shows
                // the summary.
                btnOk.setEnabled(isChecked);
            }
        });
repolin.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
        // Selecting the last ("other account") entry before the sheet opens means the selection
        // listener clears txtToAcct now, and not after onMethodCallback fills in the picked
        // number.
        toAcctSpinner.setSelection(toAcctSpinner.getCount()-1);
        showDialog_history(Transfer2Account_Activity.this);
    }
});
        txtAmt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtAmt.setFocusableInTouchMode(true);
                // Returning false lets the touch continue to the EditText's normal handling, so
                // the field still takes focus.
                return false;
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // getCurrentFocus returns null when no view has focus; the resulting exception
                    // is ignored so the click still goes on.
                    inputMethodManager.hideSoftInputFromWindow(Transfer2Account_Activity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch(Exception ignored){}

                // On the confirmation step no field checks are needed; only connectivity is tested
                // before asking to send the confirmation.
                if (view2.getVisibility() == View.VISIBLE)
                {
                    if(!WebHelper.isNetworkAvailable())
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question, "OK_CANCEL");
                }
                else
                {
                    // The last destination entry is the "other account" item added in
                    // setUpSpinner. With three accounts the count is 4, so position 3 means the
                    // number typed in txtToAcct is used and must not be empty.
                    if ((toAcctSpinner.getSelectedItemPosition()== toAcctSpinner.getCount()-1) && txtToAcct.getText().length() == 0 )
                    {
                        txtToAcct.setError(getString(R.string.error_field_required));
                        return;
                    }
                    if (txtAmt.getText().length() == 0)
                    {
                        txtAmt.setError(getString(R.string.error_field_required));
                        return;
                    }
                    // Compares display strings. Both spinners are built from the same account
                    // entries, so picking the same account in both gives equal text and the
                    // transfer is refused. With "other account" selected the texts differ, so a
                    // typed number is not checked here.
                    if(fromAcctSpinner.getSelectedItem().toString().equals(toAcctSpinner.getSelectedItem().toString()))
                    {
                        Toast.makeText(Transfer2Account_Activity.this, getString(R.string.Invalid_Transfer), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question, "OK_CANCEL");
                }//else
            }
        });//btnOkClick

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the confirmation step, cancelling asks before leaving; on the form it leaves
                // at once.
                if (view2.getVisibility() == View.VISIBLE)
                {
                    ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question, "YES_NO");
                }
                else
                {
                    finish();
                }
            }
        });

        if (savedInstanceState != null)
        {
            // restore the confirmation step if it was showing
            if (savedInstanceState.getBoolean("sState"))
            {
                // resStr is reread from MyApp.getResponse(), where onPostExecute stored the
                // first-step reply. The switch is restored before Confirm, so Confirm enables OK
                // from the restored state.
                resStr = MyApp.getResponse();
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
        }

        toAcctSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (parent == (Spinner) findViewById(R.id.ToAcctspinner))
                {
                    // Choosing "other account" shows and clears the manual field; any real account
                    // hides it, and the spinner text is used instead.
                    if (parent.getSelectedItemPosition()== parent.getCount()-1)
                    {
                        toAcctlayout.setVisibility(View.VISIBLE);
                        txtToAcct.setText("");
                        txtToAcct.setFocusableInTouchMode(true);
                    }
                    else
                    {
                        toAcctlayout.setVisibility(View.GONE);
                    }
                }//if (parent == (Spinner) findViewById(R.id.ToAcctspinner))
            }//public void onItemSelected

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }//OnCreate

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // sState records whether the confirmation step was showing; onCreate and
        // onRestoreInstanceState use it to call Confirm again.
        savedInstanceState.putBoolean("sState", (view2.getVisibility() == View.VISIBLE));
        savedInstanceState.putString("data", resStr);
        savedInstanceState.putBoolean("switchState", mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // restore the confirmation step if it was showing
            if (savedInstanceState.getBoolean("sState"))
            {
                // Rebuilds the summary from the reply kept in MyApp; Confirm then enables OK from
                // the switch's current checked state.
                resStr = MyApp.getResponse();
                Confirm();
            }
        }

    }

    @Override
    public void onBackPressed()
    {

        // Back follows the same rule as the Cancel button.
        if (view2.getVisibility() == View.VISIBLE)
        {
            ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question, "YES_NO");
        }
        else
        {
            finish();
        }
    }

    private void Confirm()
    {
        // The reply is split on ";" and fields 1 to 4 become the rows; field 0 is not shown.
        listView.setAdapter(new ListViewAdapter2(this, getListViewParam(resStr.split(";"))));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        // Hiding view1 marks the confirmation step for the buttons, back key, ShowDailog and
        // downloadWebRequest; the history link is hidden with it.
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
        repolin.setVisibility(View.GONE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }

    /**
     * Maps reply fields 1 to 4 to labelled rows, in order: from account, to account, amount,
     * currency. A reply with fewer than five fields throws ArrayIndexOutOfBoundsException here.
     */
    private ArrayList<ListViewItemClass2> getListViewParam(String[] token)
    {
        ArrayList<ListViewItemClass2> list = new ArrayList<ListViewItemClass2>();

        ListViewItemClass2 lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.FromAcctLabel));
        lvic.setitemStatus(token[1].toString());
        lvic.setIcon(R.drawable.ic_from_acct);
        list.add(lvic);

        lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.ToAcctLabel));
        lvic.setitemStatus(token[2].toString());
        lvic.setIcon(R.drawable.ic_action_list_2);
        list.add(lvic);

        lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.TranAmtLabel));
        lvic.setitemStatus(token[3].toString());
        lvic.setIcon(R.drawable.ic_tran_amt);
        list.add(lvic);

        lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.currency));
        lvic.setitemStatus(token[4].toString());
        lvic.setIcon(R.drawable.ic_trans_curr);
        list.add(lvic);

        return list;
    }

    /**
     * Builds spinner items from the fifth ";" field of the stored data, a ":"-separated list of
     * "_"-separated entries. Each item joins the second and third parts with four spaces: an entry
     * "a_1234567890_SAV" becomes "1234567890    SAV", and its first ten characters are later sent
     * as the account number.
     */
    private void setUpSpinner(String data)
    {
        List spinnerArray = new ArrayList();
        List spinnerArray2 = new ArrayList();
        List spinnerArray3 = new ArrayList();
        String[] token = data.split(";");
        String[] temp_data = token[4].split(":");

        for (String aTemp_data : temp_data)
        {
            spinnerArray.add(aTemp_data.split("_")[1] + "    " + aTemp_data.split("_")[2]);
            spinnerArray2.add(aTemp_data.split("_")[1] + "    " + aTemp_data.split("_")[2]);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromAcctSpinner.setAdapter(adapter);

        // Only the destination list gets the trailing "other account" item, which the rest of the
        // code finds at position count-1.
        spinnerArray2.add(getString(R.string.ToOtherAccount));

        ArrayAdapter adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,spinnerArray2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toAcctSpinner.setAdapter(adapter2);

        // Currency choices in fixed order; the selected text is sent as param.currency.
        spinnerArray3.add(getString(R.string.DJF));
        spinnerArray3.add(getString(R.string.USD));

        ArrayAdapter adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,spinnerArray3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tfrCurrSpinner.setAdapter(adapter3);
    }

    /**
     * Builds a non-cancellable dialog whose buttons depend on Action. "YES_NO" and "OK" finish the
     * activity and clear the stored OTP on the positive button, "OK_CANCEL" sends the request for
     * the current step, and "OK_ERR" only closes. Any other Action string gives a dialog with no
     * buttons.
     */
    public void ShowDailog(final Context context, String title, String message, int drawable, String Action)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setIcon(drawable);
        builder.setMessage(message);

        if (Action.equals("YES_NO"))
        {
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    // finish the activity
                    finish();
                    MyApp.setOTP(null);
                }
            });
            builder.setNegativeButton(R.string.No,new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }//YES_NO
        else if (Action.equals("OK_CANCEL"))
        {
            // Picks the step from visibility: a visible form means the first request, otherwise
            // the confirmation.
            if (view1.getVisibility() == View.VISIBLE)
            {
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Kept for the save check in onPostExecute, which runs after the form is
                        // hidden.
                        toAcct=txtToAcct.getText().toString();
                        // Initiate the web request
                        param = new RequestParam(Transfer2Account_Activity.this);
                        SettingsHelper.context = Transfer2Account_Activity.this;
                        param.request_type = RequestParam.Web_Request_Type.TransferRequest;
                        // The first ten characters of the spinner text are the account-number part
                        // built by setUpSpinner.
                        param.fromAcct = fromAcctSpinner.getSelectedItem().toString().substring(0, 10);
                        if (toAcctSpinner.getSelectedItemPosition()== toAcctSpinner.getCount()-1)
                        {
                            param.toAcct = txtToAcct.getText().toString();
                        }
                        else
                        {
                            param.toAcct = toAcctSpinner.getSelectedItem().toString().substring(0, 10);
                        }
                        param.amount = txtAmt.getText().toString();
                        param.currency = tfrCurrSpinner.getSelectedItem().toString();
                        // Credentials come from stored preferences on each request, not from the
                        // screen.
                        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                        mTask = new downloadWebRequest(param);
                        mTask.execute(WebHelper.urlStr);
                        dialog.cancel();
                    }
                });//builder.setPositiveButton

                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
            }//if (view1.getVisibility() == View.VISIBLE)

            else
            {
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The OTP is set from field 5 of the first reply. If none is stored, a
                        // customer_detail record with the user number, source account, device id
                        // and local timestamp is passed with "scratch" to a new
                        // FirebaseRDBFunctions, a message is shown, and dial resets the app.
                        if(MyApp.getOTP()==null){
                            //firebasedb
                            Date currentTime = Calendar.getInstance().getTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.getDefault());
                            String formattedDate = simpleDateFormat.format(currentTime);
                            customer_detail s=new customer_detail(SettingsHelper.getStrPreference(SettingsHelper.Number_key).toString(),
                                    fromAcctSpinner.getSelectedItem().toString().substring(0, 10),
                                    SettingsHelper.getStrPreference(SettingsHelper.Dev_ID),
                                    formattedDate,
                                    "transfer operation error otp");
                            new FirebaseRDBFunctions("scratch",s);

                            Toast.makeText(Transfer2Account_Activity.this,"Cannot process your request, please wait a few seconds and try again" , Toast.LENGTH_LONG).show();
                            dial();

                        }
                        else {
                            // Initiate the web request
                            param = new RequestParam(Transfer2Account_Activity.this);

                            SettingsHelper.context = Transfer2Account_Activity.this;

                            param.request_type = RequestParam.Web_Request_Type.TransferConfirm;
                            // Only characters 4 to 7 of the stored code are sent: for
                            // "abcd5678wxyz" the value sent is "5678". A stored code shorter than
                            // eight characters throws StringIndexOutOfBoundsException.
                            param.OTP = MyApp.getOTP().substring(4, 8);
                            param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                            param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                            param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);

                            mTask = new downloadWebRequest(param);
                            mTask.execute(WebHelper.urlStr);

                            dialog.cancel();
                                  }
                    }//public void onClick(DialogInterface dialog, int which)
                });

                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
            }//else
        }//else if (Action.equals("OK_CANCEL"))
        else if (Action.equals("OK_ERR"))
        {
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }//OK_ERR

        else if (Action.equals("OK"))
        {
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Closing the final result dialog ends the activity and clears the OTP, so a
                    // later confirmation with no new first-step reply takes the null branch above.
                    dialog.cancel();
                    // finish the activity
                    finish();
                    MyApp.setOTP(null);
                }
            });
        }//OK
        builder.show();
    }//ShowDailog

    /**
     * Sends one RequestParam to the server off the main thread and handles the reply on it. The
     * visibility of view1 at start and at end decides whether the task is the first request or the
     * confirmation.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String>
    {
        private RequestParam requestParam;
        private int counter = 0;

        public downloadWebRequest(RequestParam obj)
        {
            requestParam = obj;
        }

        @Override
        protected void onPreExecute()
        {
            // The first step blocks the screen with a modal dialog; the confirmation step hides
            // the summary list and shows the inline bar.
            if (view1.getVisibility() == View.VISIBLE)
            {
                progressDialog = new ProgressDialog(Transfer2Account_Activity.this);
                progressDialog.setTitle(getString(R.string.progressDialog_Title));
                progressDialog.setMessage(getString(R.string.progressDialog_Msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            else
            {
                listView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }//onPreExecute

        @Override
        protected String doInBackground(String... params) {
            try
            {
                // Returns null when the download throws IOException, which onPostExecute reports
                // as no connection.
                return MyApp.downloadUrl(params[0], requestParam);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String s)
        {
            mTask = null;
            resStr = s;
            // A null reply gives an empty token array, so the OTP read below throws and is
            // skipped.
            String []token = s != null ? s.split(";") : new String[0];
            try{
                // Any reply with at least six fields overwrites the stored OTP; shorter replies
                // leave it as it was.
                MyApp.setOTP(token[5]);
            }catch(Exception e){}

            // This check must come before Confirm below hides view1, or the progress dialog opened
            // in onPreExecute would not be dismissed.
            if (view1.getVisibility() == View.VISIBLE)
            {
                progressDialog.dismiss();
            }
            else
            {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            if(resStr == null)
            {
                Toast.makeText(Transfer2Account_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }

            // Replies starting with "2" are errors and field 1 is the message: "2;some text" shows
            // "some text". The screen stays on its current step.
            if(resStr != null && resStr.startsWith("2"))
            {
                ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Err_Title), resStr.split(";")[1], R.drawable.ic_warning, "OK_ERR");
                return;
            }


            // First-step success: show the summary and keep the reply in MyApp, so a recreated
            // activity can rebuild it.
            if (view1.getVisibility() == View.VISIBLE)
            {
                Confirm();
                MyApp.setResponse(resStr);
            }
            else
            {
                // After a successful confirmation to a typed account not already in scratchlist,
                // the user is offered to save it under a name before the final result dialog;
                // otherwise the result is shown directly.
                if ((toAcctSpinner.getSelectedItemPosition()== toAcctSpinner.getCount()-1) && (Ac_nbISsaved(toAcct)==false))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Transfer2Account_Activity.this);
                builder.setTitle(R.string.Saveit);
                builder.setMessage(R.string.wouldyou);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_app_logo);
                builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(Transfer2Account_Activity.this);
                        builder.setTitle(R.string.type_name);
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_app_logo);

                        final EditText input = new EditText(Transfer2Account_Activity.this);
                        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                        builder.setView(input);

                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Saves the entered name with the number still in txtToAcct, then
                                // shows the result dialog whose OK finishes the activity; the
                                // insert runs in the background and is not awaited.
                                save_todb(input.getText().toString(),txtToAcct.getText().toString());
                                ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), resStr.split(";")[1], R.drawable.ic_ok, "OK");
                            }
                        });
                        builder.show();
                    }
                });

                builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    // Declining skips saving and goes straight to the result.
                    ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), resStr.split(";")[1], R.drawable.ic_ok, "OK");
                    }
                });
                    builder.show();
                }
                else
                {
                    ShowDailog(Transfer2Account_Activity.this, getString(R.string.DailogAlert_Title), resStr.split(";")[1], R.drawable.ic_ok, "OK");
                }
            }
        }//onPostExecute

        @Override
        protected void onCancelled()
        {
            // Clears the task reference on cancel, as onPostExecute does on completion.
            mTask = null;
        }//onCancelled
    }//downloadWebRequest

    @Override
    public void onMethodCallback(String yourValue)
    {
        // Switches to the "other account" entry and puts the picked saved number into the manual
        // field.
        toAcctSpinner.setSelection(toAcctSpinner.getCount()-1);
        txtToAcct.setText(yourValue);
        dialog.dismiss();

    }

    @Override
    public void onDeleteCall(String value)
    {
        // Deletes by the value passed from the adapter, on a background thread.
        class GetTasks extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... voids) {

                db_scratch.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .transferDao()
                        .delete(value);
                return "";
            }

            @Override
            protected void onPostExecute(String tasks) {
                super.onPostExecute(tasks);


            }
        }
        // execute() runs AsyncTasks one at a time on a shared background thread, so the reload
        // started by getTasks2 reads the table after this delete; notifyDataSetChanged is called
        // before either task finishes.
        GetTasks gt = new GetTasks();
        gt.execute();
        dialog.dismiss();
        getTasks2();
        adaptersc.notifyDataSetChanged();
    }


    /**
     * Inserts a Transfer row with the given name and account number on a background thread.
     * Nothing waits for it and scratchlist is not updated here, so Ac_nbISsaved sees the new entry
     * only after the next reload.
     */
    public void save_todb(String name,String account)
    {
        class SaveTask extends AsyncTask<Void, Void, Void>
        {
            @Override
            protected Void doInBackground(Void... voids) {

                Transfer usr=new Transfer();
                usr.setName(name);
                usr.setAccount_number(account);
                db_scratch.getInstance(Transfer2Account_Activity.this)
                        .getAppDatabase()
                        .transferDao()
                        .insert(usr);
              Log.d("S","Successfuly saved !" + account+"name:"+name);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }

        SaveTask st = new SaveTask();
        st.execute();
    }

    /**
     * Opens a new bottom sheet of saved accounts and shows a progress bar while they load. It then
     * shows either the list with a search box or an empty-state image and text.
     */
    public void showDialog_history(Activity activity)
    {

        dialog = new BottomSheetDialog(this,R.style.BottomSheetDialogThemeNoFloating);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_recycle);
        TextView stp=(TextView)dialog.findViewById(R.id.stp);
        stp.setVisibility(View.GONE);
        filtering=(EditText)dialog.findViewById(R.id.searchcard);
        final ImageView empty=(ImageView)dialog.findViewById(R.id.empty);
        final TextView nothing_toshow=(TextView)dialog.findViewById(R.id.nothing_toshow);
        final ProgressBar bar=(ProgressBar)dialog.findViewById(R.id.updateProgress);bar.setVisibility(View.VISIBLE);empty.setVisibility(View.GONE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The sheet container id comes from the material library; it is made transparent
                // and forced fully expanded each time the sheet appears.
                FrameLayout bg=dialog.findViewById(R.id.design_bottom_sheet);
                bg.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior.from(bg).setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });

        Button btndialog=(Button) dialog.findViewById(R.id.btndialog);
        btndialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        class GetTasks extends AsyncTask<Void, Void, List<Transfer>> {
            @Override
            protected List<Transfer> doInBackground(Void... voids) {

                List<Transfer> scratchlist = db_scratch.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .transferDao()
                        .getAll();

                // Also refreshes the activity's cache, so filter works on the latest rows.
                Transfer2Account_Activity.this.scratchlist = scratchlist;
                return scratchlist;
            }

            @Override
            protected void onPostExecute(List<Transfer> tasks) {
                super.onPostExecute(tasks);

                Transfer2Account_Activity.this.adaptersc = new Transfer_adapter(tasks, Transfer2Account_Activity.this);
                recyclerView.setAdapter(adaptersc);
                bar.setVisibility(View.GONE);


                // Reads the activity field, which the background step set to the same list just
                // returned.
                if(scratchlist.size() == 0)
                {
                    empty.setVisibility(View.VISIBLE);
                    // if task list is empty then appear this text view
                    nothing_toshow.setVisibility(View.VISIBLE);
                    btndialog.setVisibility(View.GONE);
                    filtering.setVisibility(View.GONE);
                }
                else {
                    btndialog.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    nothing_toshow.setVisibility(View.GONE);
                    filtering.setVisibility(View.VISIBLE);

                }
            }
        }
    GetTasks gt = new GetTasks();
        gt.execute();
        dialog.show();

        // Attached after show; each edit filters again from scratchlist.
        filtering.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    /**
     * Keeps rows whose name contains the trimmed text, case-sensitively; an empty string matches
     * every row and restores the full list. For example "ann" matches "Joanna" but not "Anne".
     */
    public void filter(String text)
    {
        List<Transfer> tmplst = new ArrayList<>();
        for (Transfer st : scratchlist)
        {
            if (st.getName().contains(text.trim()))
            {
                tmplst.add(st);
            }
        }
        // adaptersc must exist, so the sheet's loader has to have finished before typing can
        // filter.
        adaptersc.filterList(tmplst);
    }

    /**
     * Reloads saved transfers as getTasks2 does and, if any exist, installs a new adapter on
     * recyclerView; the returned list is empty, and the data arrives later in scratchlist.
     */
    private List<Transfer> getTasks1()
    {
        ArrayList<Transfer> tmplst = new ArrayList<>();
        scratchlist = new ArrayList<>();
        class GetTasks extends AsyncTask<Void, Void, List<Transfer>> {
            @Override
            protected List<Transfer> doInBackground(Void... voids)
            {

                List<Transfer> scratchlist = db_scratch.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .transferDao()
                        .getAll();

                Transfer2Account_Activity.this.scratchlist = scratchlist;
                return scratchlist;
            }

            @Override
            protected void onPostExecute(List<Transfer> tasks)
            {
                super.onPostExecute(tasks);
                if(tasks.size() == 0)
                {
                    return;
                }

                adaptersc = new Transfer_adapter(tasks, Transfer2Account_Activity.this);
                recyclerView.setAdapter(adaptersc);
            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();
        return tmplst;
    }

    /**
     * Replaces scratchlist with an empty list at once, then fills it with all saved transfers when
     * the background query ends; the returned list is empty, not the loaded data.
     */
    private List<Transfer> getTasks2()
    {
        ArrayList<Transfer> tmplst = new ArrayList<>();
        scratchlist = new ArrayList<>();
        class GetTasks extends AsyncTask<Void, Void, List<Transfer>> {
            @Override
            protected List<Transfer> doInBackground(Void... voids) {

                List<Transfer> scratchlist = db_scratch.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .transferDao()
                        .getAll();

                Transfer2Account_Activity.this.scratchlist = scratchlist;
                return scratchlist;
            }

            @Override
            protected void onPostExecute(List<Transfer> tasks) {
                super.onPostExecute(tasks);
                scratchlist = tasks;
            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();
        return tmplst;
    }




    /**
     * True if any cached saved transfer has exactly this account number; with an empty or not yet
     * loaded cache it returns false.
     */
    public boolean Ac_nbISsaved(String ac)
    {
        Transfer dep = new Transfer();
        dep.setAccount_number(ac);
        Boolean test=false;
        // Scans every entry with no early exit; a match anywhere sets the result.
        for(int i=0;i<=scratchlist.size()-1;i++)
        {
          if(scratchlist.get(i).getAccount_number().equals(ac))
          {
            test=true;
          }
        }
        return test;
    }


    /**
     * Locks portrait and shows a non-cancellable custom dialog. Its OK writes "-1" under
     * "password_key", marks the app not activated, deletes the stored preferences, and relaunches
     * the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP before finishing this one.
     */
    public void dial(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        builder1.setCancelable(false);
        builder1.setView(inflater.inflate(R.layout.custom_dialogbox, null))
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SettingsHelper.setStrPreference("password_key", "-1");
                        SettingsHelper.setBooleanPreference(SettingsHelper.isAppActivated,false);
                        // The launch intent is fetched before the preferences are deleted.
                        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

                        // clear the stored preferences
                        SettingsHelper.deletepreference();System.out.println(SettingsHelper.getStrPreference(SettingsHelper.Number_key).toString()+" FROM CACHE NUMBER !!");
                        // clear the activities above the launch activity
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // RESTART APPLICATION
                        startActivity(mStartActivity);
                        finish();

                    }});

        builder1.create();
        builder1.show();
    }//dialog

}
