/*
 * Collects a checkbook order in two stages: a form with account, denomination and priority
 * spinners plus a number picker, then a read-only summary list with a confirmation switch.
 * Pressing OK on the form packs the choices into resStr and calls Confirm, which hides s1 and
 * shows s2. Pressing OK again while s2 is visible asks for confirmation, builds a RequestParam and
 * runs downloadWebRequest off the main thread. Whether s2 is visible decides what OK, Cancel and
 * Back do. That visibility, resStr and the switch state are saved and replayed when the activity
 * is recreated.
 */
package cac.mobile.net.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckBookRequest_Activity extends AppCompatActivity {
    Button btnOk,btnCancel;
    Switch mSASwitch;
    Spinner ChkboobDenoSpinnner,CheckBookPiriortySpinner,Acctspinner;
    NumberPicker numberPicker;
    RequestParam.Bill_Type bill_type;
    Toolbar toolbar ;
    ProgressDialog progressDialog ;
    ListView listView ;
    LinearLayout s2;
    ScrollView s1;
    ArrayList<AccountListItem> list_of_Acct;
    /**
     * data is the raw account preference string parsed by setUpSpinner. resStr holds the summary
     * as "account;denomination;priority;count" and is rebuilt each time the form is confirmed.
     */
    String data,resStr;
    RequestParam param;
    /**
     * Points at the running request task and is set back to null when the task finishes or is
     * cancelled.
     */
    downloadWebRequest mTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbook_request);
        // The static context is assigned before the preference reads below.
        SettingsHelper.context = this;
        setSupportActionBar((Toolbar)findViewById(R.id.home_bar));
        getSupportActionBar().setTitle(getString(R.string.CheckbookTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Acctspinner = findViewById(R.id.Acctspinner);
        ChkboobDenoSpinnner = findViewById(R.id.CheckbookTypespinner);
        CheckBookPiriortySpinner = findViewById(R.id.CheckbookPeriortyspinner);
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        mSASwitch = findViewById(R.id.confirmSwitch);
        // Must run after Acctspinner is looked up, because it installs that spinner's adapter.
        setUpSpinner(data);
        //Set up NumberPicker
        numberPicker = findViewById(R.id.numpker);
        // nums is used only for its length, so the picker's range is 1 to 2.
        String[] nums = new String[]{"1","2"};
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(nums.length);
        btnOk = findViewById(R.id.btnOK_EmailDailog);
        btnCancel = findViewById(R.id.btnCancel_EmailDailog);
        listView =  findViewById(android.R.id.list);
        s1 =  findViewById(R.id.scrollView1);
        s2 =  findViewById(R.id.view2);
        // Blocking descendant focus keeps the picker's inner text field from taking keyboard
        // input, so values change only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OK is usable only while the confirmation switch is on.
                btnOk.setEnabled(isChecked);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the summary is showing, OK asks whether to send. Otherwise it captures the
                // form and moves to the summary.
                if(s2.getVisibility() == View.VISIBLE){

                    if(!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }else {
                        ShowDailog(CheckBookRequest_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question, "OK_CANCEL");
                    }
                }else {
                 // The fields are joined in a fixed order that getListViewParam relies on, for
                 // example "Savings    1234;Standard;Normal;2".
                 resStr = Acctspinner.getSelectedItem().toString();
                 resStr = resStr+";"+ChkboobDenoSpinnner.getSelectedItem().toString();
                 resStr = resStr+";"+CheckBookPiriortySpinner.getSelectedItem().toString();
                 resStr = resStr+";"+numberPicker.getValue();
                    Confirm();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the summary, Cancel asks Yes/No before leaving. From the form it closes at
                // once.
                if(s2.getVisibility() == View.VISIBLE){
                    ShowDailog(CheckBookRequest_Activity.this,getString(R.string.DailogAlert_Title),getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question,"YES_NO");
                }else {
                    finish();
                }
            }
        });
        // On recreation the stored language is re-applied. If the summary was showing, resStr and
        // the switch are restored and Confirm rebuilds the list.
        if(savedInstanceState != null) {
            SettingsHelper.context = this;
            SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang)) ;
            if(savedInstanceState.getBoolean("sState")){
                resStr = savedInstanceState.getString("data");
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
        }
    }
    @Override
    public void onBackPressed() {
        if(s2.getVisibility() == View.VISIBLE){
            ShowDailog(CheckBookRequest_Activity.this,getString(R.string.DailogAlert_Title),getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question,"YES_NO");
        }else {
            finish();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the reads in onCreate and onRestoreInstanceState.
        savedInstanceState.putBoolean("sState", s2.getVisibility() == View.VISIBLE);
        savedInstanceState.putString("data", resStr);
        savedInstanceState.putBoolean("switchState",mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so Confirm runs a second time here. That repeat does no harm,
        // because Confirm replaces the adapter and sets fixed visibilities rather than adding to
        // them.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            if(savedInstanceState.getBoolean("sState")){
                resStr = savedInstanceState.getString("data");
                Confirm();
            }
        }
    }
    private void Confirm(){
        // resStr must hold at least four ";"-separated fields, or getListViewParam indexes past
        // the array.
        listView.setAdapter(new ListViewAdapter(this, getListViewParam(resStr.split(";"))));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        s1.setVisibility(View.GONE);
        s2.setVisibility(View.VISIBLE);
        // The switch listener fires only on changes, so the button is re-synced here with the
        // switch's current state.
        btnOk.setEnabled(mSASwitch.isChecked());
    }
    /**
     * Action picks the buttons. YES_NO finishes the activity on Yes. OK_CANCEL sends the request
     * on OK. OK_ERR only closes the dialog. OK closes it and finishes the activity.
     */
    public void ShowDailog(final  Context context, String title, String message, int drawable , String Action){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);
        builder.setIcon(drawable);
        builder.setMessage(message);
        if(Action.equals("YES_NO")){
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }});
            builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }});
        }else if(Action.equals("OK_CANCEL")){
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The static context is switched to the application context before the request
                    // parameters are built.
                    SettingsHelper.context = getApplicationContext();
                    param = new RequestParam(CheckBookRequest_Activity.this);
                    param.request_type = RequestParam.Web_Request_Type.AccountCheckBook;
                    // Spinner items read "Label    Acct", so replacing the four spaces turns
                    // "Savings    1234" into "Savings:1234".
                    param.acctNo =  Acctspinner.getSelectedItem().toString().replace("    ",":");
                    param.chkDenomination = ChkboobDenoSpinnner.getSelectedItem().toString();
                    param.chkPiriorty  = CheckBookPiriortySpinner.getSelectedItem().toString();
                    // The picker value is sent as text, for example "2".
                    param.chkNumbers = numberPicker.getValue()+"";
                    // The request carries the security code, password and number stored in
                    // preferences alongside the order details.
                    param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                    param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                    param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                    mTask = new downloadWebRequest(param);
                    // The URL arrives in doInBackground as urls[0].
                    mTask.execute(WebHelper.urlStr);
                    dialog.cancel();

                }});
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }});

        }else if(Action.equals("OK_ERR")){
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }});
        }else if(Action.equals("OK")) {
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
        }
        builder.show();
    }
    /**
     * Maps token[0] to token[3] onto the account, type, priority and count rows in that order,
     * matching the order in which resStr is built.
     */
    private ArrayList<ListViewItemClass> getListViewParam(String[] token){
        ArrayList<ListViewItemClass> list = new ArrayList<ListViewItemClass>();
        //  ..........................First Item
        ListViewItemClass lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.Acct_No));
        lvic.setitemStatus(token[0].toString());
        lvic.setIcon(R.drawable.ic_action_list_2);
        list.add(lvic);
        // ............................Second Item
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.Check_Book_Type));
        lvic.setitemStatus(token[1].toString());
        lvic.setIcon(R.drawable.ic_action_overflow);
        list.add(lvic);
        // .............................Third Item
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.Check_Book_priority));
        lvic.setitemStatus(token[2].toString());
        lvic.setIcon(R.drawable.ic_action_sort_1);
        list.add(lvic);
        // .............................Fourth Item
        lvic = new ListViewItemClass();
        lvic.setitemName(getString(R.string.No_OfCheck_Book));
        lvic.setitemStatus(token[3].toString());
        lvic.setIcon(R.drawable.ic_action_sort_1);
        list.add(lvic);
        return list;
    }
    private void setUpSpinner(String data) {
        List<String> items = new ArrayList();
        // Field 4 of the ";"-split preference is a ":"-separated list of entries. The preference
        // needs at least five fields or this indexing throws.
        String[] accts =  data.split(";")[4].split(":");
        for(String x : accts){
            // Each entry is split on "_", taking index 1 as label and index 2 as account, so
            // "a_Savings_1234" becomes "Savings    1234". An entry with fewer than three parts
            // throws.
            String Label = x.split("_")[1];
            String Acct= x.split("_")[2];
            items.add(Label+"    "+Acct);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        // The closed spinner uses the simple item layout, while the open list uses the dropdown
        // layout.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Acctspinner.setAdapter(dataAdapter);
    }
    /**
     * Runs one web request. onPreExecute locks orientation and shows a blocking progress dialog on
     * the UI thread. doInBackground posts requestParam. onPostExecute releases the lock and
     * reports the reply.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int count = 0;
        private RequestParam requestParam;
        public downloadWebRequest( RequestParam obj) {
            this.requestParam = obj;
        }
        @Override
        protected void onPreExecute() {
            // Holds the current orientation while the request runs; onPostExecute frees it.
            UtilityHelper.holdOrientation(CheckBookRequest_Activity.this);
            // Not cancelable, so the user cannot dismiss the progress dialog while the request is
            // running.
            progressDialog = new ProgressDialog(CheckBookRequest_Activity.this);
            progressDialog.setTitle(getString(R.string.progressDialog_Title));
            progressDialog.setMessage(getString(R.string.progressDialog_Msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        protected String doInBackground(String... urls) {
            try {
                // An IOException makes this return null, which onPostExecute reports the same way
                // as having no connection.
                return MyApp.downloadUrl(urls[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        @Override
        protected void onPostExecute(String result) {
            // Returning to sensor orientation releases the hold taken in onPreExecute.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mTask = null;
            // A null result dismisses the progress dialog, shows the no-internet toast and keeps
            // the summary open for a retry.
            if(result == null){
                progressDialog.dismiss();
                Toast.makeText(CheckBookRequest_Activity.this,getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                return;
            }
            if(result != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The reply must contain ";" or split(";")[1] throws. A reply starting with "2" is
                // shown as an error whose dialog only closes. Any other reply is shown with an OK
                // button that finishes the activity.
                if(result.startsWith("2")){
                    ShowDailog(CheckBookRequest_Activity.this, getString(R.string.DailogAlert_Err_Title),  result.split(";")[1],R.drawable.ic_warning,"OK_ERR");
                    return ;
                }else {
                    ShowDailog(CheckBookRequest_Activity.this, getString(R.string.DailogAlert_Info_Title), result.split(";")[1], R.drawable.ic_ok, "OK");
                }
            }
        }
        @Override
        protected void onCancelled() {
            // AsyncTask skips onPostExecute after a cancel, so mTask is cleared here instead.
            mTask = null;
        }
    }
}
