package cac.mobile.net.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cac.mobile.net.R;
import cac.mobile.net.fragments.Exch_List_Fragment;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;

/**
 * Hosts Exch_List_Fragment, which shows the rates stored as exch_data. With none stored they are
 * fetched first. Pull-to-refresh fetches them again through the fragment's downloadWebRequest.
 */
public class ExchRate_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private Exch_List_Fragment exFragment;
    SwipeRefreshLayout swiper;
    private RequestParam param;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exch_rate);
        toolbar = (Toolbar) findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.exch_title));
        SettingsHelper.context = ExchRate_Activity.this;
        WebHelper.context = ExchRate_Activity.this;
        swiper = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swiper.setOnRefreshListener(this);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState != null) {
            exFragment = (Exch_List_Fragment) getFragmentManager().findFragmentById(R.id.exch_frame);
            return;
        }
        // The fragment parses the stored rates as it shows, so with none stored ("-1") they are
        // fetched first.
        if (SettingsHelper.getStrPreference(SettingsHelper.exch_data).startsWith("-1")) {
            if (!WebHelper.isNetworkAvailable()) {
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            new downloadWebRequest(getRateRequest()).execute(WebHelper.urlStr);
        } else
            showRates();
    }

    private void showRates() {
        exFragment = new Exch_List_Fragment();
        getFragmentManager().beginTransaction().add(R.id.exch_frame, exFragment).commit();
    }

    private RequestParam getRateRequest() {
        // GetExchangeRate sends only the mobile number stored at sign-in.
        SettingsHelper.context = ExchRate_Activity.this;
        param = new RequestParam(ExchRate_Activity.this);
        param.request_type = RequestParam.Web_Request_Type.GetExchangeRate;
        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
        return param;
    }

    @Override
    public void onRefresh() {
        // The fragment's download shows its own progress dialog.
        swiper.setRefreshing(false);
        if (exFragment == null)
            return;
        if (!WebHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            return;
        }
        exFragment.new downloadWebRequest(getRateRequest()).execute(WebHelper.urlStr);
    }

    /**
     * The first fetch: a good reply is stored as exch_data and the list is shown from it.
     */
    class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam request) {
            this.requestParam = request;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ExchRate_Activity.this);
            progressDialog.setTitle("Loading Data...");
            progressDialog.setMessage("Data is being populated, Please wait.");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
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
        protected void onPostExecute(String newData) {
            progressDialog.dismiss();
            if (newData == null) {
                Toast.makeText(ExchRate_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // A reply starting with "2" is a refusal: its message is shown and nothing is stored.
            if (newData.startsWith("2")) {
                Toast.makeText(ExchRate_Activity.this, newData.split(";").length > 1 ? newData.split(";")[1] : newData, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            SettingsHelper.context = ExchRate_Activity.this;
            SettingsHelper.setStrPreference(SettingsHelper.exch_data, newData);
            showRates();
        }
    }
}
