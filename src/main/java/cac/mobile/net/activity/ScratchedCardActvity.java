/*
 * Lets the user pick an account and a card denomination, then sends a bill request to the web
 * service. When the reply's first field is "1", it hands the reply tokens on to
 * BillPaymentConfirmActivity. The OK handler builds a RequestParam from stored preferences and
 * runs downloadWebRequest, whose onPostExecute passes the reply text to ProcessRequest. A bottom
 * sheet lists Scratch rows read from a local database on a background task and filters them as the
 * user types, and save_todb inserts rows into the same table. USSD codes can also be sent through
 * TelephonyManager on API 26 and later, with replies mapped by ussdresponse to an error or success
 * alert. Fields such as scratchlist, adaptersc, recyclerView and progressDialog are shared between
 * these callbacks, so the history sheet must be built before filter or getTasks can use them.
 */
package cac.mobile.net.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.adapter.Scratch_adapter;
import cac.mobile.net.data.entity.Scratch;
import cac.mobile.net.data.entity.db_scratch;
import cac.mobile.net.designe.ListViewAdapter2;
import cac.mobile.net.designe.ListViewItemClass2;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.RequestParam.Bill_Type;
import cac.mobile.net.helper.RequestParam.Web_Request_Type;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.UtilityHelper;
import cac.mobile.net.helper.WebHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScratchedCardActvity extends AppCompatActivity implements Scratch_adapter.AdapterCallbackkey {
    Button okbtn, cancekbtn;
    RelativeLayout ly;
    EditText reMobile;
    CheckBox ch, recharge;
    /**
     * Rows loaded by the history sheet's background task; filter reads it to build the narrowed
     * list, and it stays unset until a load returns at least one row.
     */
    List<Scratch> scratchlist;
    Spinner scAcctSpinner, rdg;
    Toolbar toolbar;
    /**
     * Adapter shown in the history sheet's RecyclerView, replaced on each load and given filtered
     * lists by filter.
     */
    Scratch_adapter adaptersc;
    RequestParam param;
    /**
     * Raw reply text from the last web request, set in onPostExecute before it is handed to
     * ProcessRequest.
     */
    String resStr;
    RecyclerView recyclerView;
    LinearLayout.LayoutParams layoutParams;
    /**
     * The current history bottom sheet, kept as a field so the show listener can look up its
     * bottom sheet frame.
     */
    BottomSheetDialog dialog;
    EditText filtering;
    LinearLayout hid;
    /**
     * Read by getListViewParam, which only builds items while this is 0, and the shown code never
     * changes it.
     */
    int count = 0;
    ListViewAdapter2 listViewAdapter2;
    String act;
    LinearLayout rep;
    LinearLayout repline;

    /**
     * Created in onPreExecute and dismissed in onPostExecute of downloadWebRequest, so both
     * callbacks share it through this field.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scratched_card);
        rep = findViewById(R.id.card_show);
        // A non-null bundle means the activity is being recreated, so the saved app language is
        // read again and applied.
        if (b != null) {
            SettingsHelper.context = this;
            String alang = SettingsHelper.getStrPreference(SettingsHelper.App_Lang);
            SettingsHelper.applyLocale(alang);
        }
        toolbar = findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.MtnSCTitle);
        repline = findViewById(R.id.repline);

        final String[] listDataChild = new String[]{"1.combo", "2.data", "3.Tempo"};
        final String[] listDataChild1 = new String[]{"1.Classic", "2.Median", "3.Premium"};
        final String[] listDataChild3 = new String[]{"1.Express", "2.Decouverte", "3.Evasion", "4.Confort"};

        // Each call turns a label array into list items with a status text and an icon, and only
        // the first list is handed to the adapter.
        ArrayList<ListViewItemClass2> listViewParam = getListViewParam(listDataChild);
        ArrayList<ListViewItemClass2> listViewParam1 = getListViewParam(listDataChild1);
        ArrayList<ListViewItemClass2> listViewParam3 = getListViewParam(listDataChild3);

        listViewAdapter2 = new ListViewAdapter2(ScratchedCardActvity.this, listViewParam);
        ly = findViewById(R.id.Recipient_RelativeLayout);
        // The recipient row starts hidden and is only shown while the checkbox is ticked.
        ly.setVisibility(View.GONE);
        rdg = findViewById(R.id.Mtn_SC_RadioGroup);
        scAcctSpinner = findViewById(R.id.SCAcctSpinner);
        reMobile = findViewById(R.id.txtCardReceiver);
        ch = findViewById(R.id.chk_scard);
        repline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog_history(ScratchedCardActvity.this);
            }
        });
        ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Clearing the field on each tick means a number typed earlier is not sent by
                // mistake.
                if (b) {
                    reMobile.setText("");
                    ly.setVisibility(View.VISIBLE);
                } else {
                    ly.setVisibility(View.GONE);
                }
            }
        });
        buildRadioGroup();
        // Fetched once here and captured by the OK listener to close the soft keyboard before
        // validating.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        okbtn = findViewById(R.id.btnOK_MTNSCDailog);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (ScratchedCardActvity.this.getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(ScratchedCardActvity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    String Ben_no = "";
                    // With the box ticked the recipient must be longer than 5 characters, so
                    // "12345" is rejected with a toast and no request is built.
                    if (ch.isChecked()) {
                        if (reMobile.getText().length() > 5) {
                            Ben_no = reMobile.getText().toString();
                        } else {
                            Toast.makeText(ScratchedCardActvity.this, "Invalid Recepinte Mobile", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    try {
                        WebHelper.context = ScratchedCardActvity.this;
                        SettingsHelper.context = ScratchedCardActvity.this;
                        // Every click builds a new RequestParam, filled from the stored number,
                        // security code and password preferences.
                        param = new RequestParam(ScratchedCardActvity.this);
                        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                        // Ben_no is still empty when the box is unticked, so the recipient field
                        // of the request is left untouched in that case.
                        if (Ben_no.length() > 5) {
                            param.Ben_no = Ben_no;
                        }
                        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                        param.request_type = Web_Request_Type.BillRequest;
                        param.bill_type = Bill_Type.Evatis_SC_Card;
                        // The account number is the first 10 characters of the spinner label, so
                        // part 1 of each account must be 10 characters or longer. If it is
                        // shorter, or nothing is selected, the inner catch logs the error and the
                        // outer one shows a toast; no request is sent.
                        param.acctNo = scAcctSpinner.getSelectedItem().toString().substring(0, 10);
                        // The denomination is sent as the visible text of the selected entry from
                        // the Evatis_Card string array.
                        param.Card_Denomin = rdg.getSelectedItem().toString();
                        // The request only starts when the network check passes, otherwise a
                        // no-internet toast is shown.
                        if (WebHelper.isNetworkAvailable()) {
                            (new downloadWebRequest(param)).execute(WebHelper.urlStr);
                        } else {
                            Toast.makeText(ScratchedCardActvity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // The error is logged and then rethrown, so the outer catch turns any
                        // failure in building the request into the select-an-account toast.
                        Log.d("Error: ", e.getMessage());
                        throw e;
                    }
                } catch (Exception i) {
                    Toast.makeText(ScratchedCardActvity.this, "please select an account or cancel to exit.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancekbtn = findViewById(R.id.btnCancel_MTNSCDailog);
        cancekbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Closes the form without sending a request.
finish();
            }
        });
    }

    /**
     * Fills the denomination spinner from a string resource array, then builds the account spinner
     * from the stored account data preference.
     */
    public void buildRadioGroup() {
        List<String> answers = new ArrayList<String>();
        for (String ans : getResources().getStringArray(R.array.Evatis_Card)) {
            answers.add(ans);
        }
        ArrayAdapter<String> adaptervalueTX3 = new ArrayAdapter<String>(ScratchedCardActvity.this, android.R.layout.simple_spinner_item, answers);
        adaptervalueTX3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rdg.setAdapter(adaptervalueTX3);
        // The preference helper reads through a static context, so it is pointed at this activity
        // before the read.
        SettingsHelper.context = this;
        String data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        setUpSpinner(data);
    }

    /**
     * Expects a ';'-separated string with at least five fields; the fifth holds ':'-separated
     * accounts, each '_'-separated with at least three parts.
     */
    private void setUpSpinner(String param) {
        List<String> answers = new ArrayList<String>();
        List<String> answers_num = new ArrayList<String>();
        List<String> param1 = new ArrayList<String>();
        String[] token1 = param.split(";");

        // For an item "a_0123456789_Savings", parts 1 and 2 joined by four spaces give the label
        // "0123456789    Savings". The OK handler's substring(0, 10) then recovers "0123456789".
        for (String item : token1[4].split(":")) {
            answers.add(item.split("_")[1] + "    " + item.split("_")[2]);
            answers_num.add(item.split("_")[1] + "    " + item.split("_")[2]);
        }
        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(ScratchedCardActvity.this, android.R.layout.simple_spinner_item, answers);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scAcctSpinner.setAdapter(spinner_adapter);
    }

      /**
       * Splits the reply on ';' and opens the confirmation screen when the first field is "1". Any
       * other first field shows an alert whose message is the second field.
       */
      public void ProcessRequest(String response) {
        Bundle b;
        Intent i;
        String[] token = response.split(";");
        switch (token[0]) {
            case "1":
                try {
                    i = new Intent();
                    i.setClass(this, BillPaymentConfirmActivity.class);
                    b = new Bundle();
                    // The whole token array is passed on, so the confirmation screen receives
                    // every reply field, including the leading "1".
                    b.putStringArray("b_tokens", token);
                    b.putSerializable("b_type", Bill_Type.Evatis_SC_Card);
                    // The bill type is stored both in the extras and in MyApp.
                    MyApp.setBillType(Bill_Type.Evatis_SC_Card);
                    i.putExtras(b);
                    // The activity is finished right after the start, so back from the
                    // confirmation screen does not return to this form.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    Log.d("TAG", "Exception: " + e.getMessage());
                }
                break;
            default:
                // For a reply such as "0;Insufficient" this shows "Insufficient"; a reply with no
                // ';' has no second field and throws here.
                MyApp.ShowDailog(this, getString(R.string.DailogAlert_Err_Title), token[1], R.drawable.ic_warning, "OK");
                break;
        }
    }

    /**
     * Builds the history bottom sheet and loads saved rows on a background task. The spinner stays
     * visible until the rows arrive, and typing in the search box then narrows the list through
     * filter.
     */
    public void showDialog_history(Activity activity) {
                dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogThemeNoFloating);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_recycle);
                final TextView textStatus = (TextView) dialog.findViewById(R.id.stp);
                textStatus.setVisibility(View.GONE);
                filtering = dialog.findViewById(R.id.searchcard);
                final ImageView empty = (ImageView) dialog.findViewById(R.id.empty);
                final TextView nothing_toshow = (TextView) dialog.findViewById(R.id.nothing_toshow);
                final ProgressBar bar = dialog.findViewById(R.id.updateProgress);
                bar.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The lookup runs once the sheet is shown, so the frame exists. The frame
                        // is made transparent and opened fully expanded instead of at its peek
                        // height.
                        FrameLayout bottomSheet = (FrameLayout) ScratchedCardActvity.this.dialog.findViewById(R.id.design_bottom_sheet);
                        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
                final Button btndialog = dialog.findViewById(R.id.btndialog);
                btndialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);
                recyclerView.setLayoutManager(new LinearLayoutManager(ScratchedCardActvity.this));
                // Reads every stored Scratch row off the main thread, since Room-style DAOs are
                // used here, then updates the sheet on the main thread.
                class GetTasks extends AsyncTask<Void, Void, List<Scratch>> {

                    @Override
                    protected List<Scratch> doInBackground(Void... voids) {
                        List<Scratch> taskList = db_scratch
                                .getInstance(getApplicationContext())
                                .getAppDatabase()
                                .scratchDao()
                                .getAll();
                        return taskList;
                    }

                    @Override
                    protected void onPostExecute(List<Scratch> tasks) {
                        super.onPostExecute(tasks);
                        // With no rows the empty message is shown and the close button and search
                        // box are hidden, so filter cannot be reached with scratchlist still
                        // unset.
                        if (tasks.size() == 0) {
                            empty.setVisibility(View.GONE);
                            nothing_toshow.setVisibility(View.VISIBLE);
                            btndialog.setVisibility(View.GONE);
                            filtering.setVisibility(View.GONE);
                        } else if (tasks.size() > 0) {
                            scratchlist = tasks;
                            btndialog.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            nothing_toshow.setVisibility(View.GONE);
                            filtering.setVisibility(View.VISIBLE);
                        }
                        // The adapter is set even for an empty list, so the RecyclerView shows no
                        // stale rows.
                        adaptersc = new Scratch_adapter(tasks, ScratchedCardActvity.this);
                        recyclerView.setAdapter(adaptersc);
                        bar.setVisibility(View.GONE);
                    }
                }
                GetTasks gt = new GetTasks();
                gt.execute();
                dialog.show();

        // The watcher is added after show, but the search box stays hidden until rows arrive, so
        // typing only starts once scratchlist is filled.
        filtering.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each edit refilters the full stored list, so deleting characters widens the
                // results again.
                String text = filtering.getText().toString();
                filter(text);
            }
        });

    }

    /**
     * Reloads all rows into scratchlist and the current adapter. It needs recyclerView, which is
     * only assigned once showDialog_history has run.
     */
    private void getTasks() {
        scratchlist = new ArrayList<>();

        class GetTasks extends AsyncTask<Void, Void, List<Scratch>> {

            @Override
            protected List<Scratch> doInBackground(Void... voids) {
                List<Scratch> taskList = db_scratch
                        .getInstance(getApplicationContext())
                        .getAppDatabase()
                        .scratchDao()
                        .getAll();
                scratchlist = taskList;
                return taskList;
            }

            @Override
            protected void onPostExecute(List<Scratch> tasks) {
                super.onPostExecute(tasks);
                // An empty result leaves the current adapter in place.
                if (tasks.size() == 0) {
                    return;
                }
                adaptersc = new Scratch_adapter(tasks, ScratchedCardActvity.this);
                recyclerView.setAdapter(adaptersc);
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }

    /**
     * Stores one row with the given key and type plus today's date, inserting on a background
     * thread.
     */
    public void save_todb(String card_key, String card_type) {

        class SaveTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                Date c = Calendar.getInstance().getTime();
                System.out.println("Current time => " + c);
                // The date is stored as text in the device locale, as two-digit day, abbreviated
                // month and four-digit year, and filter matches against this text.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                Scratch scratch = new Scratch();
                scratch.setDate(formattedDate);
                // The source-account field gets the fixed value "test" for every row saved here.
                scratch.setFrom_ac("test");
                scratch.setScratch_type(card_type);
                scratch.setScratch_key(card_key);

                db_scratch
                        .getInstance(getApplicationContext())
                        .getAppDatabase()
                        .scratchDao()
                        .insert(scratch);
                Log.d("S", "Successfuly saved tolocaol DB Scratch Card!" + card_key);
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
     * Keeps rows whose key, type or date contains the text, case-sensitively, and pushes the
     * result to the adapter without changing scratchlist.
     */
    public void filter(String text) {
        List<Scratch> temp = new ArrayList();
        for (Scratch d : scratchlist) {
            // The non-short-circuit '|' calls all three getters on every row, so a null key, type
            // or date throws even when an earlier part already matched.
            if (d.getScratch_key().contains(text) | d.getScratch_type().contains(text) | d.getDate().contains(text)) {
                temp.add(d);
            }
        }
        adaptersc.filterList(temp);
    }

      /**
       * Turns each label into an item with an empty status and the ic_off icon, then overrides
       * both for the labels the switch knows.
       */
      private ArrayList<ListViewItemClass2> getListViewParam(String[] token) {
        int i;
        ArrayList<ListViewItemClass2> tmp = new ArrayList<>();
        ListViewItemClass2 lvic;
        for (i = 0; i < token.length; ++i) {
            lvic = new ListViewItemClass2();
            lvic.setitemName(token[i]);
            lvic.setitemStatus("");
            lvic.setIcon(R.drawable.ic_off);
            if (count == 0)
            {
                // For "3.Premium" the status becomes "Premium" with the ic_best_offer icon;
                // "1.Classic" hits the default case and keeps the empty status and ic_off icon.
                switch (token[i]) {
                    case "1.combo":
                        lvic.setitemStatus("offer internet & Calls");
                        lvic.setIcon(R.drawable.ic_box);
                        break;
                  case "2.data":
                        lvic.setitemStatus("Internet Offer");
                        lvic.setIcon(R.drawable.ic_box);
                        break;
                    case "3.Tempo":
                        lvic.setitemStatus("TEMPO");
                        lvic.setIcon(R.drawable.ic_box);
                        break;
                    case "3.Premium":
                        lvic.setitemStatus("Premium");
                        lvic.setIcon(R.drawable.ic_best_offer);
                        break;
                    case "4.Confort":
                        lvic.setitemStatus("Confort");
                        lvic.setIcon(R.drawable.ic_best_offer);
                        break;
                    default:

                        break;
                }
                tmp.add(lvic);
            }
        }
        return tmp;
    }
    // Builds a tel: URI from a USSD code, encoding each '#'
    private Uri ussdToCallableUri(String ussd) {

        // For "*123#" this gives "tel:*123%23", since Uri.encode turns '#' into "%23"; other
        // characters are copied unchanged.
        String uriString = "";

        if(!ussd.startsWith("tel:"))
            uriString += "tel:";

        for(char c : ussd.toCharArray()) {

            if(c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }
        return Uri.parse(uriString);
    }
    /**
     * Sends a USSD code on SIM slot 0 or another slot and shows the reply in an alert titled with
     * nom. Empty codes, a missing call permission or API levels below 26 return without sending
     * anything.
     */
    public void dialUssdToGetPhoneNumber(String ussdCode,int sim,String nom) {
        if(ussdCode.equalsIgnoreCase("")){
            return;
        }
        // Without CALL_PHONE this asks for it under request code 234 and returns, so the user has
        // to trigger the code again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},234);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            // The second manager is bound to subscription id 2, and any sim value other than 0
            // uses it.
            TelephonyManager managersim2 = manager.createForSubscriptionId(2);

            if(sim == 0){
                manager.sendUssdRequest(ussdCode, new TelephonyManager.UssdResponseCallback() {
                    @Override
                    public void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
                        super.onReceiveUssdResponse(telephonyManager, request, response);
                        Log.e("TAG", "onReceiveUssdResponse:  Ussd Response = " + response.toString().trim());
                        // The trimmed reply goes through ussdresponse; a result starting with "0"
                        // shows an error alert with the mapped message, anything else a success
                        // alert with the raw reply.
                        String rslt = ussdresponse(response.toString().trim());
                        if (rslt.split(";")[0].equals("0"))
                        {
                            new SweetAlertDialog(ScratchedCardActvity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(nom)
                                    .setCustomImage(R.drawable.ic_evatis_new)
                                    .setContentText(rslt.split(";")[1])
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }else {
                            new SweetAlertDialog(ScratchedCardActvity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(nom)
                                    .setCustomImage(R.drawable.ic_evatis_new)
                                    .setContentText(response.toString().trim())
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }

                    }

                    @Override
                    public void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
                        super.onReceiveUssdResponseFailed(telephonyManager, request, failureCode);
                        // A failed request is only logged with its failure code, and the user sees
                        // no alert.
                        Log.e("TAG", "onReceiveUssdResponseFailed: " + failureCode + request);
                    }
                }, new Handler());
            }
            else {
                // Same handling as the sim 0 branch, but the request goes through the manager
                // bound to subscription id 2.
                managersim2.sendUssdRequest(ussdCode, new TelephonyManager.UssdResponseCallback() {
                    @Override
                    public void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
                        super.onReceiveUssdResponse(telephonyManager, request, response);
                        Log.e("TAG", "onReceiveUssdResponse:  Ussd Response = " + response.toString().trim());
                        String rslt = ussdresponse(response.toString().trim());
                        if (rslt.split(";")[0].equals("0"))
                        {
                            new SweetAlertDialog(ScratchedCardActvity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(nom)
                                    .setCustomImage(R.drawable.ic_evatis_new)
                                    .setContentText(rslt.split(";")[1])
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }else {
                            new SweetAlertDialog(ScratchedCardActvity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(nom)
                                    .setCustomImage(R.drawable.ic_evatis_new)
                                    .setContentText(response.toString().trim())
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }

                    }

                    @Override
                    public void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
                        super.onReceiveUssdResponseFailed(telephonyManager, request, failureCode);
                        Log.e("TAG", "onReceiveUssdResponseFailed: " + failureCode + request);
                    }
                }, new Handler());
            }
        }
    }
    public String ussdresponse(String resp)
    {
        // Unknown text yields "1", so the reply itself is shown as a success. The single matched
        // reply yields "0;" followed by a message. The match is exact, including spaces and
        // punctuation.
        String rslt = "0";
        // The switch compares whole strings with String.equals, so the caller trims the reply
        // first to keep stray whitespace from blocking the match.
        switch (resp){
            case "Votre solde est insuffisant pour acheter ce forfait , veuillez recharger votre compte. Merci.":
                rslt = "0;balance is insuciffient , recharge first";
                break;
            default:
                rslt = "1";
                break;
        }
        Log.d("d",rslt);
        return rslt;
    }
    @Override
    public void onMethodCallback(int yourValue) {

    }

    /**
     * Posts one RequestParam to the URL passed to execute, shows a blocking progress dialog
     * meanwhile, and routes the reply to ProcessRequest.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private RequestParam requestParam;
        private int count = 0;

        public downloadWebRequest(RequestParam obj) {
            requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
            // Lock the current orientation while the request runs
            UtilityHelper.holdOrientation(ScratchedCardActvity.this);
            // The progress dialog is not cancelable, so the user cannot act on the form until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ScratchedCardActvity.this);
            progressDialog.setTitle("Loading Data...");
            progressDialog.setMessage("Data is being populated, Please wait.");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // MyApp.downloadUrl does the network call off the main thread; an IOException
                // becomes a null result, which onPostExecute reports as no internet.
                return MyApp.downloadUrl(urls[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            resStr = result;
            // Releases the orientation lock set in onPreExecute and goes back to following the
            // sensor, on both the error and success paths.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // A null result dismisses the dialog and shows the no-internet toast before returning,
            // so ProcessRequest is never given null.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(ScratchedCardActvity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }
            if (resStr != null) {
                ProcessRequest(resStr);
            }
            // ProcessRequest may already have started the next screen and called finish, so the
            // dialog is only dismissed here if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

}
