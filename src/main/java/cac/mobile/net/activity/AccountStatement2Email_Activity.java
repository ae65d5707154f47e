/*
 * Collects an account, an e-mail address and a date range, shows them back for confirmation, then
 * posts an AccountStatement request on the EMAIL channel with the stored credentials. The spinner
 * is filled from the stored account data. The first OK press validates the address and packs the
 * choices into resStr, which Confirm splits into the confirmation list. A second press, made while
 * s2 shows, builds the RequestParam and runs downloadWebRequest, whose reply message is shown
 * before the screen closes. Whether s2 shows, resStr and the switch state all survive recreation
 * through the saved-instance Bundle.
 */
package cac.mobile.net.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
import cac.mobile.net.designe.ListViewAdapter;
import cac.mobile.net.designe.ListViewItemClass;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Two-stage screen for e-mailing an account statement, in the form of AccountStatement2Fax_Activity:
 * s1 holds the input form and s2 a read-only confirmation list. The OK button validates and
 * switches to s2, then sends the request on its second press.
 */
public class AccountStatement2Email_Activity extends AppCompatActivity {

    AutoCompleteTextView txtEmail;
    DatePicker dpkFromDate, dpkToDate;
    Spinner spinner;
    /**
     * The raw account data read from preferences; setUpSpinner takes the account entries from its
     * fifth ";" field.
     */
    String data;
    /**
     * The running request, or null once it has finished or been cancelled.
     */
    downloadWebRequest mTask;
    RequestParam param;
    ProgressDialog progressDialog;
    /** The e-mail rule of AccountStatement2Fax_Activity (see validEmail). */
    Pattern p = Pattern.compile("[a-zA-Z0-9_]+[\\.]{0,1}[a-zA-Z0-9_]*");
    Switch mSASwitch;
    Button btnOk, btnCancel;
    ListView listView;
    ScrollView s1;
    LinearLayout s2;
    /**
     * The confirmation text "account;email;from;to", built on the first OK press or restored from
     * the Bundle, and split by Confirm.
     */
    String resStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountstatement_to_email);

        setSupportActionBar((Toolbar) findViewById(R.id.home_bar));
        getSupportActionBar().setTitle(getString(R.string.EmailServiceTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner must be filled before any OK press, because both stages read its selected
        // item.
        spinner = (Spinner) findViewById(R.id.Acctspinner);
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        mSASwitch = (Switch) findViewById(R.id.confirmSwitch);
        setUpSpinner(data);

        txtEmail = (AutoCompleteTextView) findViewById(R.id.EmailAddr);

        btnOk = (Button) findViewById(R.id.btnOK_EmailDailog);
        btnCancel = (Button) findViewById(R.id.btnCancel_EmailDailog);

        dpkFromDate = (DatePicker) findViewById(R.id.datePicker_From);
        dpkToDate = (DatePicker) findViewById(R.id.datePicker_To);

        listView = (ListView) findViewById(R.id.Acct2Emaillist);

        s1 = (ScrollView) findViewById(R.id.scrollView1);
        s2 = (LinearLayout) findViewById(R.id.view2);

        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OK is usable only while the confirmation switch is on, on either stage; Confirm
                // applies the same rule again whenever it shows s2.
                btnOk.setEnabled(isChecked);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirmation view showing: the values were already checked, so send the request.
                if (s2.getVisibility() == ScrollView.VISIBLE) {
                    if (!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    } else {
                        param = new RequestParam(AccountStatement2Email_Activity.this);
                        SettingsHelper.context = AccountStatement2Email_Activity.this;
                        param.request_type = RequestParam.Web_Request_Type.AccountStatement;
                        param.stmtChannel = RequestParam.StmtChannel.EMAIL;
                        // lastDays is the day count MyApp.DateDifference returns for the two
                        // pickers, turned into a string by concatenation.
                        param.lastDays = "" + MyApp.DateDifference(dpkFromDate, dpkToDate);
                        param.fromDate = String.valueOf(MyApp.getDate(dpkFromDate));
                        param.toDate = String.valueOf(MyApp.getDate(dpkToDate));
                        // Spinner items are "first    second" joined by four spaces in
                        // setUpSpinner, so splitting on that gap sends only the first part as the
                        // account number.
                        param.acctNo = spinner.getSelectedItem().toString().split("    ")[0];
                        param.email = txtEmail.getText().toString();

                        // Credentials come from the values stored at sign-in, not from this form.
                        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                        mTask = new downloadWebRequest(param);
                        // The single argument becomes params[0] in doInBackground, the URL that
                        // MyApp.downloadUrl posts to.
                        mTask.execute(new String[]{WebHelper.urlStr});
                    }
                } else {
                    // With a bad address the form stays on s1 and resStr is left unchanged.
                    if (!validEmail(txtEmail.getText().toString())) {
                        txtEmail.setError(getString(R.string.Invalid_Email));
                        Toast.makeText(getApplicationContext(), getString(R.string.Invalid_Email), Toast.LENGTH_LONG).show();
                    } else {
                        // "account;email;from;to", read by getListViewParam by position.
                        resStr = spinner.getSelectedItem().toString();
                        resStr += ";" + txtEmail.getText().toString();
                        // DatePicker months are zero-based, so 1 is added; 5 March 2024 is shown
                        // as "2024-3-5", without zero padding.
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

        // After recreation on the confirmation stage, the switch and OK button are reset from the
        // Bundle before Confirm rebuilds the list.
        if (savedInstanceState != null)
            if (savedInstanceState.getBoolean("sState")) {
                resStr = savedInstanceState.getString("data");
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // VISIBLE on s2 is what marks the confirmation stage; this flag decides whether restoring
        // calls Confirm.
        savedInstanceState.putBoolean("sState", s2.getVisibility() == ScrollView.VISIBLE);
        savedInstanceState.putString("data", resStr);
        savedInstanceState.putBoolean("switchState", mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This repeats the restore done in onCreate, so Confirm may run twice; each run replaces
        // the adapter and sets the same visibility.
        if (savedInstanceState != null)
            if (savedInstanceState.getBoolean("sState")) {
                resStr = savedInstanceState.getString("data");
                Confirm();
            }
    }

    private void Confirm() {
        // resStr must hold at least four ";" fields, or getListViewParam throws an
        // ArrayIndexOutOfBoundsException.
        listView.setAdapter(new ListViewAdapter(AccountStatement2Email_Activity.this, getListViewParam(resStr.split(";"))));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        s1.setVisibility(ScrollView.GONE);
        s2.setVisibility(ScrollView.VISIBLE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }

    /**
     * The token positions are fixed: 0 account, 1 e-mail, 2 from date, 3 to date. Each becomes one
     * row with a label and an icon.
     */
    private ArrayList<ListViewItemClass> getListViewParam(String[] token) {
        ArrayList<ListViewItemClass> list = new ArrayList<ListViewItemClass>();
        ListViewItemClass lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.Acct_No));
        lvic.setitemStatus((token[0].toString()));
        lvic.setIcon(R.drawable.ic_action_list_2);
        list.add(lvic);
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.lblEmailLabel));
        lvic.setitemStatus((token[1].toString()));
        lvic.setIcon(R.drawable.ic_action_email);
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
        // The fifth ";" field of the account data lists accounts separated by ":". Each account's
        // "_" parts 1 and 2 form the item, so "x_12_AB" shows as "12    AB". Fewer fields make
        // onCreate throw.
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

    /**
     * Runs the statement request off the main thread; a non-cancelable progress dialog stays up
     * until onPostExecute.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam param) {
            requestParam = param;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AccountStatement2Email_Activity.this);
            progressDialog.setTitle(getString(R.string.progressDialog_Title));
            progressDialog.setMessage(getString(R.string.progressDialog_Msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException is printed and null is returned, and onPostExecute shows the
                // no-internet message for it.
                return MyApp.downloadUrl(params[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Lets the screen follow the device sensor for orientation again once the request is
            // over.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mTask = null;
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(AccountStatement2Email_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }
            // The reply is expected to carry its message in the second ";" field; that text is
            // shown and the screen closes.
            Toast.makeText(AccountStatement2Email_Activity.this, result.split(";")[1], Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        protected void onCancelled() {
            mTask = null;
        }
    }
}
