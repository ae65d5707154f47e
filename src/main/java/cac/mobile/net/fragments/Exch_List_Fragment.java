/*
 * Shows exchange rates as a list parsed from a delimited string cached in preferences, with a sell
 * and a buy value per currency. Unlike the other fragments, it extends the framework
 * android.app.ListFragment. onViewCreated reads the cached exch_data string and passes it to
 * setExchange. The same string is written to the saved state under "mydata" and parsed again on
 * restore. downloadWebRequest, when executed, replaces the string with a network result and parses
 * it the same way.
 */
package cac.mobile.net.fragments;

import android.app.ListFragment;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cac.mobile.net.R;
import cac.mobile.net.designe.ExchangeListItem;
import cac.mobile.net.designe.Exchange_List_Adapter;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Exch_List_Fragment extends ListFragment  {

    ProgressDialog progressDialog;
    private String resStr,exRate;
    SwipeRefreshLayout swiperefresh;
    private ArrayList<ExchangeListItem> list_of_ex;
    ListView listView;
    RequestParam param;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network this only warns the user; the cached rates are still shown.
        if (!WebHelper.isNetworkAvailable())
        {
            Toast.makeText(getActivity(),getString(R.string.no_internet),Toast.LENGTH_LONG).show();

        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_exch, container, false);
        Context context = view.getContext();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the account list, the static SettingsHelper context is set on every view
        // creation, not only on a fresh start.
        SettingsHelper.context = getActivity();


        resStr=SettingsHelper.getStrPreference(SettingsHelper.exch_data);
        setExchange(resStr);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        {
            // The "mydata" key must match the key read back in onViewStateRestored.
            if(savedInstanceState!=null)
               savedInstanceState.putString("mydata",resStr);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState!=null)
        {
            String data = savedInstanceState.getString("mydata");
            if(data!=null)
                setExchange(data);

        }
    }

    /**
     * Rebuilds the list from the third ';' field, which holds ':'-separated currencies whose parts
     * are split on '_'. For example "USD_p_q_1.10_1.05" becomes the name USD with sell "1.10", buy
     * "1.05" and the USD icon.
     */
    private void setExchange(String str)
    {

        String[] Data_str = str.split(";");
        // The string must have at least three ';' fields, and each entry must have at least five
        // '_' parts, or indexing throws.
        String[] exch_str = Data_str[2].split(":");

        list_of_ex = new ArrayList<ExchangeListItem>();

        for (String s : exch_str) {

            ExchangeListItem exhitem = new ExchangeListItem();

            // The second and third '_' parts of each entry are not shown.
            exhitem.setcurrName(s.split("_")[0]);
            exhitem.setSell(s.split("_")[3]);
            exhitem.setBuy(s.split("_")[4]);
            // The date shown is the day of parsing, not a date from the data.
            exhitem.setLastUpdate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));



            // This switch matches fewer codes than the account list, so DJF and YER fall through
            // to the generic rate icon here.
            switch (s.split("_")[0].toUpperCase()) {
                case "USD":
                    exhitem.setIcon(R.drawable.ic_usd);
                    break;
                case "EUR":
                    exhitem.setIcon(R.drawable.ic_eur);
                    break;
                case "GBP":
                    exhitem.setIcon(R.drawable.ic_gbpuk);
                    break;
                case "AED":
                    exhitem.setIcon(R.drawable.ic_aed);
                    break;
                case "SAR":
                    exhitem.setIcon(R.drawable.ic_sar);
                    break;
                default:
                    exhitem.setIcon(R.drawable.ic_curr_rate);
                    break;


            }

            list_of_ex.add(exhitem);
        }


        // A new adapter is created on every call, so earlier rows are replaced.
        Exchange_List_Adapter listViewAdapter = new Exchange_List_Adapter(getActivity(),list_of_ex);
        getListView().setAdapter(listViewAdapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);




    }





    /**
     * Runs the same download cycle as the account list's task but feeds setExchange; the caller
     * must pass the URL as the first execute argument.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int count=0;
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            this.requestParam=obj;
        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable dialog blocks the screen until onPostExecute dismisses it.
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

                // An IOException becomes a null result, which onPostExecute reports as having no
                // connection.
                return MyApp.downloadUrl(url[0],requestParam);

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
            // Both fields take the result before the null check, so on failure the old rows stay
            // but a later save stores no data.
            exRate = result;
            resStr=result;

            // Lets the screen orientation follow the sensor again once the request has finished.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if(result==null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }

            setExchange(exRate);
            if (progressDialog.isShowing()){
               progressDialog.dismiss();
            }

        }


    }

}
