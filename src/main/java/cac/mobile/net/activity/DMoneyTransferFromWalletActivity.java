/*
 * Runs a two-step transfer from a bank account to a wallet. An entry form (view1) collects the
 * source account, target, amount and currency, and a confirmation screen (view2) lists the reply's
 * fields before a second request commits them. The OK button validates the form and goes through
 * ShowDailog. Its OK_CANCEL branch builds either a DMoneyRequest or a TransferConfirm request,
 * depending on which screen is visible, and runs it in downloadWebRequest. onPostExecute splits
 * the semicolon-separated reply: on the form it opens the confirmation screen through Confirm and
 * stores the reply in MyApp, and on the confirmation screen it shows the final message and closes.
 * The OTP kept in MyApp from a reply must be present before the confirm request can go out.
 */
package cac.mobile.net.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.ListViewAdapter2;
import cac.mobile.net.designe.ListViewItemClass2;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.UtilityHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The active step is read from the visibility of view1 and view2, not from a separate field; the
 * OK, Cancel and back handlers and both task callbacks branch on it.
 */
public class DMoneyTransferFromWalletActivity extends AppCompatActivity {

    private static final int REQUEST_READ_CONTACTS = 0;

    Button btnOk;
    Button btnCancel;
    ListView listView;
    ScrollView view1;
    LinearLayout view2;
    Spinner fromAcctSpinner;
    Spinner toAcctSpinner;
    Spinner tfrCurrSpinner;
    EditText txtToWallet;
    EditText txtAmt;
    /**
     * Holds the request in flight; it is set when ShowDailog starts a request and set back to null
     * in onPostExecute or onCancelled.
     */
    downloadWebRequest mTask;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * Account data read from preferences in onCreate; setUpSpinner uses only its fifth
     * semicolon-separated field.
     */
    String data;
    /**
     * Last server reply, split on ';': index 1 is the message or the from account, indices 1 to 4
     * fill the confirmation list, and index 5 is taken as the OTP.
     */
    String resStr;
    RelativeLayout toWalletLayout;
    Toolbar toolbar;
    ArrayList<AccountListItem> list_of_Acct;
    /**
     * Rebuilt from scratch in each OK handler of ShowDailog, so no field of an earlier request
     * carries over.
     */
    RequestParam param;
    Calendar cFromDate;
    Calendar cToDate;
    DatePicker dpkFromDate;
    DatePicker dpkToDate;
    Switch mSASwitch;
    RequestParam.Bill_Type bill_type;
    private String pdfPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmoney_transfer_from_wallet);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.home_bar);
        // The static helper context points at this activity from here on; both send handlers
        // assign it again before building a request.
        SettingsHelper.context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.TransferFromDMoneyWalletTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromAcctSpinner = (Spinner) findViewById(R.id.FromAcctspinner);
        toAcctSpinner = (Spinner) findViewById(R.id.ToAcctspinner);
        tfrCurrSpinner = (Spinner) findViewById(R.id.CurrSpinner);
        txtToWallet = (EditText) findViewById(R.id.ToWalletEditText);
        txtAmt = (EditText) findViewById(R.id.AmtEditText);
        toWalletLayout = (RelativeLayout) findViewById(R.id.ToAcctLayout2);
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        mSASwitch =  (Switch) findViewById(R.id.confirmSwitch);

        // Must run before any spinner selection is read, since the OK handler and ShowDailog call
        // getSelectedItem on all three spinners.
        setUpSpinner(data);
        btnOk = (Button) findViewById(R.id.btnOK);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        listView = (ListView) findViewById(android.R.id.list);
        view1 = (ScrollView) findViewById(R.id.scrollView1);
        view2 = (LinearLayout) findViewById(R.id.view2);
        progressBar = (ProgressBar) findViewById(R.id.updateProgress);
        // The inline bar is shown only while a confirm-step request runs; form-step requests use a
        // progress dialog instead.
        progressBar.setVisibility(View.GONE);
        final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The listener fires only when the switch changes, so Confirm and the restore path set
        // OK's enabled state from isChecked themselves.
        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnOk.setEnabled(isChecked);
            }
        });
        // Returning false leaves the touch to the field's normal handling, so the tap still places
        // the cursor after focus is allowed.
        txtAmt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event){
                txtAmt.setFocusableInTouchMode(true);
                return false;
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If nothing has focus, getCurrentFocus returns null and the call throws; the
                    // catch keeps that from blocking the send.
                    imm.hideSoftInputFromWindow(DMoneyTransferFromWalletActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ex){ //Do Nothing
                }

                // On the confirmation screen the form was already checked, so only connectivity is
                // tested before the dialog that sends the TransferConfirm.
                if (view2.getVisibility() == View.VISIBLE) {
                    if (!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(),getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    } else {
                        ShowDailog(DMoneyTransferFromWalletActivity.this,getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question,"OK_CANCEL");
                    }
                } else {
                    // The last to-entry is the added "other account" item, so with three accounts
                    // a count of 4 means position 3 needs a typed wallet.
                    if (toAcctSpinner.getSelectedItemPosition() == toAcctSpinner.getCount() - 1) {
                        if (txtToWallet.getText().length() == 0) {
                            txtToWallet.setError(getString(R.string.error_field_required));
                            return;
                        }
                    }


                    // Only emptiness is checked here; the amount text is sent as typed in
                    // param.amount.
                    if (txtAmt.getText().length() == 0) {
                        txtAmt.setError(getString(R.string.error_field_required));
                        return;
                    }


                    // The labels are compared as whole strings, so choosing the other-account
                    // entry can only match if an account label equals that text.
                    if(fromAcctSpinner.getSelectedItem().toString().equals(toAcctSpinner.getSelectedItem().toString())){
                        Toast.makeText(DMoneyTransferFromWalletActivity.this, getString(R.string.Invalid_Transfer), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ShowDailog(DMoneyTransferFromWalletActivity.this,getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question,"OK_CANCEL");
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the confirmation screen asks first, because its Yes button also clears
                // the stored OTP; on the form the activity just closes.
                if (view2.getVisibility() == View.VISIBLE) {
                    ShowDailog(DMoneyTransferFromWalletActivity.this,getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question,"YES_NO");
                } else {
                    finish();
                }
            }
        });

        // The reply comes from MyApp, not from the bundle. The switch is restored before Confirm
        // so that Confirm's setEnabled call sees the saved state.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("sState")) {
                resStr = MyApp.getResponse();
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
        }


        toAcctSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (parent == findViewById(R.id.ToAcctspinner)){

                    // Picking the other-account entry shows the wallet field emptied; any other
                    // pick hides it, and the send handler then takes the account from the spinner
                    // label.
                    if (parent.getSelectedItemPosition() == parent.getCount() - 1) {
                        toWalletLayout.setVisibility(View.VISIBLE);
                        txtToWallet.setText("");
                        txtToWallet.setFocusableInTouchMode(true);
                    } else {
                        toWalletLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // True only while the confirmation screen is up; both restore paths rebuild that screen
        // when it is set.
        savedInstanceState.putBoolean("sState", (view2.getVisibility() == View.VISIBLE));
        savedInstanceState.putString("data", resStr);
        savedInstanceState.putBoolean("switchState", mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate when a state was saved, so Confirm builds the confirmation list
        // again from the same stored reply.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("sState")) {
                resStr = MyApp.getResponse();
                Confirm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the Cancel button: a prompt on the confirmation screen, a plain close on
        // the form.
        if (view2.getVisibility() == View.VISIBLE) {
            ShowDailog(DMoneyTransferFromWalletActivity.this,getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question,"YES_NO");
        } else {
            finish();
        }
    }


    private void Confirm() {



        // resStr must be non-null and have at least five ';' tokens, or getListViewParam throws on
        // a missing index.
        listView.setAdapter(new ListViewAdapter2(this, getListViewParam(resStr.split(";"))));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        view1.setVisibility(View.GONE);
        // Once view2 is visible, the OK, Cancel, back and task handlers all switch to their
        // confirm-step behaviour.
        view2.setVisibility(View.VISIBLE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }


    /**
     * Token 0 is skipped; tokens 1 to 4 become the from account, to account, amount and currency
     * rows, in that order.
     */
    private ArrayList<ListViewItemClass2> getListViewParam(String[] token) {
        ArrayList<ListViewItemClass2> list = new ArrayList<ListViewItemClass2>();
        ListViewItemClass2 lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.FromAcctLabel));
        lvic.setitemStatus(token[1].toString());
        lvic.setIcon(R.drawable.ic_from_acct);
        list.add(lvic);

        ListViewItemClass2 lvic1 = new ListViewItemClass2();
        lvic1.setitemName(getString(R.string.ToAcctLabel));
        lvic1.setitemStatus(token[2].toString());
        lvic1.setIcon(R.drawable.ic_action_list_2);
        list.add(lvic1);


        ListViewItemClass2 lvic2 = new ListViewItemClass2();
        lvic2.setitemName(getString(R.string.TranAmtLabel));
        lvic2.setitemStatus(token[3].toString());
        lvic2.setIcon(R.drawable.ic_tran_amt);
        list.add(lvic2);


        ListViewItemClass2 lvic3 = new ListViewItemClass2();
        lvic3.setitemName(getString(R.string.currency));
        lvic3.setitemStatus(token[4].toString());
        lvic3.setIcon(R.drawable.ic_trans_curr);
        list.add(lvic3);
        return list;

    }


    private void setUpSpinner(String data) {
        List<String> list = new ArrayList<>();
        List<String> list1 = new ArrayList<>();
        // The fifth ';' field lists accounts separated by ':', each split on '_'. For example,
        // "a_P_Q:b_R_S" gives the labels "P    Q" and "R    S", with fields 1 and 2 joined by four
        // spaces.
        String from_to_acct[] = data.split(";")[4].split(":");

        for (String str : from_to_acct) {
            list.add(str.split("_")[1] + "    " + str.split("_")[2]);
            list1.add(str.split("_")[1] + "    " + str.split("_")[2]);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromAcctSpinner.setAdapter(dataAdapter);

        // Only the to-list gets the extra entry, so its last position always means a typed wallet,
        // while the from-list holds accounts alone.
        list1.add(getString(R.string.ToOtherAccount));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toAcctSpinner.setAdapter(dataAdapter1);


        List<String> list2 = new ArrayList<>();

        // The currency spinner's text is sent as it stands in param.currency.
        list2.add(getString(R.string.DJF));
        list2.add(getString(R.string.USD));

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tfrCurrSpinner.setAdapter(dataAdapter2);


    }


    /**
     * Action picks the buttons: YES_NO leaves the screen, OK_CANCEL sends a request, OK_ERR only
     * closes, and OK closes after a finished transfer. Any other string gives a dialog with no
     * buttons.
     */
    public void ShowDailog(final Context context, String title, String desc, int icon, final String Action) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Back and outside taps cannot dismiss the dialog, so every path ends in one of its
        // buttons.
        builder.setCancelable(false);
        builder.setIcon(icon);
        builder.setMessage(desc);


        if (Action.equals("YES_NO")) {
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Yes closes the activity and clears the stored OTP, so a later confirm
                    // attempt has no code left from this transfer.
                    dialog.cancel();
                    finish();
                    MyApp.setOTP(null);
                }
            });

            builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

        } else if (Action.equals("OK_CANCEL")) {

            // Visibility at the moment the dialog is built picks the request: the form screen gets
            // a DMoneyRequest, the confirmation screen a TransferConfirm.
            if (view1.getVisibility() == View.VISIBLE){
                 /*Send data */
                 builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         param = new RequestParam(DMoneyTransferFromWalletActivity.this);
                         SettingsHelper.context = DMoneyTransferFromWalletActivity.this;
                         param.request_type = RequestParam.Web_Request_Type.DMoneyRequest;
                         // Takes the first ten characters of the label, which starts with the
                         // account's second '_' field from setUpSpinner.
                         param.fromAcct = fromAcctSpinner.getSelectedItem().toString().substring(0,10);
                         // The typed wallet goes for the last "other account" entry, else the
                         // chosen account's number.
                         param.DMoneyToWallet = toAcctSpinner.getSelectedItemPosition() == toAcctSpinner.getCount() - 1
                                 ? txtToWallet.getText().toString() : toAcctSpinner.getSelectedItem().toString().substring(0, 10);
                         // The transfer type is always CacAccountToWallet, whichever target is
                         // chosen.
                         param.DMoneyTransferType =  RequestParam.DMoney_Transfer_Type.CacAccountToWallet.toString();
                         param.amount = txtAmt.getText().toString();
                         param.currency = tfrCurrSpinner.getSelectedItem().toString();

                         // Stored credentials go with each request, read again from preferences
                         // every time.
                         param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                         param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                         param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);

                         // A new task is made for each send because an AsyncTask instance can be
                         // executed only once.
                         mTask = new downloadWebRequest(param);
                         mTask.execute(WebHelper.urlStr);
                         dialog.cancel();
                     }
                 });

                 builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.cancel();
                     }
                 });

             } else {
                         builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 // No OTP is stored until a reply with a sixth token arrives, and
                                 // Yes or the final OK clears it; without one, no request is sent.
                                 if (MyApp.getOTP()==null) {
                                     Toast.makeText(DMoneyTransferFromWalletActivity.this,"Cannot process your request, please wait a few seconds and try again",  Toast.LENGTH_LONG).show();

                                     return;
                                 }
                                 param = new RequestParam(DMoneyTransferFromWalletActivity.this);
                                 SettingsHelper.context = DMoneyTransferFromWalletActivity.this;
                                 param.request_type = RequestParam.Web_Request_Type.TransferConfirm;
                                 // Only characters 4 to 7 of the stored value go out, so it needs
                                 // at least eight characters.
                                 param.OTP =  MyApp.getOTP().substring(4,8);
                                 param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                                 param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                                 param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                                 mTask = new downloadWebRequest(param);
                                 mTask.execute(WebHelper.urlStr);
                                 dialog.cancel();
                             }
                         });

                         builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.cancel();
                             }
                         });
                     }
             }
             else if (Action.equals("OK_ERR")) {
            // Closes the dialog only, leaving the user on the same screen to correct the input or
            // send again.
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

        } else if (Action.equals("OK")) {
            // Closes the activity after the final reply and clears the OTP, matching the Yes path
            // of YES_NO.
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();
                    finish();
                    MyApp.setOTP(null);
                }
            });
        }
        builder.show();
    }


    /**
     * Sends one RequestParam to the URL passed to execute and hands the raw reply string back on
     * the UI thread.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int counter = 0;
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            this.requestParam = obj;
        }


        @Override
        protected void onPreExecute() {
            // Holds the current orientation while the request runs; onPostExecute frees it.
            UtilityHelper.holdOrientation(DMoneyTransferFromWalletActivity.this);
            // Checked before Confirm can change the screens, so the progress widget chosen here
            // matches the one onPostExecute hides.
            if (view1.getVisibility() == View.VISIBLE) {
                progressDialog = new ProgressDialog(DMoneyTransferFromWalletActivity.this);
                progressDialog.setTitle(getString(R.string.progressDialog_Title));
                progressDialog.setMessage(getString(R.string.progressDialog_Msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                listView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException becomes null, which onPostExecute reports as no internet
                // connection.
                return MyApp.downloadUrl(params[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }


        protected void onPostExecute(String s) {
            // Cleared first, so the activity no longer holds a task once the reply is handled.
            mTask = null;
            resStr = s;
            // Token 5 of a DMoneyRequest reply is kept as the OTP the confirm step reads; other
            // replies have no token 5 and leave it as it was.
            try { MyApp.setOTP(resStr.split(";")[5]); } catch (Exception e) { }
            // Frees the orientation held in onPreExecute, letting the sensor rotate the screen
            // again.
            DMoneyTransferFromWalletActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Read before Confirm runs below, so a form-step request dismisses its dialog and does
            // not touch the inline bar.
            if (view1.getVisibility() == View.VISIBLE) {
                progressDialog.dismiss();
            } else {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            if (resStr == null) {
                Toast.makeText(DMoneyTransferFromWalletActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            } else {
                // A reply starting with "2" is shown as an error with token 1 as its text,
                // whichever step sent it.
                if (resStr != null && (resStr.startsWith("2"))) {
                    ShowDailog(DMoneyTransferFromWalletActivity.this, getString(R.string.DailogAlert_Err_Title), resStr.split(";")[1], R.drawable.ic_warning,"OK_ERR");
                } else {
                    // A good reply on the form opens the confirmation screen, and MyApp keeps it
                    // so a recreated activity can rebuild that screen. On the confirmation screen,
                    // token 1 becomes the final message.
                    if (view1.getVisibility() == View.VISIBLE) {
                        Confirm();
                        MyApp.setResponse(resStr);
                    } else {
                        ShowDailog(DMoneyTransferFromWalletActivity.this, getString(R.string.DailogAlert_Title), resStr.split(";")[1], R.drawable.ic_ok,"OK");
                    }
                }
            }
        }


        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel, so the progress widgets and
            // orientation are left as onPreExecute set them.
            mTask = null;
        }
    }


}
