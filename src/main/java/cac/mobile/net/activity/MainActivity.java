/*
 * Starts either the sign-in form or the home screen, depending on the stored activation flag.
 * Sign-in checks that all three fields are filled, then sends a SignIn request through
 * downloadWebRequest. A successful reply stores the account data and credentials, sets the flag
 * and calls showHome. showHome records the current PIN and language, then builds the toolbar, a
 * ViewPager2 of tabs from two parallel lists, and the options menu that maps each item to a
 * screen.
 */
package cac.mobile.net.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import cac.mobile.net.R;
import cac.mobile.net.fragments.Account_List_Fragment;
import cac.mobile.net.fragments.Account_Tab_List_Fragment;
import cac.mobile.net.fragments.BillPayment_Tab_List_Fragment;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. Until the app is activated it shows the sign-in form; a SignIn reply that is not
 * an error is stored as the account data with the credentials, and from then on every start shows
 * the home: the toolbar, the tabs and the options menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These are set only on the sign-in path; when the app is already activated they stay null.
     */
    EditText txtMobile, txtPin, txtSecCode;
    private RequestParam param;
    ProgressDialog progressDialog;

    // The home's tabs, in order: a title and the fragment that fills it.
    private final List<Integer> tabTitles = new ArrayList<>();
    private final List<Class<? extends Fragment>> tabFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static contexts must be set before any preference read, because SettingsHelper reads
        // through SettingsHelper.context.
        SettingsHelper.context = this;
        WebHelper.context = this;
        if (SettingsHelper.getBooleanPreference(SettingsHelper.isAppActivated)) {
            showHome();
            return;
        }
        setContentView(R.layout.activity_signin);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        txtPin = (EditText) findViewById(R.id.txtPin);
        txtSecCode = (EditText) findViewById(R.id.txtSecCode);
        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Every field is required: an empty one is marked and nothing is sent.
        for (EditText field : new EditText[]{txtMobile, txtPin, txtSecCode}) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.error_field_required));
                field.requestFocus();
                return;
            }
        }
        // The values typed here go into the request, and onPostExecute stores them back from
        // requestParam.
        param = new RequestParam(MainActivity.this);
        param.request_type = RequestParam.Web_Request_Type.SignIn;
        param.Number = txtMobile.getText().toString();
        param.password = txtPin.getText().toString();
        param.secCode = txtSecCode.getText().toString();
        new downloadWebRequest(param).execute(WebHelper.urlStr);
    }

    /**
     * Runs on every start of an activated app and right after signing in, so AppSettingsActivity
     * can roll back to the stored PIN and language.
     */
    private void showHome() {
        SettingsHelper.context = this;
        MyApp.setOldPin(SettingsHelper.getStrPreference(SettingsHelper.password_key));
        MyApp.setOldLang(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));

        setContentView(R.layout.activity_main);
        // The toolbar is created only here, so the home content view must be set first.
        Toolbar toolbar = (Toolbar) findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        // push messages: btn_push_notification opens the notification list
        findViewById(R.id.btn_push_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PushNotificationsListActivity.class));
            }
        });

        // The tabs in order, one line each.
        addTab(R.string.tab_accounts, Account_List_Fragment.class);
        addTab(R.string.tab_services, Account_Tab_List_Fragment.class);
        addTab(R.string.tab_payments, BillPayment_Tab_List_Fragment.class);

        // Each page is created by the fragment manager's FragmentFactory from the class name at
        // that position, so every page is a fresh instance.
        ViewPager2 pager = (ViewPager2) findViewById(R.id.home_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), tabFragments.get(position).getName());
            }

            @Override
            public int getItemCount() {
                return tabFragments.size();
            }
        });
        // Titles are looked up by the same position as tabFragments, so addTab must keep both
        // lists the same length and order.
        new TabLayoutMediator((TabLayout) findViewById(R.id.home_tabs), pager,
                (tab, position) -> tab.setText(tabTitles.get(position))).attach();
    }

    /**
     * Appends to both lists together, which keeps title i paired with fragment i.
     */
    private void addTab(int title, Class<? extends Fragment> fragment) {
        tabTitles.add(title);
        tabFragments.add(fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each check is a separate if, and the menu ids are distinct, so at most one screen is
        // chosen.
        int id = item.getItemId();
        Class<?> screen = null;
        // Each entry of res/menu/home.xml opens its screen: one line each, e.g.
        // if (id == R.id.menu_x) screen = X_Activity.class;

        // statements and checkbook
        if (id == R.id.action_statement_fax) screen = AccountStatement2Fax_Activity.class;

        // D-Money
        if (id == R.id.menu_dmoney_to_wallet) screen = DMoneyTransferToWalletActivity.class;
        if (id == R.id.menu_dmoney_from_wallet) screen = DMoneyTransferFromWalletActivity.class;

        // settings
        if (id == R.id.action_settings) screen = AppSettingsActivity.class;

        // quick transfer
        if (id == R.id.action_quick_transfer) screen = cac.mobile.net.quicktransfer.quicktransfer.class;

        // offers
        if (id == R.id.action_offers) screen = circleMenu_activity.class;

        // merchants and inquiries
        if (id == R.id.action_merchants) screen = MerchantListing.class;
        if (id == R.id.action_inquiry) screen = cac.mobile.net.designe.AccountTab_List.class;

        // An item with no mapping, such as the up button, is left to the default handling.
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(MainActivity.this, screen));
        return true;
    }

    class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            this.requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle(getString(R.string.btn_sign_in));
            progressDialog.setMessage(getString(R.string.signin_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                return MyApp.downloadUrl(url[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first on every path, so a failed sign-in never leaves the
            // non-cancelable dialog showing.
            progressDialog.dismiss();
            // Null comes from an IOException in doInBackground; the form and the typed values stay
            // as they are.
            if (result == null) {
                Toast.makeText(MainActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }
            // A reply starting with "2" is refused: its message is shown and the form stays.
            if (result.startsWith("2")) {
                MyApp.ShowDailog(MainActivity.this, getString(R.string.DailogAlert_Err_Title),
                        result.split(";").length > 1 ? result.split(";")[1] : result, R.drawable.ic_warning, "OK");
                return;
            }
            // Any other reply is the account data every screen parses.
            SettingsHelper.context = MainActivity.this;
            SettingsHelper.setStrPreference(SettingsHelper.acct_data, result);
            // The credentials are stored from the request that was sent, so edits made to the
            // fields during the request are ignored.
            SettingsHelper.setStrPreference(SettingsHelper.Number_key, requestParam.Number);
            SettingsHelper.setStrPreference(SettingsHelper.password_key, requestParam.password);
            SettingsHelper.setStrPreference(SettingsHelper.SecKey, requestParam.secCode);
            // With this flag set, every later start of MainActivity skips the form and goes
            // straight to showHome.
            SettingsHelper.setBooleanPreference(SettingsHelper.isAppActivated, true);
            // The home replaces the sign-in layout in the same activity instance.
            showHome();
        }
    }
}
