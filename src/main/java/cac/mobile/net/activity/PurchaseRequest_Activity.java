/*
 * Takes a purchase request from the user: a cashier number typed in or read from a scan, an
 * amount, an account, a currency and an optional invoice text. The cashier number is first sent as
 * a merchant-info request through downloadWebRequest, and its semicolon-separated answer fills the
 * merchant list, decides whether the invoice text is mandatory and supplies that field's error
 * message. The OK button checks the form and opens a confirmation dialog whose confirm button
 * sends the purchase request itself through the same task. A successful answer is handed to
 * PurchaseConfirm_Activity and this screen closes. A bottom sheet lists purchases stored in the
 * local database, with a count, a total and a text filter.
 */
package cac.mobile.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.adapter.purchase_adapter;
import cac.mobile.net.data.entity.Merchant;
import cac.mobile.net.data.entity.MerchantCategory;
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single purchase request; it also registers as the purchase list adapter's callback
 * target, though both callbacks are left empty.
 */
public class PurchaseRequest_Activity extends AppCompatActivity implements purchase_adapter.AdapterCallbackkey {

    /**
     * Request code passed with the overlay-permission settings screen that askPermission opens.
     */
    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;
    /**
     * Static lists, replaced by new empty lists in every onCreate, so each new screen starts them
     * empty.
     */
    static List<MerchantCategory> m_category;
    static List<Merchant> merchantlist;
    /**
     * Holds "1" when the last merchant-info answer had "1" in field 7, which makes the invoice
     * text mandatory; any other value, the initial "0" included, leaves it optional.
     */
    String ifrequired = "0";
    RequestParam.Bill_Type bill_type;
    Spinner Acctspinner;
    /**
     * data holds the account string read from preferences in onCreate, from which setUpSpinner
     * builds the account spinner.
     */
    String data, AcctNo;
    EditText txtCashNo;
    EditText txtAmt;
    ImageButton qrbutton;
    LinearLayout layout, child;
    LinearLayout llMerchDetails;
    EditText invoice;
    TextView tvPosDetails;
    Button btnOk;
    Button btnCancel;
    ImageButton ibGetMerchantDetails;
    Toolbar toolbar;
    /**
     * The request currently running; onPostExecute and onCancelled set it back to null when it
     * ends.
     */
    downloadWebRequest mTask;
    RequestParam param;
    /**
     * Progress dialog of the latest request, created in onPreExecute and closed by onPostExecute
     * or by SetMerchantLabel; the local dialogs in ShowDailog share the name but never touch this
     * field.
     */
    SweetAlertDialog pDialog;
    /**
     * Complete text of the last merchant-info answer, saved by SetMerchantLabel.
     */
    String resStr;
    ListView listView;
    Spinner tfrCurrSpinner;
    RelativeLayout rev43;
    String paidAmount;
    EditText filtering;
    RecyclerView recyclerView;
    purchase_adapter adaptersc;
    /**
     * Purchase history rows; the history sheet and the filter both read this list, and it is
     * reassigned on every load.
     */
    List<Purchase> scratchlist;
    Switch mSASwitch;
    LinearLayout purchaselay;
    ArrayList<AccountListItem> list_of_Acct;
    BottomSheetDialog dialog1;
    FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mGetReference = mDatabase.getReference();
    private String paidCurr;
    List<Merchant> listmerchant;
    BottomSheetDialog dialog;
    /**
     * Error text for the invoice field, taken from field 8 of the merchant-info answer, or empty
     * when the answer has fewer than nine fields.
     */
    String message;
    RecyclerView recyclerViewtype;
    /**
     * Visibility of this scroll view decides what a failure does: while it is visible a lost
     * connection or an error dialog leaves the screen open, and when it is hidden they finish the
     * activity.
     */
    NestedScrollView s1;


