/*
 * Lets the user pick an account, a fax number and a date range, and asks the server to fax that
 * account statement. The screen has two stages: a form in s1, then a read-only summary in s2 that
 * the OK button submits. The summary is rebuilt from one semicolon-joined string, resStr, which
 * also survives recreation through the saved state bundle. The request runs in the inner
 * AsyncTask, which shows a progress dialog, shows the server's reply as a toast and closes the
 * screen on success. A contacts loader fills the fax field's suggestions with the phone numbers of
 * the device owner's profile contact.
 */
package cac.mobile.net.activity;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.ListViewAdapter;
import cac.mobile.net.designe.ListViewItemClass;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.UtilityHelper;
import cac.mobile.net.helper.WebHelper;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import static android.Manifest.permission.READ_CONTACTS;

public class AccountStatement2Fax_Activity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    Toolbar toolbar;
    AutoCompleteTextView txtFax;
    DatePicker dpkFromDate, dpkToDate;
    Calendar cFromDate, cToDate;
    Spinner spinner;
    String data;
    downloadWebRequest mTask;
    RequestParam param;
    ProgressDialog progressDialog;
    /**
     * Building block for validEmail: one or more word characters, optionally a single dot, then
     * more word characters.
     */
    Pattern p = Pattern.compile("[a-zA-Z0-9_]+[\\.]{0,1}[a-zA-Z0-9_]*");
    ArrayList<AccountListItem> list_of_Acct;
    Switch mSASwitch;
    Button btnOk, btnCancel;
    ListView listView;
    ScrollView s1;
    LinearLayout s2;
    RequestParam.Bill_Type bill_type;
    /**
     * Summary string "account;fax;from;to" built on the first OK press; Confirm splits it into the
     * four summary rows, and it is saved and restored across recreation.
     */
    String resStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountstatement_to_fax);

        setSupportActionBar((Toolbar) findViewById(R.id.home_bar));
        getSupportActionBar().setTitle(getString(R.string.FaxServiceTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner must be filled before any OK press, because both stages read its selected
        // item.
        spinner = (Spinner) findViewById(R.id.Acctspinner);
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        mSASwitch = (Switch) findViewById(R.id.confirmSwitch);
        setUpSpinner(data);

        txtFax = (AutoCompleteTextView) findViewById(R.id.FaxNo);
        populateAutoComplete();

        btnOk = (Button) findViewById(R.id.btnOK_EmailDailog);
        btnCancel = (Button) findViewById(R.id.btnCancel_EmailDailog);

        dpkFromDate = (DatePicker) findViewById(R.id.datePicker_From);
        dpkToDate = (DatePicker) findViewById(R.id.datePicker_To);

        listView = (ListView) findViewById(R.id.Acct2Faxlist);

        s1 = (ScrollView) findViewById(R.id.scrollView1);
        s2 = (LinearLayout) findViewById(R.id.view2);

        // OK stays usable only while the confirmation switch is on; Confirm applies the same rule
        // when the summary appears.
        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnOk.setEnabled(isChecked);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A visible summary (s2) means the user already confirmed, so this press sends the
                // request; otherwise it validates the form and moves to the summary.
                if (s2.getVisibility() == ScrollView.VISIBLE) {
                    if (!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    } else {
                        param = new RequestParam(AccountStatement2Fax_Activity.this);
                        SettingsHelper.context = AccountStatement2Fax_Activity.this;
                        param.request_type = RequestParam.Web_Request_Type.AccountStatement;
                        param.stmtChannel = RequestParam.StmtChannel.FAX;
                        // The day count, the two dates and the account number all come from the
                        // widgets' current values at the moment of sending.
                        param.lastDays = "" + MyApp.DateDifference(dpkFromDate, dpkToDate);
                        param.fromDate = String.valueOf(MyApp.getDate(dpkFromDate));
                        param.toDate = String.valueOf(MyApp.getDate(dpkToDate));
                        // The spinner text is "field1    field2" (see setUpSpinner), so splitting
                        // on four spaces keeps only the first field as the account number.
                        param.acctNo = spinner.getSelectedItem().toString().split("    ")[0];
                        param.faxNo = txtFax.getText().toString();

                        // Stored credentials and the security code travel with every statement
                        // request.
                        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                        mTask = new downloadWebRequest(param);
                        mTask.execute(new String[]{WebHelper.urlStr});
                    }
                } else {
                    // Only the length is checked: exactly 8 characters passes, so "1234567" fails
                    // and "12345678" goes on to the summary.
                    if (txtFax.getText().toString().length() != 8) {
                        txtFax.setError(getString(R.string.Invalid_Fax));
                        Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Fax), Toast.LENGTH_LONG).show();
                    } else {

                        resStr = spinner.getSelectedItem().toString();
                        resStr += ";" + txtFax.getText().toString();
                        // Each date is written as year-month-day with no zero padding; getMonth()
                        // is 0-based, so a picker month of 0 is written as 1.
                        resStr += ";" + dpkFromDate.getYear() + "-" + (dpkFromDate.getMonth() + 1) + "-" + dpkFromDate.getDayOfMonth();
                        resStr += ";" + dpkToDate.getYear() + "-" + (dpkToDate.getMonth() + 1) + "-" + dpkToDate.getDayOfMonth();
                        Confirm();
                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The summary stage is rebuilt here when the saved state says s2 was showing, and the
        // switch state is restored as well.
        if (savedInstanceState != null)
            if (savedInstanceState.getBoolean("sState")) {
                resStr = savedInstanceState.getString("data");
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
    }

    /**
     * Three keys are saved: whether the summary is showing, the summary string and the switch
     * state.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("sState", s2.getVisibility() == ScrollView.VISIBLE);
        savedInstanceState.putString("data", resStr);
        savedInstanceState.putBoolean("switchState", mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Calls Confirm a second time after the onCreate restore; the result is the same because
        // Confirm only rebuilds the views from resStr.
        if (savedInstanceState != null)
            if (savedInstanceState.getBoolean("sState")) {
                resStr = savedInstanceState.getString("data");
                Confirm();
            }
    }

    /**
     * Switches to the summary stage: fills the list from resStr's four fields, hides the form and
     * shows s2.
     */
    private void Confirm() {
        listView.setAdapter(new ListViewAdapter(AccountStatement2Fax_Activity.this, getListViewParam(resStr.split(";"))));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        s1.setVisibility(ScrollView.GONE);
        s2.setVisibility(ScrollView.VISIBLE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }

    /**
     * Expects at least four tokens in the order account, fax, from date, to date; fewer would
     * throw ArrayIndexOutOfBoundsException.
     */
    private ArrayList<ListViewItemClass> getListViewParam(String[] token) {
        ArrayList<ListViewItemClass> list = new ArrayList<ListViewItemClass>();
        ListViewItemClass lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.Acct_No));
        lvic.setitemStatus((token[0].toString()));
        lvic.setIcon(R.drawable.ic_action_list_2);
        list.add(lvic);
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.lblFaxNumberLabel));
        lvic.setitemStatus((token[1].toString()));
        lvic.setIcon(R.drawable.ic_action_dialer);
        list.add(lvic);
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.FromDate));
        lvic.setitemStatus((token[2].toString()));
        lvic.setIcon(R.drawable.ic_action_calendar_month);
        list.add(lvic);
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.ToData));
        lvic.setitemStatus((token[3].toString()));
        lvic.setIcon(R.drawable.ic_action_calendar_month);
        list.add(lvic);
        return list;
    }

    private void setUpSpinner(String data) {
        List<String> list = new ArrayList<String>();
        // Takes the fifth ";"-separated field of the stored account data, splits it into
        // ":"-separated entries and shows each entry's second and third "_" parts; for example,
        // the entry "x_A_B" becomes "A    B".
        for (String s : data.split(";")[4].split(":")) {
            list.add(s.split("_")[1] + "    " + s.split("_")[2]);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }

    private boolean validEmail(String email) {
        return email.matches(this.p + "+@" + this.p + "+\\." + this.p + "+");
    }

    private static final int REQUEST_READ_CONTACTS = 0;

    /**
     * Returns true when contacts can be read now: below API 23, where permissions are granted at
     * install, or when already granted. Otherwise it starts a permission request and returns
     * false; onRequestPermissionsResult continues the flow.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(READ_CONTACTS)) {
            Snackbar.make(txtFax, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{READ_CONTACTS}, REQUEST_READ_CONTACTS);
                        }
                    });
        } else {
            requestPermissions(new String[]{READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            // Only a single grant for READ_CONTACTS triggers another fill of the suggestions.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                populateAutoComplete();
            }
        }
    }


    /**
     * Column indexes into PROJECTION; ADDRESS is index 0, the phone number column.
     */
    private interface ProfileQuery {
        String[] PROJECTION = {
                Phone.NUMBER,
                Phone.IS_PRIMARY, Phone.HAS_PHONE_NUMBER,
        };
        int ADDRESS = 0;
        int IS_PRIMARY = 1;
        int HAS_PHONE_NUMBER = 0;

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(this,
                // Retrieve data rows for the device user's 'profile' contact.
                Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY), ProfileQuery.PROJECTION,

                // Select only phone numbers.
                ContactsContract.Contacts.Data.MIMETYPE + " = ?", new String[]{Phone.CONTENT_ITEM_TYPE},

                // Show primary phone number first.  Note that there won't be
                // a primary phone number if the user hasn't specified one.
                Phone.IS_PRIMARY + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<String> phone = new ArrayList<String>();
        // An empty cursor is already past its last row, so the loop is skipped and an empty
        // suggestion list is set.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Reads only the number column of each row, in the loader's primary-first order.
            phone.add(cursor.getString(ProfileQuery.ADDRESS));
            cursor.moveToNext();
        }
        addEmailsToAutoComplete(phone);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Any failure while building or setting the adapter is caught and ignored, so the fax field
     * simply keeps its old suggestions.
     */
    private void addEmailsToAutoComplete(List<String> emailAddressCollection) {
        //Create adapter to tell the AutoCompleteTextView what to show in its dropdown list.
        try {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(AccountStatement2Fax_Activity.this,
                            android.R.layout.simple_dropdown_item_1line, emailAddressCollection);

            txtFax.setAdapter(adapter);
        } catch (Exception ex) {

        }
    }

    private void populateAutoComplete() {

    }


    /**
     * Sends the statement request off the main thread. mTask points to it while it runs and is
     * cleared when it finishes or is cancelled.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private RequestParam requestParam;
        private int count = 0;

        public downloadWebRequest(RequestParam param) {
            requestParam = param;
        }

        @Override
        protected void onPreExecute() {
            // Holds the current orientation while the request runs; onPostExecute frees it.
            UtilityHelper.holdOrientation(AccountStatement2Fax_Activity.this);
            // A non-cancelable, indeterminate dialog blocks input until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(AccountStatement2Fax_Activity.this);
            progressDialog
                    .setTitle(AccountStatement2Fax_Activity.this
                            .getString(R.string.progressDialog_Title));
            progressDialog
                    .setMessage(AccountStatement2Fax_Activity.this
                            .getString(R.string.progressDialog_Msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            try {

                // params[0] is the server URL; the request details go along in requestParam.
                String retStr = MyApp.downloadUrl(params[0], requestParam);
                return retStr;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(String result) {
            // Releases the orientation lock taken in onPreExecute so the screen can rotate again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mTask = null;
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(AccountStatement2Fax_Activity.this,
                        AccountStatement2Fax_Activity.this
                                .getString(R.string.no_internet), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            if (result != null) {
                // The reply is expected to be ";"-separated with the message in its second field;
                // for example, "0;Sent" shows "Sent". The screen then closes.
                Toast.makeText(AccountStatement2Fax_Activity.this, result.split(";")[1], Toast.LENGTH_LONG).show();
                finish();
            }

            // Dismisses the dialog on the success path too, after finish() was called, so it is
            // not left attached to the closing activity.
            if (progressDialog.isShowing() == true)
                progressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            mTask = null;
        }
    }
}
