/*
 * Runs a two-step transfer from a bank account to a wallet. The entry form (view1) collects the
 * source account, wallet number, amount and currency and sends a DMoneyRequest. The reply is shown
 * as a read-only list (view2), and OK then sends a TransferConfirm carrying an OTP. Whichever of
 * view1 or view2 is visible decides what OK, Cancel, Back, the dialogs and downloadWebRequest do.
 * Server replies are semicolon-separated; a reply starting with "2" is an error whose text is
 * token 1. The first reply and its OTP are kept in MyApp so a recreated activity can show the
 * confirm list again.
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

public class DMoneyTransferToWalletActivity extends AppCompatActivity {

    Spinner fromAcctSpinner;
    Spinner tfrCurrSpinner;
    EditText txtToWallet;
    EditText txtAmt;
    Switch mSASwitch;
    RelativeLayout toWalletLayout;

    /**
     * Account data read from preferences; setUpSpinner needs at least five ';' tokens in it, with
     * the account entries in token 4.
     */
    String data;
    Calendar cFromDate, cToDate;
    DatePicker dpkFromDate, dpkToDate;

    Button btnOk, btnCancel;

    /**
     * Request built by the OK handler in ShowDailog and handed to a new downloadWebRequest.
     */
    RequestParam param;
    downloadWebRequest mTask;
    /**
     * Last server reply, or null after a failed request; Confirm renders tokens 1 to 4 of it.
     */
    String resStr;

    ListView listView;

    ProgressDialog progressDialog;
    ProgressBar progressBar;


    /**
     * view1 is the entry form and view2 the confirmation list; only one is visible at a time once
     * Confirm has run.
     */
    ScrollView view1;
    LinearLayout view2;

    Toolbar toolbar;

    //the pdf file path
    private String pdfPath;
    private static final int REQUEST_READ_CONTACTS = 0;
    ArrayList<AccountListItem> list_of_Acct;
    RequestParam.Bill_Type bill_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmoney_transfer_to_wallet);

        Toolbar toolbar = findViewById(R.id.home_bar);
        // Assigned before the preference read that fills data below.
        SettingsHelper.context = this;

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.Transfer2DMoneyWalletTextViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fromAcctSpinner = findViewById(R.id.FromAcctspinner);
        tfrCurrSpinner = findViewById(R.id.CurrSpinner);
        txtToWallet = findViewById(R.id.ToWalletEditText);
        txtAmt = findViewById(R.id.AmtEditText);
        toWalletLayout = findViewById(R.id.ToAcctLayout2);

        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);

        mSASwitch = findViewById(R.id.confirmSwitch);

        setUpSpinner(data);

        btnOk = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);
        listView = findViewById(android.R.id.list);

        view1 = findViewById(R.id.scrollView1);
        view2 = findViewById(R.id.view2);

        progressBar = findViewById(R.id.updateProgress);
        // Stays hidden until a confirm-step request runs; the form step uses a ProgressDialog
        // instead.
        progressBar.setVisibility(View.GONE);

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // OK is usable only while the switch is on, in either step.
        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnOk.setEnabled(isChecked);
            }
        });

        txtAmt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtAmt.setFocusableInTouchMode(true);
                // Returning false lets the field handle the touch normally after focus is enabled.
                return false;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // getCurrentFocus() can return null when nothing has focus; the exception that
                // would cause is swallowed so the click still proceeds.
                try {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                // The confirm list is showing, so this dialog's OK sends the OTP confirm, because
                // ShowDailog picks its branch from view1's visibility.
                if (view2.getVisibility() == View.VISIBLE) {    //send Transfer Request to server

                    if (!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        return;
                    }

                    ShowDailog(DMoneyTransferToWalletActivity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question, "OK_CANCEL");
                } else {

                    // Only emptiness is checked, wallet first, so at most one field error is set
                    // per click and the amount text is sent as typed.
                    if (txtToWallet.getText().length() == 0) {
                        txtToWallet.setError(getString(R.string.error_field_required));
                    } else if (txtAmt.getText().length() == 0) {
                        txtAmt.setError(getString(R.string.error_field_required));
                    } else {
                        ShowDailog(DMoneyTransferToWalletActivity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_SendMessage), R.drawable.ic_question, "OK_CANCEL");
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving the confirm step asks first; on the entry form Cancel closes at once.
                if (view2.getVisibility() == View.VISIBLE) {
                    ShowDailog(DMoneyTransferToWalletActivity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question, "YES_NO");
                } else {
                    finish();
                }
            }
        });

        // When the confirm list was showing, it is rebuilt from the reply kept in MyApp and the
        // switch and OK state are restored.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("sState")) {
                resStr = MyApp.getResponse();
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));
                Confirm();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // sState records whether the confirm list is showing; onCreate and onRestoreInstanceState
        // both read it.
        savedInstanceState.putBoolean("sState", view2.getVisibility() == View.VISIBLE);
        savedInstanceState.putString("data", resStr);
        savedInstanceState.putBoolean("switchState", mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            // Confirm has already run in onCreate; running it again only resets the adapter and
            // visibilities, so the screen ends up the same.
            if (savedInstanceState.getBoolean("sState")) {
                resStr = MyApp.getResponse();
                Confirm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel: ask in the confirm step, close on the form.
        if (view2.getVisibility() == View.VISIBLE) {
            ShowDailog(DMoneyTransferToWalletActivity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question, "YES_NO");
        } else {
            finish();
        }
    }

	/**
	 * Switches from the form to the confirmation list; resStr must be non-null with at least five
	 * ';' tokens or the split indexing throws.
	 */
	private void Confirm(){
        listView.setAdapter(new ListViewAdapter2(DMoneyTransferToWalletActivity.this, getListViewParam(resStr.split(";"))));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }

    /**
     * Maps tokens 1 to 4 to labelled rows in order: from account, to account, amount, currency;
     * token 0 is skipped. For example, "x;a;b;c;d" gives rows a, b, c, d.
     */
    private ArrayList<ListViewItemClass2> getListViewParam(String[] token) {

        ArrayList<ListViewItemClass2> list = new ArrayList<>();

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
     * Fills the account spinner from the saved account data and the currency spinner with a fixed
     * pair of currency strings.
     */
    private void setUpSpinner(String data) {
        String[] token, token2;
        List<String> acctList = new ArrayList<String>();
        List<String> CurrencyList = new ArrayList<String>();

        token = data.split(";");
        // Token 4 holds ':'-separated entries, each of which needs at least three '_' parts.
        token2 = token[4].split(":");

        for (String s : token2) {
            // Parts 1 and 2 are joined by four spaces, so "p_q_r" becomes "q    r"; the OK handler
            // later sends the label's first ten characters as the account.
            acctList.add(s.split("_")[1] + "    " + s.split("_")[2]);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, acctList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromAcctSpinner.setAdapter(dataAdapter);

        CurrencyList.add(getString(R.string.DJF));
        CurrencyList.add(getString(R.string.USD));

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CurrencyList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tfrCurrSpinner.setAdapter(dataAdapter);
    }

    /**
     * Builds a modal dialog whose buttons depend on Action: YES_NO, OK_CANCEL, OK_ERR or OK; the
     * dialog cannot be dismissed without a button.
     */
    public void ShowDailog(final Context context, String Title, String Message, int Icon, String Action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Title);
        builder.setCancelable(false);

        builder.setIcon(Icon);
        builder.setMessage(Message);

        // Yes closes the screen and clears the stored OTP.
        if (Action.equals("YES_NO")) {
            builder.setPositiveButton(R.string.Yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            MyApp.setOTP(null);
                        }
                    });
            builder.setNegativeButton(R.string.No,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        } else if (Action.equals("OK_CANCEL")) {

            // The request type is fixed when the dialog is built: the entry form sends
            // DMoneyRequest, and the confirm list sends TransferConfirm.
            if (view1.getVisibility() == View.VISIBLE) {
                builder.setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                param = new RequestParam(DMoneyTransferToWalletActivity.this);

                                SettingsHelper.context = DMoneyTransferToWalletActivity.this;

                                param.request_type = RequestParam.Web_Request_Type.DMoneyRequest;
                                // Takes the first ten characters of the selected label; a label
                                // shorter than ten characters throws here.
                                param.fromAcct = fromAcctSpinner.getSelectedItem().toString().substring(0, 10);
                                param.DMoneyToWallet = txtToWallet.getText().toString();
                                param.DMoneyTransferType = RequestParam.DMoney_Transfer_Type.CacAccountToWallet.toString();
                                param.amount = txtAmt.getText().toString();
                                param.currency = tfrCurrSpinner.getSelectedItem().toString();
                                // Security code, password and number from preferences go with
                                // every request this screen sends.
                                param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                                param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                                param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                                mTask = new downloadWebRequest(param);
                                mTask.execute(WebHelper.urlStr);

                                dialog.cancel();
                            }

                        });
            } else {    // send OTP Confirm

                builder.setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The OTP is null if the first reply had no token 5 or it was
                                // cleared; nothing is sent then.
                                if (MyApp.getOTP() == null) {
                                    Toast.makeText(DMoneyTransferToWalletActivity.this, "Cannot process your request, please wait a few seconds and try again", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                param = new RequestParam(DMoneyTransferToWalletActivity.this);

                                SettingsHelper.context = DMoneyTransferToWalletActivity.this;
                                param.request_type = RequestParam.Web_Request_Type.TransferConfirm;
                                // Sends characters 4 to 7 of the stored OTP, so "abcdefgh" yields
                                // "efgh"; an OTP shorter than eight characters throws.
                                param.OTP = MyApp.getOTP().substring(4, 8);
                                param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                                param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                                param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                                mTask = new downloadWebRequest(param);
                                mTask.execute(WebHelper.urlStr);

                                dialog.cancel();
                            }
                        });
            }

            builder.setNegativeButton(R.string.Cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

        } else if (Action.equals("OK_ERR")) {
            // After an error reply this only closes the dialog, leaving the user on the same step
            // to try again.
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
        } else if (Action.equals("OK")) {
            // After a successful confirm reply, OK closes the screen and clears the stored OTP.
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            MyApp.setOTP(null);
                        }
                    });
        }
        builder.show();
    }

    /**
     * Sends one request off the UI thread, shows progress suited to the current step, then routes
     * the reply to the confirm list or to a result dialog.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int counter = 0;

        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
            // Holds the current orientation while the request runs; onPostExecute frees it.
            UtilityHelper.holdOrientation(DMoneyTransferToWalletActivity.this);

            // The form step blocks the screen with a non-cancelable dialog; the confirm step hides
            // the list behind an inline progress bar.
            if (view1.getVisibility() == View.VISIBLE) {

                progressDialog = new ProgressDialog(DMoneyTransferToWalletActivity.this);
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
        protected String doInBackground(String... params) {
            try {
                // An IOException yields null, which onPostExecute reports as no internet.
                return MyApp.downloadUrl(params[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {

            // The task reference is cleared before the reply is handled.
            mTask = null;
            resStr = response;
            // Token 5 of a DMoneyRequest reply is kept as the OTP the confirm step reads; other
            // replies have no token 5 and leave it as it was.
            try { MyApp.setOTP(resStr.split(";")[5]); } catch (Exception e) { }

            // Allow user to re-rotate the device
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // The views have not changed since onPreExecute, so this undoes the same progress UI
            // it showed.
            if (view1.getVisibility() == View.VISIBLE) {
                progressDialog.dismiss();
            } else {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            // A failed download leaves the current step as it was; only a toast is shown.
            if (resStr == null) {
                Toast.makeText(DMoneyTransferToWalletActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }

            // An error reply "2;msg" shows msg in an error dialog without changing step.
            if (resStr != null && resStr.startsWith("2")) {
                ShowDailog(DMoneyTransferToWalletActivity.this, getString(R.string.DailogAlert_Err_Title), resStr.split(";")[1], R.drawable.ic_warning, "OK_ERR");
                return;
            }

            // A successful first reply opens the confirm list and is stored in MyApp for
            // recreation; a successful confirm reply shows its token 1 in a dialog whose OK closes
            // the screen.
            if (view1.getVisibility() == View.VISIBLE) {
                Confirm();
                MyApp.setResponse(resStr);
            } else {
                ShowDailog(DMoneyTransferToWalletActivity.this, getString(R.string.DailogAlert_Title), resStr.split(";")[1], R.drawable.ic_ok, "OK");
            }
        }

        /**
         * A cancelled task also clears the reference, like a completed one.
         */
        @Override
        protected void onCancelled() {
            mTask = null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }
}
