/*
 * Shows a confirmation screen for a bill or voucher payment, built from a string token array and a
 * bill type passed in the launching intent, and sends the payment once the user confirms. onCreate
 * fills a list of label and value rows from the tokens, chosen by the type, and keeps the OK
 * button disabled until the confirm switch is on. Pressing OK checks the network and the amount
 * token, then an OK_CANCEL dialog calls ProcessRequest, which builds a RequestParam from tokens
 * and stored preferences and runs downloadWebRequest on a background thread. The reply leads
 * either to an error dialog that leaves the screen open or to an info dialog that closes it. The
 * field mTask holds the running request so onDestroy can cancel it.
 */
package cac.mobile.net.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cac.mobile.net.R;
import cac.mobile.net.data.entity.bill;
import cac.mobile.net.designe.ListViewAdapter2;
import cac.mobile.net.designe.ListViewItemClass2;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BillPaymentConfirmActivity extends AppCompatActivity {

    //region Class Variables
    String[] resStr;
    /**
     * Request built by ProcessRequest; each confirm replaces it with a new one.
     */
    RequestParam param;
    /**
     * Main content layout; showProgress hides it while progressBar is shown, and shows it again
     * afterwards.
     */
    LinearLayout view1;
    ProgressBar progressBar;
    private Button btnTransOK;
    private Button btnClose;
    private ListView listView;
    private ImageView iconType;
    private TextView screenBillTitle, txtamt;
    private TextView txtTitleBillNo;
    private RelativeLayout rl;
    Toolbar toolbar;
    Switch mSASwitch;
    /**
     * Display label for the bill type, set by setActionTitle from MyApp.getBillType(); it stays
     * null for types that method has no case for, such as iCashConfirm.
     */
    String bType;
    /**
     * Text typed into the last list row, filled in by sendSMS.
     */
    private String paidAmount;
    /**
     * Last reply from the server, stored by onSaveInstanceState under "data"; null when the
     * download failed.
     */
    String data;
    RequestParam.Bill_Type bill_type;
    AlertDialog.Builder alertDialog2;
    /**
     * The request in flight; null before the first confirm, after a cancel, or after a reply that
     * is not an error. onDestroy cancels it when it is not null.
     */
    downloadWebRequest mTask;
    ProgressDialog progressDialog;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_confirm);
        setSupportActionBar((Toolbar) findViewById(R.id.home_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Locking portrait means rotating the device does not recreate this activity.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        //retrive Token string array from previous activity
        resStr = (String[]) getIntent().getSerializableExtra("b_tokens");
        //retrive bill type from previous activity
        bill_type = (RequestParam.Bill_Type) getIntent().getSerializableExtra("b_type");
        btnClose = (Button) findViewById(R.id.Confirm_BillPayment_btnCancel);
        btnTransOK = (Button) findViewById(R.id.Confirm_BillPayment_btnOk);
        // OK starts disabled and only the switch listener below turns it on, so the user must tick
        // the confirmation switch before a payment can be sent.
        btnTransOK.setEnabled(false);
        mSASwitch = (Switch) findViewById(R.id.confirmSwitch);
        view1 = (LinearLayout) findViewById(R.id.MainView);
        progressBar = (ProgressBar) findViewById(R.id.BillPaymnt_progress);
        progressBar.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel asks a YES_NO question; Yes finishes the screen and clears the OTP held
                // in MyApp, No leaves everything as it is.
                ShowDailog(BillPaymentConfirmActivity.this,getString(R.string.DailogAlert_Title),getString(R.string.DailogAlert_CancelMessage),R.drawable.ic_question,"YES_NO");
            }
        });
        // This must run before InitListView because it sets bType, which the EDD and ONEAD rows
        // display; the list builder then replaces the toolbar title set here with its own per-type
        // confirm title.
        setActionTitle();

        mSASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Unticking the switch disables OK again, so the button state always follows the
                // switch.
                btnTransOK.setEnabled(isChecked);


            }
        });

        // A payment goes out only after three steps: a network check, a check that the amount
        // (token 3 for ADSL, else token 2) does not start with "0" (which means already paid), and
        // the OK_CANCEL dialog, whose OK button calls ProcessRequest.
        btnTransOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection
                if (WebHelper.isNetworkAvailable()){
                    //if Bill already paid stop processing
                    if (resStr[bill_type == RequestParam.Bill_Type.ADSL ? 3 : 2].trim().startsWith("0")) {
                        ShowDailog(BillPaymentConfirmActivity.this,getString(R.string.DailogAlert_Info_Title),getString(R.string.Bill_already_paid),R.drawable.ic_ok,"OK");
                    } else {
                        ShowDailog(BillPaymentConfirmActivity.this,getString(R.string.DailogAlert_Title),getString(R.string.DailogAlert_SendMessage),R.drawable.ic_question,"OK_CANCEL");
                    }
                }
                else{
                    // With no network nothing is sent and the screen stays open for another try.
                    Toast.makeText(getApplicationContext(),getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                }
            }
        });
        // android.R.id.list is the framework list id; the view must be found before InitListView
        // sets its adapter.
        listView = (ListView) findViewById(android.R.id.list);
        InitListView();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once; it asks the same question as Cancel, and only
        // Yes finishes it.
        ShowDailog(BillPaymentConfirmActivity.this,getString(R.string.DailogAlert_Title),getString(R.string.DailogAlert_CancelMessage),R.drawable.ic_question,"YES_NO");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("data",data);
        savedInstanceState.putBoolean("sState",mSASwitch.isChecked());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            // setChecked fires the listener set in onCreate when the state changes, so restoring a
            // ticked switch also re-enables the OK button. This runs after onCreate, so that
            // listener is already in place.
            mSASwitch.setChecked(savedInstanceState.getBoolean("sState"));}
    }

    /**
     * A request still running is cancelled, so its answer is not shown on a closed screen.
     */
    @Override
    protected void onDestroy() {
        if (mTask != null) mTask.cancel(true);
        super.onDestroy();
    }

    private void setActionTitle(){
        // Keyed on the type stored in MyApp, not the intent's b_type extra. EDD, ONEAD, ADSL and
        // FixedLine set both the title and bType; any other type changes neither.
        switch (MyApp.getBillType()) {
            case EDD:
                   getSupportActionBar().setTitle(getString(R.string.Elec_Bill_Title));
                   bType = getString(R.string.ElectMenu);
                break;
            case ONEAD:
                getSupportActionBar().setTitle(getString(R.string.Water_Bill_Title));
                bType = getString(R.string.WaterMenu);
                break;
            case ADSL:
                getSupportActionBar().setTitle(getString(R.string.ADSL_Bill_Title));
                bType = getString(R.string.ADSLMenu);
                break;
            case FixedLine:
                getSupportActionBar().setTitle(getString(R.string.LandLine_Bill_Title));
                bType = getString(R.string.LandLineMenu);
                break;
        }
    }

    private void InitListView() {


        // getListViewParam also sets the toolbar title as a side effect, so the rows and the title
        // are settled together here.
        ListViewAdapter2 adapter1 = new ListViewAdapter2(this, getListViewParam(resStr));
        listView.setAdapter(adapter1);

        // Single choice mode lets at most one row be checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private ArrayList<ListViewItemClass2> getListViewParam(String[] Tokens) {

        ArrayList<ListViewItemClass2> Param = new ArrayList<ListViewItemClass2>();

        // Token positions differ per type and token 0 is never shown. A type with no case here
        // yields an empty list and leaves the title as setActionTitle set it.
        switch (bill_type) {

            // Needs at least nine tokens: token 8 is the destination, tokens 1 to 4 the
            // recipient's name parts, token 5 the amount and token 7 the commission, each of the
            // last two followed by a space and token 6.
            case iCashConfirm:
                 setTypeBillTitle(getString(R.string.iCashConfirmTitle));

                ListViewItemClass2 object4 = new ListViewItemClass2();
                object4.setitemName(getString(R.string.iCashToCount));
                object4.setitemStatus(Tokens[8].toString());
                object4.setIcon(R.drawable.ic_list_map);
                Param.add(object4);

                ListViewItemClass2 object1 = new ListViewItemClass2();
                // For name tokens "A", "B", "C" and "D" this gives "A B C D"; a null token would
                // print as "null".
                String uName = String.format("%s %s %s %s",Tokens[1],Tokens[2],Tokens[3],Tokens[4]);
                object1.setitemName(getString(R.string.iCashRecepintName));
                object1.setitemStatus(uName);
                object1.setIcon(R.drawable.users_into);
                Param.add(object1);

                ListViewItemClass2 object2 = new ListViewItemClass2();
                object2.setitemName(getString(R.string.iCashAmt));
                object2.setitemStatus(Tokens[5].toString()+" "+Tokens[6].toString());
                object2.setIcon(R.drawable.ic_menu_ammount);
                Param.add(object2);

                ListViewItemClass2 object3 = new ListViewItemClass2();
                object3.setitemName(getString(R.string.iCashCommission));
                object3.setitemStatus(Tokens[7].toString()+" "+Tokens[6].toString());
                object3.setIcon(R.drawable.ic_menu_ammount);
                Param.add(object3);

                // The editable row has no status text and is added last, which is the position
                // sendSMS reads the typed value from.
                ListViewItemClass2 objectm = new ListViewItemClass2();
                objectm.setitemName(getString(R.string.Speed_Mobile_Recipient));
                objectm.setRowType(ListViewItemClass2.rowTypes.Editable);
                objectm.setIcon(R.drawable.ic_list__mobile);
                Param.add(objectm);
                break;
            // Tokens 1, 2 and 3 are the bill number, amount and subscriber name. Token 2 fills
            // both the bill amount and the paid amount rows, so the two rows always show the same
            // text.
            case EDD:

                setTypeBillTitle(getString(R.string.Elec_Confirm_Title));

                ListViewItemClass2 object_1 = new ListViewItemClass2();
                object_1.setitemName(getString(R.string.Bill_Type));
                object_1.setitemStatus(bType);
                object_1.setIcon(R.drawable.ic_list_power);
                Param.add(object_1);

                ListViewItemClass2 object2_1 = new ListViewItemClass2();
                object2_1.setitemName(getString(R.string.BillNo_Title));
                object2_1.setitemStatus(Tokens[1].toString());
                object2_1.setIcon(R.drawable.ic_bill_num);
                Param.add(object2_1);

                ListViewItemClass2 object3_1 = new ListViewItemClass2();
                object3_1.setitemName(getString(R.string.SubName));
                object3_1.setitemStatus(Tokens[3].toString());
                object3_1.setIcon(R.drawable.ic_action_user);
                Param.add(object3_1);

                ListViewItemClass2 object4_1 = new ListViewItemClass2();
                object4_1.setitemName(getString(R.string.Bill_amt));
                object4_1.setitemStatus(Tokens[2].toString());
                object4_1.setIcon(R.drawable.ic_bill_amt);
                Param.add(object4_1);

                ListViewItemClass2 object5_1 = new ListViewItemClass2();
                object5_1.setitemName(getString(R.string.PaidAmt));
                object5_1.setitemStatus(Tokens[2].toString());
                object5_1.setIcon(R.drawable.ic_action_paid_amt);
                Param.add(object5_1);

                break;
            // Same token layout as EDD, with the water label and icon.
            case ONEAD:

                setTypeBillTitle(getString(R.string.Water_Confirm_Title));

                ListViewItemClass2 objectWater = new ListViewItemClass2();

                objectWater.setitemName(getString(R.string.Bill_Type));
                objectWater.setitemStatus(bType);
                objectWater.setIcon(R.drawable.ic_list_pipe_tap);
                Param.add(objectWater);

                ListViewItemClass2 objectWater2 = new ListViewItemClass2();

                objectWater2.setitemName(getString(R.string.BillNo_Title));
                objectWater2.setitemStatus(Tokens[1].toString());
                objectWater2.setIcon(R.drawable.ic_bill_num);
                Param.add(objectWater2);

                ListViewItemClass2 objectWater3 = new ListViewItemClass2();
                objectWater3.setitemName(getString(R.string.SubName));
                objectWater3.setitemStatus(Tokens[3].toString());
                objectWater3.setIcon(R.drawable.ic_action_user);
                Param.add(objectWater3);

                ListViewItemClass2 objectWater4 = new ListViewItemClass2();
                objectWater4.setitemName(getString(R.string.Bill_amt));
                objectWater4.setitemStatus(Tokens[2].toString());
                objectWater4.setIcon(R.drawable.ic_bill_amt);
                Param.add(objectWater4);

                ListViewItemClass2 objectWater5 = new ListViewItemClass2();
                objectWater5.setitemName(getString(R.string.PaidAmt));
                objectWater5.setitemStatus(Tokens[2].toString());
                objectWater5.setIcon(R.drawable.ic_action_paid_amt);
                Param.add(objectWater5);
                break;
            // ADSL puts the amount at token 3, the same index the OK button checks for an
            // already-paid bill; tokens 1, 2 and 4 fill the type, expiry date and balance rows.
            case ADSL:

                setTypeBillTitle(getString(R.string.ADSL_Confirm_Title));

                ListViewItemClass2 object_2 = new ListViewItemClass2();
                object_2.setitemName(getString(R.string.bills_type_confirm_title));
                object_2.setitemStatus(Tokens[1].toString());
                object_2.setIcon(R.drawable.ic_list_adsl);
                Param.add(object_2);

                ListViewItemClass2 object2_2 = new ListViewItemClass2();
                object2_2.setitemName(getString(R.string.Exp_date));
                object2_2.setitemStatus(Tokens[2].toString());
                object2_2.setIcon(R.drawable.ic_list__mobile);
                Param.add(object2_2);

                ListViewItemClass2 object3_2 = new ListViewItemClass2();
                object3_2.setitemName(getString(R.string.Bill_amt));
                object3_2.setitemStatus(Tokens[3].toString());
                object3_2.setIcon(R.drawable.ic_menu_ammount);
                Param.add(object3_2);

                ListViewItemClass2 object4_2 = new ListViewItemClass2();
                object4_2.setitemName(getString(R.string.ADSL_Balance));
                object4_2.setitemStatus(Tokens[4].toString());
                object4_2.setIcon(R.drawable.ic_menu_transfer_left);
                Param.add(object4_2);

                break;
            // Token 2 feeds both the denomination and the price rows; the recipient mobile row is
            // added from token 5 only when the array has six or more entries.
            case Evatis_SC_Card:
                setTypeBillTitle(getString(R.string.SC_Payment_Confirm));

                ListViewItemClass2 objectSC1 = new ListViewItemClass2();

                objectSC1.setitemName(getString(R.string.SC_Type_Label));
                objectSC1.setitemStatus(Tokens[1].toString());
                objectSC1.setIcon(R.drawable.mtn_sc_ic);
                Param.add(objectSC1);

                ListViewItemClass2 objectSC2 = new ListViewItemClass2();
                objectSC2.setitemName(getString(R.string.SC_Denomination));
                objectSC2.setitemStatus(Tokens[2].toString());
                objectSC2.setIcon(R.drawable.mtn_sc_ic);
                Param.add(objectSC2);

                ListViewItemClass2 objectSC3 = new ListViewItemClass2();
                objectSC3.setitemName(getString(R.string.SC_Price));
                objectSC3.setitemStatus(Tokens[2].toString());
                objectSC3.setIcon(R.drawable.ic_menu_ammount);
                Param.add(objectSC3);

                // recipient mobile is only present when the token list carries it
                if(Tokens.length > 5) {
                    ListViewItemClass2 objectSC5 = new ListViewItemClass2();
                    objectSC5.setitemName(getString(R.string.SC_re_mobile));
                    objectSC5.setitemStatus(Tokens[5].toString());
                    objectSC5.setIcon(R.drawable.ic_menu_recipient);
                    Param.add(objectSC5);
                }

                break;
        }
        return Param;
    }

    private void setTypeBillTitle(String str){
        getSupportActionBar().setTitle(str);
    }

    /**
     * Swaps the content and the spinner. On API 13 and later both fade over the system short
     * animation time, and each end listener sets the final visibility once its fade completes. The
     * content goes INVISIBLE and keeps its layout space, while the bar goes GONE and takes none.
     */
    private void showProgress(final boolean show) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

                    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                    view1.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    view1.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view1.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                        }
                    });


                    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
                } else {
                    // Older API levels get the same visibility switch with no fade.
                    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    view1.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                }

    }

    /**
     * Builds a dialog whose buttons depend on Action. The positive buttons of YES_NO and OK close
     * the screen and clear MyApp's OTP, OK_CANCEL's OK sends the payment, and OK_ERR only
     * dismisses. Any other string adds no button. Matching is exact and case-sensitive, and Action
     * must not be null. The listeners act on this activity whatever mContext is passed.
     */
    public void ShowDailog(final Context mContext, String title, String body, int icon, String Action){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // Not cancelable, so tapping outside or pressing back cannot dismiss it; the user has to
        // pick a button.
        builder.setCancelable(false);
        builder.setIcon(icon);
        builder.setMessage(body);
        if (Action.equals("YES_NO")){
            builder.setPositiveButton(R.string.Yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                            BillPaymentConfirmActivity.this.finish();
                            MyApp.setOTP(null);
                        }
                    });

            builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });

        } else if (Action.equals("OK_CANCEL")){
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {

                            // ProcessRequest only starts the background task and returns, so the
                            // dialog closes right after while the progress spinner takes over.
                            ProcessRequest();
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else if (Action.equals("OK_ERR")){
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();

                        }
                    });

        }
        else if (Action.equals("OK")){
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                            // The info dialog after a successful reply ends here too, so a
                            // completed payment always leaves this screen.
                            BillPaymentConfirmActivity.this.finish();
                            MyApp.setOTP(null);
                        }
                    });

        }

        builder.show();
    }

    /**
     * Builds a BillConfirm request from the tokens and stored credentials and starts
     * downloadWebRequest against WebHelper.urlStr. It must be called on the UI thread, as
     * AsyncTask.execute requires, and each call replaces mTask.
     */
    protected void ProcessRequest() {

        Date c = Calendar.getInstance().getTime();
        // SettingsHelper.context is set before the three preference reads below.
        SettingsHelper.context = getApplicationContext();
        param = new RequestParam(BillPaymentConfirmActivity.this);
        param.request_type = RequestParam.Web_Request_Type.BillConfirm;
        // The bill type sent comes from MyApp, not from the intent's b_type extra.
        param.bill_type = MyApp.getBillType();
        // Token 1 is sent as the bill number whatever the type.
        param.BillNo = resStr[1].trim();
        // The code is the four characters at indices 4 through 7 of trimmed token 4; for a
        // 10-character token that is the 5th to 8th characters. A trimmed token shorter than 8
        // characters throws StringIndexOutOfBoundsException.
        param.OTP = resStr[4].trim().substring(4, 8);
        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);

        mTask = new downloadWebRequest(param);
        // doInBackground uses only this first URL argument.
        mTask.execute(WebHelper.urlStr);
    }

    /**
     * Reads the text typed into the last list row, which in the iCashConfirm layout is the
     * editable recipient row, into paidAmount.
     */
    protected void sendSMS() {
        listView.clearFocus();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

        try {
            // getCount() - 1 is the index of the last row. Any exception while reading it is
            // caught and leaves paidAmount as it was.
            ListViewItemClass2 item = (ListViewItemClass2) listView.getItemAtPosition(listView.getCount() - 1);

            paidAmount = item.getEditableText();

        } catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancelable dialog built from the custom_dialogbox layout. Its OK button
     * overwrites the stored number and password, marks the app as not activated, deletes the
     * preferences and restarts from the launch activity.
     */
    public void dial() {

        Button yes = (Button) findViewById(R.id.btn_yes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final AlertDialog.Builder builder = new AlertDialog.Builder(BillPaymentConfirmActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_app_logo);
        final View alertLayout = inflater.inflate(R.layout.custom_dialogbox, null);
        builder.setView(alertLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                SettingsHelper.setStrPreference("Number_key", "-1");
                SettingsHelper.setStrPreference("password_key", "-1");
                SettingsHelper.setBooleanPreference(SettingsHelper.isAppActivated, false);
                SettingsHelper.deletepreference();

                System.out.println(SettingsHelper.getStrPreference(SettingsHelper.Number_key).toString() + " FROM CACHE NUMBER !!");
                // restart the app from its launch activity
                Intent mStartActivity = BillPaymentConfirmActivity.this.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(BillPaymentConfirmActivity.this.getBaseContext().getPackageName());
                // CLEAR_TOP removes the activities above the launch activity if it is already in
                // the task; this screen then finishes itself.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BillPaymentConfirmActivity.this.startActivity(mStartActivity);
                BillPaymentConfirmActivity.this.finish();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Runs on a background AsyncTask that fills a bill entity with today's date, the given number,
     * type and amount, and a fixed from_ac value. The date is formatted as a two-digit day, a
     * short month name in the default locale and a four-digit year.
     */
    public void save_todb(final String bill_number, final String bill_type, final String bill_amount) {

        class SaveTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {

                // Get the date today using Calendar object.
                Date today = Calendar.getInstance().getTime();
                System.out.println("Current time => " + today);
                // A new SimpleDateFormat is created on each run, so no instance is shared between
                // threads.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String date = dateFormat.format(today);

                bill bill = new bill();
                bill.setDate(date);
                bill.setFrom_ac("test");
                bill.setBilltype(bill_type);
                bill.setBill_number(bill_number);
                bill.setBill_amt(bill_amount);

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
     * Runs one request. onPreExecute shows the spinner on the UI thread, doInBackground calls
     * MyApp.downloadUrl off it, and then onPostExecute or onCancelled hides the spinner again. As
     * an inner class it reads and writes the activity's data and mTask fields.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int count = 0;
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
                    showProgress(true);
        }


        @Override
        protected String doInBackground(String... urlStrs) {
            try {
                // An IOException becomes a null result, which onPostExecute reports as no
                // internet.
                return MyApp.downloadUrl(urlStrs[0], requestParam);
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
            // data is stored before the checks so onSaveInstanceState keeps the latest reply.
            data = result;
            showProgress(false);

            if (data == null) {
                Toast.makeText(BillPaymentConfirmActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            } else if (data != null) {
                    // A reply starting with "2" is an error. The text shown is what lies between
                    // the first and second ";", so the reply must contain a ";". For example
                    // "2;Failed;x" shows Failed in an error dialog that only dismisses, while
                    // "0;Done" shows Done in an info dialog whose OK closes the screen.
                    if (data.startsWith("2")) {
                        ShowDailog(BillPaymentConfirmActivity.this,getString(R.string.DailogAlert_Err_Title),data.split(";")[1],R.drawable.ic_warning,"OK_ERR");
                    } else {

                        ShowDailog(BillPaymentConfirmActivity.this,getString(R.string.DailogAlert_Info_Title),data.split(";")[1],R.drawable.ic_ok,"OK");

                        // mTask is cleared only in this branch; after an error reply it still
                        // refers to the finished task, and cancelling a finished AsyncTask has no
                        // effect.
                        mTask = null;

                    }
        }

        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls onCancelled instead of onPostExecute after cancel, so the spinner is
            // hidden and mTask cleared here as well.
            mTask = null;
            showProgress(false);
        }

    }
}
