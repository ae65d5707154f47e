/*
 * Shows the user's accounts as a list parsed from a delimited account string cached in
 * preferences, and reloads it from the network on a swipe. onCreate builds a SignIn request from
 * the stored number, password and security code. onViewCreated parses the cached string through
 * setAccount and connects the activity's swipe layout to onRefresh. A refresh runs
 * downloadWebRequest, whose result replaces resStr and goes through the same setAccount. The
 * current string is also written to the saved state under "mydata" and parsed again when the view
 * state is restored.
 */
package cac.mobile.net.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.designe.Account_List_Adapter;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Account_List_Fragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListFragment frag;
    private Toolbar toolbar;
    SwipeRefreshLayout swiper;


    private RequestParam param;
    ProgressDialog progressDialog;
    String resStr;
    ArrayList<AccountListItem> list_of_Acct;
    ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Points the shared static WebHelper context at this activity before any request object is
        // built.
        WebHelper.context = getActivity();
        param = new RequestParam(getActivity());
        // A refresh re-sends a sign-in request with the stored credentials, and onPostExecute
        // passes its response straight to setAccount as account data.
        param.request_type = RequestParam.Web_Request_Type.SignIn;
        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);

        // The fragment instance is kept across configuration changes, so param and the cached
        // strings survive a rotation.
        setRetainInstance(true);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_list, container, false);
        Context context = view.getContext();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SettingsHelper reads preferences through a static context that is assigned only on a
        // fresh start, so a recreated view relies on the value set earlier.
        if (savedInstanceState == null) {
            SettingsHelper.context = getActivity();
        }


        resStr = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        setAccount(resStr);


        // The swipe layout is looked up in the activity's layout, not in this fragment's view, so
        // the host activity must contain R.id.swipe_refresh or the next line fails.
        swiper = getActivity().findViewById(R.id.swipe_refresh);
        swiper.setOnRefreshListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        {
            if (savedInstanceState != null) {
                // The "mydata" key must match the key read back in onViewStateRestored.
                savedInstanceState.putString("mydata", resStr);
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The list is rebuilt a second time here, after onViewCreated has already parsed the
        // cached preference string.
        if (savedInstanceState != null) {
            String data = savedInstanceState.getString("mydata");
            if (data != null)
                setAccount(data);

        }
    }

    /**
     * Rebuilds the list from the fifth ';' field, which holds ':'-separated accounts whose parts
     * are split on '_'. For example "a;b;c;d;x_111_USD_50:y_222_EUR_10" gives the row "1   111
     * USD" with balance "50" and the USD icon, then the row "2   222   EUR" with balance "10".
     */
    private void setAccount(String str) {

        String[] Data_str = str.split(";");
        // The string must have at least five ';' fields, and each account must have at least four
        // '_' parts, or indexing throws.
        String[] acct_str = Data_str[4].split(":");

        list_of_Acct = new ArrayList<AccountListItem>();
        int num = 1;

        for (String s : acct_str) {

            AccountListItem accitem = new AccountListItem();

            // The label is a 1-based running number, then the account part, then the currency
            // part, with three spaces between each.
            accitem.setAcctNumber(num + "   " + s.split("_")[1] + "   " + s.split("_")[2]);
            accitem.setAcctBalance(s.split("_")[3]);
            // The date shown is the day of parsing, not a date taken from the data.
            accitem.setLastUpdate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));

            // The currency code is matched without regard to case, and any code not listed gets
            // the generic rate icon.
            switch (s.split("_")[2].toUpperCase()) {
                case "USD":
                    accitem.setCurrIcon(R.drawable.ic_usd);
                    break;
                case "EUR":
                    accitem.setCurrIcon(R.drawable.ic_eur);
                    break;
                case "DJF":
                    accitem.setCurrIcon(R.drawable.ic_djf);
                    break;
                case "GBP":
                    accitem.setCurrIcon(R.drawable.ic_gbpuk);
                    break;
                case "AED":
                    accitem.setCurrIcon(R.drawable.ic_aed);
                    break;
                case "SAR":
                    accitem.setCurrIcon(R.drawable.ic_sar);
                    break;
                case "YER":
                    accitem.setCurrIcon(R.drawable.ic_yer);
                    break;
                default:
                    accitem.setCurrIcon(R.drawable.ic_curr_rate);
                    break;


            }
            num++;
            list_of_Acct.add(accitem);
        }


        // A new adapter is created on every call, so the previous rows are replaced rather than
        // appended.
        Account_List_Adapter listViewAdapter = new Account_List_Adapter(getActivity(),list_of_Acct);


        getListView().setAdapter(listViewAdapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);


    }

    /**
     * The swipe indicator is stopped at once and the blocking progress dialog covers the load
     * instead.
     */
    @Override
    public void onRefresh() {
        new downloadWebRequest(param).execute(WebHelper.urlStr);
        swiper.setRefreshing(false);
    }


    /**
     * Runs the download on a background thread and shows a non-cancelable dialog while it runs;
     * its URL comes from the first execute argument.
     */
    class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int count = 0;
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            this.requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Loading Data...");
            progressDialog.setMessage("Data is being populated, Please wait.");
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
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            resStr = result;

            // Lets the screen orientation follow the sensor again once the request has finished.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // On failure the old rows stay on screen, but resStr is already null, so a later save
            // stores nothing and a restore skips the re-parse.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(),getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                return;
            }
            setAccount(resStr);
            if (progressDialog.isShowing()){
                progressDialog.dismiss();}


        }

    }



}