    /**
     * Wires the form in order. History rows are requested early through getTasks2, before any
     * RecyclerView exists. setUpSpinner runs only after both spinners have been looked up, because
     * it fills the account spinner and the currency spinner together.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_purchase_request);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        purchaselay = (LinearLayout) findViewById(R.id.purchases);
        scratchlist = getTasks2();
        m_category = new ArrayList<MerchantCategory>();
        merchantlist = new ArrayList<Merchant>();
        // SettingsHelper keeps a static context, which is pointed at this activity before the
        // preference reads further down.
        SettingsHelper.context = PurchaseRequest_Activity.this;
        //toolbar
        toolbar = findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.PurchaseRequestViewTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listreq);

        dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogThemeNoFloating);

        //spinner

        Acctspinner = (Spinner) findViewById(R.id.POSAcctspinner);
        // setUpSpinner throws if this string has fewer than five semicolon-separated fields.
        data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);

        txtCashNo = (EditText) findViewById(R.id.CashierNotEditText);
        txtAmt = (EditText) findViewById(R.id.AmtEditText);
        qrbutton = (ImageButton) findViewById(R.id.Qrcode);

        invoice = (EditText) findViewById(R.id.detailORinvoice);
        rev43 = (RelativeLayout) findViewById(R.id.relativeLayout43);
        rev43.setVisibility(View.VISIBLE);
        ibGetMerchantDetails = (ImageButton) findViewById(R.id.ibGetMerchantDetails);



        // Every time focus leaves the cashier field a lookup starts, so leaving it empty or
        // holding non-digits shows the matching toast from GetMerchantInfoFromServer instead of
        // sending anything.
        txtCashNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                    GetMerchantInfoFromServer();

                }
            }
        });
        // Tapping the purchases area opens the history bottom sheet.
        purchaselay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog_history(PurchaseRequest_Activity.this);
            }
        });

        txtAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);

                }
            }
        });

        btnOk = (Button) findViewById(R.id.btnOK_EmailDailog);
        btnCancel = (Button) findViewById(R.id.btnCancel_EmailDailog);
        tfrCurrSpinner = (Spinner) findViewById(R.id.purchaseCurrSpinner);

        setUpSpinner(data);
        s1 = (NestedScrollView) findViewById(R.id.scrollView1);
        final InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        ibGetMerchantDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMerchantInfoFromServer();


            }
        });
        // ScanCodeActivity answers under request code 1, and onActivityResult reads its "result"
        // extra.
        qrbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ScanCodeActivity.class);
                startActivityForResult(i, 1);

            }
        });



        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // getCurrentFocus returns null when no view holds focus; the resulting
                // NullPointerException is caught so that the field checks below still run.
                try {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                } catch (Exception e) {
                    e.toString();
                }
                //empty
                if (txtAmt.getText().length() == 0) {
                    txtAmt.setError(getString(R.string.error_field_required));
                    return;
                }
                // The checks stop at the first failing field, in the order amount, invoice,
                // cashier number. Each marks its field with an error and returns without opening a
                // dialog. The invoice is only required after a merchant-info answer has set
                // ifrequired to "1", and its error text then comes from that answer's field 8.
                if (ifrequired.equals("1") & invoice.getText().length() == 0) {
                    invoice.setError(message);
                    return;
                }

                //empty
                if (txtCashNo.getText().length() == 0) {
                    txtCashNo.setError(getString(R.string.error_field_required));
                    return;
                }

                paidAmount = String.valueOf(txtAmt);
                // When every check passes, the confirmation text shows the typed amount followed
                // by the selected currency entry, so an amount of 500 reads "Purchase Request for
                // 500 " followed by that entry.
                paidCurr = tfrCurrSpinner.getSelectedItem().toString();
                ShowDailog(PurchaseRequest_Activity.this, getString(R.string.DailogAlert_Title), String.format("Purchase Request for %s %s", txtAmt.getText().toString(), paidCurr), R.drawable.ic_question, "OK_CANCEL");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        /********************** When the activity is recreated reapply the language *********************/
        if (savedInstanceState != null) {
            //Change Lang
            SettingsHelper.context = PurchaseRequest_Activity.this;
            // A recreated activity reapplies the stored language, matching what
            // onSaveInstanceState does before it saves.
            SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));

        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Validates the cashier field and then starts a merchant-info request. Empty text only shows a
     * short toast. Text with any non-digit, for example "12a", clears the field and shows a long
     * toast. A digit string such as "12345" is sent as Cashier_No together with the stored
     * security code, password and number, and the answer reaches SetMerchantLabel through
     * downloadWebRequest.
     */
    private void GetMerchantInfoFromServer() {
        String cashierNumber = txtCashNo.getText().toString();
        if (TextUtils.isEmpty(cashierNumber)) {
            Toast.makeText(PurchaseRequest_Activity.this, getString(R.string.enter_valid_epos_qr_code), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(cashierNumber)) {
            txtCashNo.setText("");
            Toast.makeText(PurchaseRequest_Activity.this, getString(R.string.invalid_epos_number), Toast.LENGTH_LONG).show();
        } else {
            SettingsHelper.context = getApplicationContext();

            param = new RequestParam(PurchaseRequest_Activity.this);
            param.request_type = RequestParam.Web_Request_Type.PurchaseMerchantInfo;
            param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
            param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
            param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
            param.Cashier_No = txtCashNo.getText().toString();

            mTask = new downloadWebRequest(param);
            // The task runs asynchronously, and its onPreExecute shows a non-cancelable progress
            // dialog before the network call begins.
            mTask.execute(WebHelper.urlStr);

        }
    }

    /**
     * Opens the system overlay-permission screen for this package, and its result returns to
     * onActivityResult under request code 2084.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    /**
     * Handles two kinds of result. ZXing's parseActivityResult returns null unless the request
     * code is that library's own, so the two toasts appear only for a ZXing scan. The
     * ScanCodeActivity answer under request code 1 is handled in the block further down.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The extra is read before any request code is checked, so a null intent simply gives a
        // null Result, which the code-1 branch then skips.
        String Result = data != null ? data.getStringExtra("result") : null;
        //code qr to read the data
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(PurchaseRequest_Activity.this, PurchaseRequest_Activity.this.getString(R.string.cancelled_epos), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(PurchaseRequest_Activity.this, PurchaseRequest_Activity.this.getString(R.string.scanned) + result.getContents(), Toast.LENGTH_LONG).show();
            }


        }


        // Result from ScanCodeActivity. A result longer than five characters with a ';' is read as
        // "cashier;amount". For example, "12345;500" fills cashier 12345 and amount 500 and opens
        // the confirmation at once. Exactly five characters is a bare cashier number. Anything
        // else fills nothing, but the lookup below still runs.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK && Result != null) {

                if (Result.length() > 5 && Result.contains(";")) {
                    txtCashNo.setText(Result.split(";")[0]);
                    txtAmt.setText(Result.split(";")[1]);
                    paidAmount = String.valueOf(txtAmt);
                    paidCurr = tfrCurrSpinner.getSelectedItem().toString();
                    ShowDailog(PurchaseRequest_Activity.this, getString(R.string.DailogAlert_Title), String.format("Purchase Request for %s %s", txtAmt.getText().toString(), paidCurr), R.drawable.ic_question, "OK_CANCEL");

                } else if (Result.length() == 5) {
                    txtCashNo.setText(Result);
                }

                // When a result fits neither form, this looks up whatever cashier number the field
                // already holds.
                GetMerchantInfoFromServer();

            }
            // A cancelled scan makes the cashier field focusable again, which undoes the lock that
            // SetMerchantLabel applies when field 7 is "1".
            if (resultCode == Activity.RESULT_CANCELED) {

                txtCashNo.setFocusable(true);

            }//fin scan

        }

    }

    /**
     * Back closes the screen directly, with no prompt even when the form is filled in.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The stored language is applied again before the state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            boolean flag = savedInstanceState.getBoolean("sState");


        }
    }

    /**
     * Final step of a successful purchase request. The raw server answer goes to
     * PurchaseConfirm_Activity as "Data" and the invoice text as "desc". finish then removes this
     * screen, so Back from the confirmation does not return to the filled form.
     */
    private void Confirm(String res) {

        Intent i = new Intent(getApplicationContext(), PurchaseConfirm_Activity.class);
        i.putExtra("Data", res);
        i.putExtra("desc", invoice.getText().toString());
        startActivity(i);

        finish();
    }

    /**
     * Applies a merchant-info answer split on ';'. Fields 1 to 6 are read directly, so an answer
     * with fewer than seven fields throws ArrayIndexOutOfBoundsException. Field 7, when present,
     * sets ifrequired, and when it is "1" it also stops the cashier field from taking focus.
     * getListViewParam fills the list and, as a side effect, sets message. The request's progress
     * dialog is hidden last.
     */
    private void SetMerchantLabel(String res) {

        String[] strArray = res.split(";");
        StringBuilder sb = new StringBuilder();


        ArrayList<ListViewItemClass2> list = getListViewParam(res.split(";"));
        resStr = res;
        listView.setAdapter(new ListViewAdapter2(PurchaseRequest_Activity.this, list));
        listView.setVisibility(View.VISIBLE);
        // For an answer "0;a;b;c;d;e;f;1", ifrequired becomes "1"; a seven-field answer resets it
        // to "0".
        if (strArray.length >= 8) {
            ifrequired = strArray[7];
        } else ifrequired = "0";
        // The builder collects each non-empty field among 1 to 6 behind its label, in the order 1,
        // 4, 3, 2, 5, 6, one per line, with no newline after field 6.
        if (!TextUtils.isEmpty(strArray[1])) {
            sb.append(getString(R.string.merchant_no_scan) + strArray[1] + "\n");
        }
        if (!TextUtils.isEmpty(strArray[4])) {
            sb.append(getString(R.string.merchant_name_scan) + strArray[4] + "\n");
        }
        if (!TextUtils.isEmpty(strArray[3])) {
            sb.append(getString(R.string.epos_number_scan) + strArray[3] + "\n");
        }
        if (!TextUtils.isEmpty(strArray[2])) {
            sb.append(getString(R.string.epos_mobile_scan) + strArray[2] + "\n");
        }

        if (!TextUtils.isEmpty(strArray[5])) {
            sb.append(getString(R.string.merchant_address_scan) + strArray[5] + "\n");
        }

        if (!TextUtils.isEmpty(strArray[6])) {
            sb.append(getString(R.string.cashier_name_scan) + strArray[6]);
        }
        if (strArray.length >= 8) {
            if (strArray[7].equals("1"))
                txtCashNo.setFocusable(false);
        }
        pDialog.hide();
    }

    /**
     * Shows the custom_dialogbox layout with the given message. Only for Action "OK_CANCEL" does
     * the yes button get a listener, and that listener builds a purchase request from the form and
     * sends it. The account is sent as the spinner text with its four-space separator turned into
     * ':', so an entry "b    c" is sent as "b:c".
     */
    public void ShowCustomeDailog(final Context context, String title, String message, int icon, String Action) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialogbox, null);
        TextView text = (TextView) dialogView.findViewById(R.id.txt_msg);
        ImageView ImglImageView = (ImageView) dialogView.findViewById(R.id.imageView1);
        text.setText(message);
        Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);

        builder.setCancelable(false);
        if (Action.equals("OK_CANCEL")) {
            //Sets the yes button listener
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    SettingsHelper.context = getApplicationContext();

                    param = new RequestParam(PurchaseRequest_Activity.this);
                    param.request_type = RequestParam.Web_Request_Type.PurchaseRquest;

                    if (s1.getVisibility() == View.VISIBLE) {
                        param.acctNo = Acctspinner.getSelectedItem().toString().replace("    ", ":");
                        param.amount = txtAmt.getText().toString();
                    } else {

                        param.acctNo = Acctspinner.getSelectedItem().toString().replace("    ", ":");
                        param.amount = txtAmt.getText().toString();
                    }

                    param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                    param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                    param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                    param.amount = txtAmt.getText().toString();
                    param.bill_type = RequestParam.Bill_Type.Purchase;
                    param.currency = tfrCurrSpinner.getSelectedItem().toString();
                    param.transferDescription = invoice.getText().toString();
                    param.Cashier_No = txtCashNo.getText().toString();

                    mTask = new downloadWebRequest(param);
                    mTask.execute(WebHelper.urlStr);


                }
            });
        }

        builder.setView(dialogView);
        // Create the alert dialog
        AlertDialog dialog = builder.show();
    }

    /**
     * Shows a SweetAlertDialog whose style and buttons depend on Action. "YES_NO" and "OK_CANCEL"
     * give a warning with OK and Abort, "OK_ERR" an error showing the message, and "OK" a success
     * showing the title only. Under "YES_NO", OK finishes the activity; under "OK_CANCEL", OK
     * sends the purchase request. The context argument is used only for button colours.
     */
    public void ShowDailog(final Context context, String title, String message, int icon, String Action) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialogbox, null);
        TextView text = (TextView) dialogView.findViewById(R.id.txt_msg);
        text.setText(message);
        builder.setTitle(title);

        builder.setCancelable(false);
        builder.setIcon(icon);


        builder.setMessage(getString(R.string.DailogAlert_SendMessage));
        builder.setMessage(message);
        if (Action.equals("YES_NO")) {

            // This is a local dialog, separate from the pDialog field that holds request progress.
            SweetAlertDialog pDialog = new SweetAlertDialog(PurchaseRequest_Activity.this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText(title);
            pDialog.setContentText(getString(R.string.DailogAlert_SendMessage));
            pDialog.setConfirmText("OK");
            pDialog.setCancelText("Abort");
            pDialog.setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor));
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override

                public void onClick(SweetAlertDialog sDialog) {

                    // OK in this style aborts: the dialog is restyled as a success, cancelled, and
                    // the activity finished.
                    sDialog.setTitleText("Aborted!")
                            .setContentText("!")
                            .setConfirmText("OK")
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sDialog.cancel();
                    finish();
                }
            });
            pDialog.setCancelButtonBackgroundColor(context.getColor(R.color.yellow));
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    // Abort only closes the dialog and leaves the form as it was.
                    sweetAlertDialog
                            .setConfirmText("OK")
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.cancel();
                }
            })
                    .show();

        } else if (Action.equals("OK_CANCEL")) {

            SweetAlertDialog pDialog = new SweetAlertDialog(PurchaseRequest_Activity.this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText(title);
            pDialog.setContentText(getString(R.string.DailogAlert_SendMessage));
            pDialog.setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor));
            pDialog.setConfirmText("OK");
            pDialog.setCancelText("Abort");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override

                public void onClick(SweetAlertDialog sDialog) {

                    // A scanned code opens this dialog before its merchant lookup, so the OK
                    // button's invoice check is made again here, once the lookup has answered.
                    if (ifrequired.equals("1") & invoice.getText().length() == 0) {
                        sDialog.cancel();
                        invoice.setError(PurchaseRequest_Activity.this.message);
                        return;
                    }
                    SettingsHelper.context = getApplicationContext();

                    param = new RequestParam(PurchaseRequest_Activity.this);
                    param.request_type = RequestParam.Web_Request_Type.PurchaseRquest;
                    // The account number is the spinner text before its four-space separator, so
                    // for "b    c" it is "b".
                    param.acctNo = Acctspinner.getSelectedItem().toString().split("    ")[0];
                    param.currency = tfrCurrSpinner.getSelectedItem().toString();
                    param.bill_type = RequestParam.Bill_Type.Purchase;
                    param.Cashier_No = txtCashNo.getText().toString();
                    param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                    param.amount = txtAmt.getText().toString();
                    param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                    param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                    param.transferDescription = invoice.getText().toString();

                    // The answer returns to downloadWebRequest.onPostExecute, which passes a
                    // success on to Confirm.
                    mTask = new downloadWebRequest(param);
                    mTask.execute(WebHelper.urlStr);

                    sDialog.cancel();


                }
            });
            pDialog.setCancelButtonBackgroundColor(context.getColor(R.color.yellow));
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    // Abort closes the dialog without sending anything, and the form stays filled.
                    sweetAlertDialog
                            .setConfirmText("OK")
                            .setConfirmClickListener(null)
                            .setContentText("Operation Has been Aborted")
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.cancel();
                }
            })

                    .show();

            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else if (Action.equals("OK_ERR")) {

            // Shows the server's error message. Closing it finishes the activity only while s1 is
            // hidden, the same rule a lost connection follows.
            SweetAlertDialog pDialog = new SweetAlertDialog(PurchaseRequest_Activity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title)
                    .setContentText(message)
                    .setConfirmText("OK")
                    .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override

                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            if (s1.getVisibility() == View.VISIBLE) {

                            } else {
                                finish();
                            }

                        }
                    })
                    .show();
        } else if (Action.equals("OK")) {

            // Success style with the title only; OK just closes the dialog.
            SweetAlertDialog pDialog = new SweetAlertDialog(PurchaseRequest_Activity.this, SweetAlertDialog.SUCCESS_TYPE);
            pDialog.setTitleText(title)
                    .setConfirmText("OK")
                    .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override

                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();

                        }
                    })
                    .show();

        }
    }

    /**
     * Builds the two rows shown in listView: field 3 under the Merchant_Name label and field 6
     * under the cashier label. It needs at least seven fields. As a side effect it sets message
     * from field 8, or to empty when the answer has eight fields or fewer, so every merchant-info
     * answer replaces the invoice error text.
     */
    private ArrayList<ListViewItemClass2> getListViewParam(String[] strArray) {
        if (strArray.length > 8) {
            message = strArray[8];
        } else message = "";
        ArrayList<ListViewItemClass2> list = new ArrayList<>();
        ListViewItemClass2 lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.Merchant_Name));
        lvic.setitemStatus(strArray[3].toString());
        lvic.setIcon(R.drawable.ic_menu_recipient);
        list.add(lvic);
        lvic = new ListViewItemClass2();
        lvic.setitemName(getString(R.string.CashierLabel));
        lvic.setitemStatus(strArray[6].toString());
        lvic.setIcon(R.drawable.ic_action_user);
        list.add(lvic);

        return list;
    }

    /**
     * Fills the account spinner from field 4 of the semicolon-separated account data. That field
     * holds accounts separated by ':'. Each account is split on '_', and parts 1 and 2 are joined
     * by four spaces, so "a_b_c" becomes the entry "b    c", which the purchase code later splits
     * or rewrites at those spaces. Data with fewer than five fields, or an account with fewer than
     * three parts, throws.
     */
    private void setUpSpinner(String data) {
        List<String> categories = new ArrayList<String>();
        List<String> categories2 = new ArrayList<String>();
        List<String> categories3 = new ArrayList<String>();

        String[] arrayData = data.split(";")[4].split(":");
        for (String account : arrayData) {
            categories.add(account.split("_")[1] + "    " + account.split("_")[2]);
            categories2.add(account.split("_")[1] + "    " + account.split("_")[2]);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        Acctspinner.setAdapter(dataAdapter);


        categories2.add(getString(R.string.ToOtherAccount));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories2);
        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

//Currency
        categories3.add(getString(R.string.DJF));
        categories3.add(getString(R.string.USD));

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories3);

        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tfrCurrSpinner.setAdapter(dataAdapter3);
    }

    public void imageloader() {
        final String url = "gs://storage-bucket.example/1.png";
        StorageReference imgRef = FirebaseStorage.getInstance().getReferenceFromUrl(url);


        ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);

    }


    /**
     * Opens a bottom sheet of stored purchases. The local GetTasks reads them on a background
     * thread, so the sheet appears first and fills in when onPostExecute runs. That step also
     * shows the count and the DJF total, or the empty views when there are no rows. The search
     * box's watcher calls filter on every change.
     */
    public void showDialog_history(Activity activity) {

        dialog1 = new BottomSheetDialog(this, R.style.BottomSheetDialogThemeNoFloating);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(true);
        dialog1.setContentView(R.layout.dialog_purchase);
        TextView stp;
        LinearLayout resume;

        stp = (TextView) dialog1.findViewById(R.id.stp);
        resume = (LinearLayout) dialog1.findViewById(R.id.resumer);
        stp.setVisibility(View.VISIBLE);
        filtering = (EditText) dialog1.findViewById(R.id.searchcard);
        TextView number_of_payment, Total_amount;
        ImageView empty;

        number_of_payment = (TextView) dialog1.findViewById(R.id.no_of_payment);
        Total_amount = (TextView) dialog1.findViewById(R.id.total);
        empty = (ImageView) dialog1.findViewById(R.id.empty);
        TextView nothing_toshow;
        nothing_toshow = (TextView) dialog1.findViewById(R.id.nothing_toshow);
        ProgressBar updateProgress = (ProgressBar) dialog1.findViewById(R.id.updateProgress);
        updateProgress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        // Once shown, the sheet's frame gets a transparent background and is expanded to full
        // height.
        dialog1.setOnShowListener(new DialogInterface.OnShowListener() {


            public void onShow(DialogInterface dialog) {

                final FrameLayout bottomSheet =
                        (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        recyclerView = (RecyclerView) dialog1.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        scratchlist = new ArrayList<Purchase>();

        class GetTasks extends AsyncTask<Void, Void, List<Purchase>> {

            @Override
            protected List<Purchase> doInBackground(Void... voids) {
                List<Purchase> taskList = db_scratch
                        .getInstance(PurchaseRequest_Activity.this)
                        .getAppDatabase()
                        .purchaseDao()
                        .getAll();
                return taskList;
            }

            @Override
            protected void onPostExecute(List<Purchase> tasks) {
                super.onPostExecute(tasks);
                // newest purchases first
                scratchlist.clear();
                for (int i = tasks.size() - 1; i >= 0; i--) {
                    scratchlist.add(tasks.get(i));
                }
                // The adapter receives the reversed copy, and scratchlist is then pointed at the
                // database's own list, which is the one filter searches.
                adaptersc = new purchase_adapter(scratchlist, PurchaseRequest_Activity.this);
                recyclerView.setAdapter(adaptersc);
                scratchlist = tasks;
                // With no rows, the summary and search box are hidden and the empty image and text
                // are shown; with rows, the count and total appear.
                if (tasks.size() == 0) {
                    stp.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    resume.setVisibility(View.GONE);
                    nothing_toshow.setVisibility(View.VISIBLE);
                    filtering.setVisibility(View.GONE);
                } else if (tasks.size() > 0) {
                    resume.setVisibility(View.VISIBLE);
                    {
                        empty.setVisibility(View.GONE);
                        nothing_toshow.setVisibility(View.GONE);
                        int total = 0;
                        filtering.setVisibility(View.VISIBLE);

                        for (int i = 0; i <= tasks.size() - 1; i++) {
                            // Amounts are stored as text such as "500 DJF". The suffix is stripped
                            // and the rest parsed as an int, so "500 DJF" and "250 DJF" show "750
                            // DJF"; USD counts at 178 DJF. A value like "12.5 DJF" throws
                            // NumberFormatException.
                            if (tasks.get(i).getAmount().contains("DJF")) {
                                total = Integer.valueOf(tasks.get(i).getAmount().replaceAll("DJF", "").trim()) + total;
                            } else if (tasks.get(i).getAmount().contains("USD")) {
                                total = Integer.valueOf(tasks.get(i).getAmount().replaceAll("USD", "").trim()) * 178 + total;

                            }

                            // Amounts with neither suffix add nothing. For "2 USD" and "100 DJF"
                            // the label ends as "456 DJF", that is 2 × 178 + 100.
                            Total_amount.setText(String.valueOf(total) + " DJF");
                            number_of_payment.setText(String.valueOf(scratchlist.size()));
                        }
                    }
                }

            }
        }
        // The load starts before the sheet is shown, so typing before it completes filters
        // whatever scratchlist holds at that moment.
        GetTasks st = new GetTasks();
        st.execute();
        dialog1.show();
        filtering.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * Callbacks required by AdapterCallbackkey; neither one changes anything on this screen.
     */
    @Override
    public void onMethodCallback(String yourValue) {

    }

    @Override
    public void onDeleteCall(String value) {

    }

    /**
     * Keeps each stored purchase whose cashier number, merchant, date or amount contains the text,
     * then hands the result to the adapter. Matching is case-sensitive. An empty text keeps every
     * row, because every string contains "".
     */
    public void filter(final String text) {

        // Creating a new array list to filter our data.
        List<Purchase> filteredList = new ArrayList<>();
        // Looping through the list and adding the item to filtered list...
        for (Purchase task : scratchlist) {
            if (task.getCashier_no().contains(text) | task.getMerchant().contains(text) | task.getDate().contains(text) | task.getAmount().contains(text) | task.getCashier_no().contains(text)) {
                // adding matched item to filtered list...
                filteredList.add(task);
            }
        }

        adaptersc.filterList(filteredList);

    }

    /**
     * Returns the empty list created at the start right away; the database result arrives later
     * and replaces the field only once the history sheet's list exists.
     */
    public List<Purchase> getTasks2() {
        scratchlist = new ArrayList<Purchase>();

        class GetTasks extends AsyncTask<Void, Void, List<Purchase>> {

            @Override
            protected List<Purchase> doInBackground(Void... voids) {
                List<Purchase> taskList = db_scratch
                        .getInstance(PurchaseRequest_Activity.this)
                        .getAppDatabase()
                        .purchaseDao()
                        .getAll();
                return taskList;

            }


            @Override
            protected void onPostExecute(List<Purchase> tasks) {
                super.onPostExecute(tasks);

                // recyclerView is set only by showDialog_history, so before that sheet opens this
                // throws and the catch drops the loaded list, leaving scratchlist empty.
                try {
                    adaptersc = new purchase_adapter(tasks, PurchaseRequest_Activity.this);
                    recyclerView.setAdapter(adaptersc);
                    scratchlist = tasks;
                } catch (Exception e) {
                }


            }

        }

        GetTasks gt = new GetTasks();
        gt.execute();
        return scratchlist;

    }

    /**
     * Runs one web request built from a RequestParam. onPreExecute shows a non-cancelable progress
     * dialog, doInBackground sends the request to the given URL through MyApp.downloadUrl, and
     * onPostExecute routes the text answer by request type. An AsyncTask can be executed only
     * once, so each request creates a new instance.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {

        private RequestParam requestParam;
        private int count = 0;

        public downloadWebRequest(RequestParam obj) {
            requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(PurchaseRequest_Activity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getColor(R.color.BankColor));
            pDialog.setTitleText(getString(R.string.progressDialog_Title));
            pDialog.setCancelable(false);

            pDialog.setContentText(getString(R.string.progressDialog_Msg));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException returns null, which onPostExecute reports as no connection; other
                // exceptions are not caught here.
                return MyApp.downloadUrl(params[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }


        @Override
        protected void onPostExecute(String result) {
            // Releases the portrait lock set in onCreate and lets the sensor choose the
            // orientation from now on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mTask = null;


            // With no answer, the progress dialog closes, a toast reports no connection, and the
            // activity finishes unless s1 is visible.
            if (result == null) {
                pDialog.dismissWithAnimation();
                Toast.makeText(PurchaseRequest_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();

                if (s1.getVisibility() == View.VISIBLE) {

                } else {
                    finish();
                }
            } else if (result != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismissWithAnimation();
                }

                // An answer starting with "2" is an error whose text is field 1, so "2;msg" shows
                // "msg". A bare "2" with no ';' has no field 1 and throws here.
                if (result.startsWith("2")) {
                    ShowDailog(PurchaseRequest_Activity.this, getString(R.string.DailogAlert_Err_Title), result.split(";")[1], R.drawable.ic_warning, "OK_ERR");
                } else {
                    Log.d("", result + "resultapi");

                    // Any other answer counts as success. A merchant-info request fills the
                    // merchant details, and a purchase request goes to Confirm, which closes this
                    // screen.
                    if (requestParam.request_type == RequestParam.Web_Request_Type.PurchaseMerchantInfo) {
                        SetMerchantLabel(result);
                    } else {
                        Confirm(result);
                    }

                }
            }
        }

        /**
         * Cancellation only clears the reference; no dialog is closed here.
         */
        @Override
        protected void onCancelled() {
            mTask = null;
        }
    }
}
