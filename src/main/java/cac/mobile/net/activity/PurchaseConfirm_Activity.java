/*
 * Shows a purchase for the user to confirm and, after a second confirmation, sends it to the
 * server and stores it locally. Confirm splits the semicolon-separated string from the "Data"
 * intent extra into list rows, and getListViewParam records the amount and currency used in the
 * prompt and request. The OK button follows the switch and opens an OK_CANCEL dialog, whose
 * confirm handler fills a RequestParam from the same string and runs downloadWebRequest. The reply
 * leads either to an error dialog, or to save_todb plus a success dialog; both close the activity
 * on OK.
 */
package cac.mobile.net.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cac.mobile.net.R;
import cac.mobile.net.data.entity.Purchase;
import cac.mobile.net.data.entity.db_scratch;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.ListViewAdapter2;
import cac.mobile.net.designe.ListViewItemClass2;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PurchaseConfirm_Activity extends AppCompatActivity {
    private static final String TAG = "PurchaseConfirm_Activ";
    ListView listView;
    LinearLayout s2;
    /**
     * Request currently running; set when the confirm dialog starts it and cleared to null when it
     * finishes or is cancelled.
     */
    downloadWebRequest mTask;
    Spinner Acctspinner;
    Button btnOk, btnCancel;
    Switch mSASwitch;
    RelativeLayout relativeLayout;
    /**
     * Created in downloadWebRequest.onPreExecute and dismissed in its onPostExecute, so the task
     * and the activity share it.
     */
    SweetAlertDialog progressDialog;
    String AcctNo, CashierNo, descr, data;
    RequestParam.Bill_Type bill_type;
    ArrayList<AccountListItem> list_of_Acct;
    RequestParam param;
    /**
     * Amount from field 5, set by getListViewParam together with paidCurr from field 6; used in
     * the confirm prompt and as the amount sent in the request.
     */
    String paidAmount;
    private String paidCurr;
    private String ccode;
    EditText txtAmt, txtCashNo;
    Toolbar toolbar;
    /**
     * Raw semicolon-separated purchase string last passed to Confirm; the confirm handler splits
     * it again to build the request.
     */
    String resStr;
    /**
     * Filled in the confirm handler and completed with the server reference before save_todb
     * stores it.
     */
    Purchase purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.activity_purchase_confirm);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // SettingsHelper reads preferences through this static context, so it must be set before
        // the preference read below.
        SettingsHelper.context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.home_bar));
        getSupportActionBar().setTitle(getString(R.string.PurchaseRequestViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        purchase=new Purchase();
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);

        mSASwitch = (Switch) findViewById(R.id.confirmSwitch);
        btnOk = (Button) findViewById(R.id.btnOK_EmailDailog);
        btnCancel = (Button) findViewById(R.id.btnCancel_EmailDailog);
        listView = (ListView) findViewById(android.R.id.list);
        s2 = (LinearLayout) findViewById(R.id.view2);

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Set OnTouchListener to the ListView
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each move event nudges the list by one pixel; returning false leaves the list's
                // normal touch handling in place.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    listView.scrollBy(0, 1);
                }

                return false;
            }
        });


        // Confirming is possible only while the switch is on.
        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                btnOk.setEnabled(on);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() returns null when nothing has focus, and the resulting
                // exception is ignored so the click still proceeds.
                try {
                    inputMethodManager.hideSoftInputFromWindow(PurchaseConfirm_Activity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ignored) {
                }

                // The confirm flow runs only after Confirm has made the details panel visible.
                if (s2.getVisibility() == View.VISIBLE) {

                    // Without a connection the user only gets a toast and no dialog opens.
                    if (!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        return;
                    }

                    listView.clearFocus();
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    ListViewItemClass2 obj1 = null;
                    ListViewItemClass2 obj2 = null;
                    ListViewItemClass2 obj3 = null;
                    ListViewItemClass2 obj4 = null;

                    try {

                        // Rows are read by position counted from the end of the list; any
                        // exception in this block is swallowed and leaves AcctNo and CashierNo as
                        // they were.
                        obj1 = (ListViewItemClass2) listView.getItemAtPosition(listView.getCount() - 1);
                        obj2 = (ListViewItemClass2) listView.getItemAtPosition(listView.getCount() - 2);
                        obj3 = (ListViewItemClass2) listView.getItemAtPosition(listView.getCount() - 5);
                        obj4 = (ListViewItemClass2) listView.getItemAtPosition(listView.getCount() - 3);
                        param.transferDescription = descr;

                        AcctNo = obj2.getSpinnerObj().getSelectedItem().toString().replace("    ", ":");
                        CashierNo = obj4.getListDesc();
                    } catch (Exception ignored) {
                    }
                    // paidAmount must already be set by getListViewParam. The built text reads
                    // e.g. "Confirm this Purchase for 500 DJF?", but the OK_CANCEL dialog shows
                    // the fixed send message as its content.
                    ShowDailog(PurchaseConfirm_Activity.this, getString(R.string.DailogAlert_Title), "Confirm this Purchase for " + paidAmount.toString() + " " + paidCurr + "?", R.drawable.ic_question, "OK_CANCEL");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While details are shown, Cancel asks first; otherwise it closes the activity at
                // once.
                if (s2.getVisibility() == View.VISIBLE) {
                    ShowDailog(PurchaseConfirm_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question, "YES_NO");
                } else {
                    finish();
                }
            }
        });

        // After recreation the saved locale is applied again, and when sState is true the earlier
        // data and switch state are restored and shown.
        if ((savedInstanceState != null)) {
            SettingsHelper.context = this;
            SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));
            if (savedInstanceState.getBoolean("sState")) {
                resStr = savedInstanceState.getString("data");
                btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));
                mSASwitch.setChecked(savedInstanceState.getBoolean("switchState"));

                txtAmt.setText(savedInstanceState.getString("Amt"));
                Confirm(resStr);
            }
        }

        // The intent data is applied on every creation, so after a restore the list is rebuilt
        // from the intent string, replacing the restored one.
        resStr = getIntent().getStringExtra("Data");
        this.descr = getIntent().getStringExtra("desc");
        // An empty competition code means getListViewParam adds no competition-code row.
        this.ccode = "";

        Confirm(resStr);
    }


    @Override
    public void onBackPressed() {
        // Back does not leave directly; only confirming the YES_NO dialog finishes the activity.
        ShowDailog(PurchaseConfirm_Activity.this, getString(R.string.DailogAlert_Title), getString(R.string.DailogAlert_CancelMessage), R.drawable.ic_question, "YES_NO");
    }

    /**
     * Splits the string on ';', builds the rows, keeps the string in resStr for the request, shows
     * the panel and sets the OK button from the current switch state.
     */
    private void Confirm(String data) {
        String[] token = data.split(";");
        ArrayList<ListViewItemClass2> list = getListViewParam(token);
        resStr = data;
        listView.setAdapter(new ListViewAdapter2(this, list));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        s2.setVisibility(View.VISIBLE);
        btnOk.setEnabled(mSASwitch.isChecked());
    }

    /**
     * Shows one of four SweetAlert dialogs chosen by action; any other action string shows
     * nothing. YES_NO and OK_CANCEL display the fixed send message as content, while OK_ERR and OK
     * display msg.
     */
    public void ShowDailog(final Context context, String titleStr, String msg, int DailogAlertIcon, String action) {
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialogbox, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.txt_msg);

        tvMessage.setText(msg);
        dialogBox.setTitle(titleStr);
        dialogBox.setCancelable(false);
        dialogBox.setIcon(DailogAlertIcon);
        dialogBox.setMessage(getString(R.string.DailogAlert_SendMessage));
        dialogBox.setMessage(msg);


        // Confirming switches the dialog to a success state, closes it and finishes the activity;
        // cancelling only closes it.
        if (action.equals("YES_NO")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            alertDialog.setTitleText(titleStr)
                    .setContentText(getString(R.string.DailogAlert_SendMessage))
                    .setConfirmText(getString(R.string.OK))
                    .setCancelText(getString(R.string.Cancel))

                    .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText(getString(R.string.dialog_cancel))
                                    .setContentText("")
                                    .setConfirmText(getString(R.string.OK))
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            sDialog.cancel();
                            PurchaseConfirm_Activity.this.finish();
                        }
                    })

                    .setCancelButtonBackgroundColor(context.getColor(R.color.yellow))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {


                            sweetAlertDialog.setConfirmText(getString(R.string.OK))
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            sweetAlertDialog.cancel();
                        }
                    })
                    .setCancelable(false);

            alertDialog.show();
        } else if (action.equals("OK_CANCEL")) {
            // Confirming here builds the purchase request from resStr and starts the network task.
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            alertDialog.setTitleText(titleStr)
                    .setContentText(getString(R.string.DailogAlert_SendMessage))

                    .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                    .setConfirmText(getString(R.string.OK))
                    .setCancelText(getString(R.string.Cancel))

                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Points SettingsHelper at the application context before the
                            // preference reads below.
                            SettingsHelper.context = getApplicationContext();
                            param = new RequestParam(PurchaseConfirm_Activity.this);
                            String data = resStr;
                            String[] ss = data.split(";");

                            // Fields used by index: 1 as acctNo, 2 cashier, 3 merchant, 5 amount,
                            // 6 currency, 7 OTP; the string needs at least eight fields or this
                            // handler throws.
                            param.OTP = ss[7];

                            purchase.setMerchant(ss[3]);
                            purchase.setCashier_no("Cashier# "+ss[2]);
                            // The stored amount gets the currency of field 6 as its suffix, e.g.
                            // "500 DJF".
                            purchase.setAmount(ss[5] + " " + ss[6]);
                            // Two-digit year, month and day, then 24-hour time, with two spaces
                            // between date and time and a trailing space.
                            String date = new SimpleDateFormat("yy/MM/dd  HH:mm:ss ").format(new Date());
                            purchase.setDate(date);

                            param.acctNo = ss[1];
                            param.request_type = RequestParam.Web_Request_Type.PurchaseConfirm;
                            param.Cashier_No = ss[2];
                            param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                            param.amount = ss[5];
                            // Replaces the field-5 value with paidAmount, which getListViewParam
                            // took from field 5 of the same string in the same Confirm call, so
                            // both hold the same value.
                            param.amount = paidAmount;
                            param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                            param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                            param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                            param.transferDescription = descr;
                            param.compitetionCode = ccode;

                            // A new task is created for each confirmation, since an AsyncTask
                            // instance can be executed only once.
                            mTask = new downloadWebRequest(param);
                            mTask.execute(WebHelper.urlStr);
                            sDialog.cancel();
                        }
                    })

                    .setCancelButtonBackgroundColor(context.getColor(R.color.yellow))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setCancelable(false);

            alertDialog.show();
        } else if (action.equals("OK_ERR")) {
            // OK_ERR reports a failure and OK a success; in both, the single button closes the
            // dialog and finishes the activity.
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText(titleStr)
                    .setContentText(msg)

                    .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                    .setConfirmText(getString(R.string.OK))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            PurchaseConfirm_Activity.this.finish();
                        }
                    })
                    .setCancelable(false);

            alertDialog.show();
        } else if (action.equals("OK")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            alertDialog.setTitleText(titleStr)
                    .setContentText(msg)

                    .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                    .setConfirmText(getString(R.string.OK))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            PurchaseConfirm_Activity.this.finish();
                        }
                    })
                    .setCancelable(false);

            alertDialog.show();
        }


    }

    /**
     * Builds rows for cashier (field 2), merchant block, operation ref (1), amount (5), currency
     * (6) and account (4), plus invoice and competition-code rows when present. token needs at
     * least nine entries and token[8] at least three comma-separated parts.
     */
    private ArrayList<ListViewItemClass2> getListViewParam(String[] token) {
        String[] ss = token[8].split(",");


        ArrayList<ListViewItemClass2> list = new ArrayList<ListViewItemClass2>();
        ListViewItemClass2 obj1 = new ListViewItemClass2();
        obj1.setitemName(getString(R.string.CashierNoLabel));
        obj1.setitemStatus(token[2].toString());
        obj1.setIcon(R.drawable.ic_action_overflow);
        list.add(obj1);

        ListViewItemClass2 obj2 = new ListViewItemClass2();
        obj2.setitemName(getString(R.string.Merchant_Name));
        // For example token[8] "A,B,C" and token[3] "Shop" give "A\n B\n\nShopUser: C".
        obj2.setitemStatus(ss[0] + "\n " + ss[1] + "\n\n" + token[3] + "User: " + ss[2]);
        obj2.setIcon(R.drawable.ic_menu_recipient);
        list.add(obj2);

        ListViewItemClass2 obj3 = new ListViewItemClass2();
        obj3.setitemName("Operation Ref");
        obj3.setitemStatus(token[1].toString());
        obj3.setIcon(R.drawable.moneytransfer);
        list.add(obj3);

        ListViewItemClass2 obj4 = new ListViewItemClass2();
        obj4.setitemName(getString(R.string.TranAmtLabel));
        obj4.setitemStatus(token[5].toString());
        // Stored for the confirm prompt and the request amount.
        this.paidAmount = token[5].toString();
        this.paidCurr = token[6].toString();
        obj4.setIcon(R.drawable.ic_list_account);
        list.add(obj4);


        ListViewItemClass2 obj5 = new ListViewItemClass2();
        obj5.setitemName(getString(R.string.currency));
        obj5.setitemStatus(token[6].toString());
        obj5.setIcon(R.drawable.ic_trans_curr);
        list.add(obj5);

        ListViewItemClass2 obj6 = new ListViewItemClass2();
        obj6.setitemName(getString(R.string.Acct_No));
        obj6.setitemStatus(token[4].toString());
        obj6.setIcon(R.drawable.ic_action_sort_1);
        list.add(obj6);

        // descr comes from the "desc" extra; an empty string adds no row.
        if (this.descr.length() > 0) {
            ListViewItemClass2 obj7 = new ListViewItemClass2();
            obj7.setitemName(getString(R.string.Invoice_or_note));
            obj7.setitemStatus(this.descr);
            obj7.setIcon(R.drawable.ic_bill_num);
            list.add(obj7);
        }
        // The competition-code row is skipped when the code is empty or equals "na" in any letter
        // case.
        if (this.ccode.length() > 0 && !this.ccode.equalsIgnoreCase("na")) {
            ListViewItemClass2 obj7 = new ListViewItemClass2();
            obj7.setitemName(getString(R.string.competition_code));
            obj7.setitemStatus(this.ccode);
            obj7.setIcon(R.drawable.ic_cac_cup_small);
            list.add(obj7);
        }

        return list;
    }

    /**
     * Inserts the purchase through the DAO on an AsyncTask background thread, keeping the database
     * write off the UI thread; nothing else happens when it completes.
     */
    public void save_todb(Purchase purchase){
        class SaveTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                //adding to database
                db_scratch.getInstance(PurchaseConfirm_Activity.this).getAppDatabase()
                        .purchaseDao()
                        .insert(purchase);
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
     * Sends the request off the UI thread behind a progress dialog and handles the reply on the UI
     * thread. A reply starting with "2" is an error and one starting with "1" a success, each with
     * its message in the second ';' field; any other reply only dismisses the progress dialog.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {

        private int count = 0;
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            this.requestParam = obj;
        }

        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(PurchaseConfirm_Activity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(getColor(R.color.BankColor));
            progressDialog.setTitleText(getString(R.string.progressDialog_Title));
            // The user cannot dismiss the progress dialog; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setContentText(getString(R.string.progressDialog_Msg));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String doInBackground(String... urls) {
            try {
                // An IOException yields null, which onPostExecute treats as no connection.
                return MyApp.downloadUrl(urls[0], this.requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }

        //Update UI after doInBackground Complete
        protected void onPostExecute(String result) {
            // Clearing mTask marks that no request is running.
            mTask = null;

            // The null, "2" and "1" outcomes each clear the stored OTP through MyApp.setOTP(null).
            if (result == null) {//if there is no internet
                progressDialog.dismiss();
                Toast.makeText(PurchaseConfirm_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                MyApp.setOTP(null);
            } else {
                if (result != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (result.startsWith("2")) {
                        Toast.makeText(PurchaseConfirm_Activity.this, "Service Not Available!", Toast.LENGTH_LONG).show();
                        // Shows the second ';' field, e.g. "2;Invalid code" shows "Invalid code";
                        // the dialog's OK finishes the activity.
                        ShowDailog(PurchaseConfirm_Activity.this, getString(R.string.DailogAlert_Err_Title), result.split(";")[1], R.drawable.ic_warning, "OK_ERR");
                        MyApp.setOTP(null);
                    }

                    //if OK

                    Log.d("", result + " c est ca!!!!!!!!!");
                    if (result.startsWith("1")) {

                        // The reference is the text after the first ':' of the second field, up to
                        // any further ':', trimmed: "1;Ref: ABC123" gives "ABC123". The purchase
                        // is saved before the success dialog opens.
                        purchase.setReference(result.split(";")[1].split(":")[1].trim());
                        save_todb(purchase);

                        ShowDailog(PurchaseConfirm_Activity.this, getString(R.string.DailogAlert_Info_Title), result.split(";")[1], R.drawable.ic_ok, "OK");
                        MyApp.setOTP(null);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            mTask = null;
        }

    }
}
