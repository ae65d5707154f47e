/*
 * Shows the user's accounts as a list that is parsed from a saved reply string, and refreshes that
 * list when the user pulls down. onCreate reads the saved reply from SettingsHelper and passes it
 * to setAccount. setAccount turns the reply into AccountListItem rows, binds them to the ListView
 * and saves the string back. A swipe calls onRefresh, which builds a RequestParam from the stored
 * credentials and runs downloadWebRequest. Its onPostExecute either shows the server's message or
 * passes the new reply to setAccount.
 */
package cac.mobile.net.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.Account_List_Adapter;
import cac.mobile.net.fragments.Account_List_Fragment;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Hold_AccountListfragment_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rebuilt from scratch on every setAccount call, so a refresh replaces the rows and never
     * appends to them.
     */
    ArrayList<AccountListItem> list_of_Acct;
    private ListFragment frag;
    private Toolbar toolbar;
    private Account_List_Fragment acFragment;

    SwipeRefreshLayout swiper;
    private RequestParam param;
    ProgressDialog progressDialog;
    ListView listView;
    /**
     * The saved reply string, read once in onCreate.
     */
    String resStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hold_accountlistfragment);
        toolbar = (Toolbar) findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Acct_List));
        // SettingsHelper.context is set before the preference read only on a first creation. On
        // recreation, whatever context was set earlier is left in place.
        if (savedInstanceState == null) {
            SettingsHelper.context = Hold_AccountListfragment_Activity.this;
        }
        resStr = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        swiper=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        swiper.setOnRefreshListener(this);
        listView=(ListView)findViewById(R.id.Acctlistview);
        // The list is filled from the saved reply straight away, before any refresh has run.
        setAccount(resStr);

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slid_in_right, R.anim.slid_out_right);
    }



    /**
     * Needs at least five ';' parts. Entries in the fifth part are split on '_': index 1 is the
     * name, 2 the currency and 3 the balance, and index 0 is not read. For example,
     * "A_Saving_usd_100.00" as the second entry gives the label "2   Saving   usd", the balance
     * "100.00" and the ic_usd icon. Rows are numbered from 1 in list order.
     */
    private void setAccount(String data) {
        // the fifth ';'-separated part holds the ':'-separated accounts
        String[] Accountlist = data.split(";")[4].split(":");
        int i = 1;
        list_of_Acct = new ArrayList<AccountListItem>();
        for (String s : Accountlist) {

            AccountListItem item = new AccountListItem();
            String Acctname = s.split("_")[1];
            item.setAcctNumber(i++ + "   " + Acctname + "   " + s.split("_")[2]);
            item.setAcctBalance(s.split("_")[3]);
            // The last-update text is today's date in dd-MMM-yyyy form, not a value from the
            // reply.
            item.setLastUpdate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
            // Upper-casing makes the icon match regardless of case, while the label above keeps
            // the currency as received.
            String curr = s.split("_")[2].toUpperCase();
            switch (curr) {
                case "AED":
                    item.setCurrIcon(R.drawable.ic_aed);
                    break;
                case "YER":
                    item.setCurrIcon(R.drawable.ic_yer);
                    break;
                case "USD":
                    item.setCurrIcon(R.drawable.ic_usd);
                    break;
                case "SAR":
                    item.setCurrIcon(R.drawable.ic_sar);
                    break;
                case "DJF":
                    item.setCurrIcon(R.drawable.ic_djf);
                    break;
                case "EUR":
                    item.setCurrIcon(R.drawable.ic_eur);
                    break;
                case "GBP":
                    item.setCurrIcon(R.drawable.ic_gbpuk);
                    break;
                // Any other currency code gets the general currency icon.
                default:
                   item.setCurrIcon(R.drawable.ic_curr_rate);
                    break;
            }
            list_of_Acct.add(item);
        }

        listView.setAdapter(new Account_List_Adapter(Hold_AccountListfragment_Activity.this, list_of_Acct));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The context is set again before the write, so the preference goes through this activity.
        // Saving the reply lets the next onCreate show the latest list.
        SettingsHelper.context = Hold_AccountListfragment_Activity.this;
        SettingsHelper.setStrPreference(SettingsHelper.acct_data, data);
    }


    @Override
    public void onRefresh() {
        //first we check the network availability
        if (!WebHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            return;
        }
        // WebHelper.context and the request fields are set before the task starts, because the
        // task only receives param.
        WebHelper.context = Hold_AccountListfragment_Activity.this;
        param = new RequestParam(Hold_AccountListfragment_Activity.this);
        param.request_type = RequestParam.Web_Request_Type.GetAcctBalanceList;
        // The number, password and security code are copied from preferences into the request.
        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
        // Posts to WebHelper.urlStr off the main thread. Parsing happens later, in onPostExecute
        // on the main thread.
        new downloadWebRequest(param).execute(WebHelper.urlStr);
    }

    /**
     * doInBackground returns the reply text, or null when MyApp.downloadUrl throws IOException.
     * onPreExecute and onPostExecute start and stop the swipe spinner.
     */
    class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private RequestParam requestParam;
        private int count = 0;

        public downloadWebRequest(RequestParam request) {
            this.requestParam = request;
        }

        @Override
        protected void onPreExecute() {
            swiper.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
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
        protected void onPostExecute(String newData) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            swiper.setRefreshing(false);
            // Null here means the download threw IOException, which is reported as no internet.
            if (newData == null) {
                swiper.setRefreshing(false);
                Toast.makeText(Hold_AccountListfragment_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();                return;
            }

            // A reply starting with "2", or one with fewer than the five ';' parts setAccount reads
            // (an empty one too), is shown as a message and leaves the list unchanged. The second
            // ';' part is shown if there is one, otherwise the whole reply.
            if (newData.startsWith("2") || newData.split(";").length < 5) {
                Toast.makeText(Hold_AccountListfragment_Activity.this, newData.split(";").length > 1 ? newData.split(";")[1] : newData, Toast.LENGTH_LONG).show();
                return;
            }

           // Only a reply that does not start with "2" and has at least five ';' parts reaches
           // here. setAccount replaces the rows and saves the reply.
           setAccount(newData);
            Toast.makeText(Hold_AccountListfragment_Activity.this, getString(R.string.acct_update), Toast.LENGTH_LONG).show();
            if (swiper.isRefreshing()) swiper.setRefreshing(false);
        }
    }

}
