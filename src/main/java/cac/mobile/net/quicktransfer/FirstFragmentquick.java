/*
 * Shows the user's stored accounts as a horizontal list, with a QR code for the selected one.
 * onCreateView reads the account record from SettingsHelper and parses it with setAccount into
 * account objects. It hands them to Recycleadaptquick with this fragment as the tap callback, then
 * draws the QR for the first account. A row tap comes back through onMethodCallback, which calls
 * generate again with that row's label. generate needs the fragment attached, because it reads the
 * screen size through getActivity.
 */
package cac.mobile.net.quicktransfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.helper.SettingsHelper;

import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FirstFragmentquick extends Fragment implements Recycleadaptquick.AdapterCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Recycleadaptquick adapter;
    public RecyclerView recyclerView;
    /**
     * Shared with the adapter: setAccount fills a new list, stores it here and returns it, and
     * onCreateView hands that same object to Recycleadaptquick.
     */
    ArrayList<account> accountmodels;
    account acinfo;
    ImageView qrcode;
    TextView acnumber,qrnumber;
    QRGEncoder qrgEncoder ;
    Bitmap bitmap;
    ArrayList<AccountListItem> list_of_Acct;
    String resStr;
    public static FirstFragmentquick newInstance(String param1, String param2) {
        FirstFragmentquick fragment = new FirstFragmentquick();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_first_fragmentquick, container, false);
        qrcode = rootView.findViewById(R.id.qrcode_generated);
        acnumber=rootView.findViewById(R.id.Accountselected);
        accountmodels = new ArrayList<>();
        acinfo = new account();
        SettingsHelper.context =getActivity();
        resStr = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        accountmodels=setAccount(resStr);
        int s=accountmodels.size();
        adapter = new Recycleadaptquick(getContext(), accountmodels,this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.quickrec);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first account is shown at start, so the record must list at least one account or
        // get(0) throws IndexOutOfBoundsException.
        generate(accountmodels.get(0).getAccount_number());
        return rootView;
    }
    /**
     * Encodes the label's account number ("1   NUMBER   CUR" gives NUMBER, what a transfer needs)
     * as a QR square three quarters the size of the shorter screen side and shows the label under
     * it. For example, a 1080x2340 screen gives 810 px.
     */
    public void generate(String ac) {
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        // The label needs at least two parts separated by three spaces; index 1 is the number
        // between the row index and the currency.
        qrgEncoder = new QRGEncoder(
                ac.split("   ")[1], null,
                "TEXT_TYPE",
                smallerDimension);
        try {
            // Getting QR-Code as Bitmap
            bitmap = qrgEncoder.encodeAsBitmap();
            // Setting Bitmap to ImageView
            qrcode.setImageBitmap(bitmap);
            // The caption shows the whole label, with the row index and currency included.
            acnumber.setText(ac);
        } catch (WriterException e) {
            // If encoding fails, only a log line is written and the previous image and caption
            // stay on screen.
            Log.e("Tag", e.toString());
        }
    }

    @Override
    public void onMethodCallback(String Accountnumb) {
        // Recycleadaptquick calls this with the tapped row's label, so the QR follows the
        // selection.
        generate(Accountnumb);
    }
    /**
     * The record is split on ';' and its fifth field on ':', giving one entry per account; each
     * entry is split on '_' with the number at 1, the currency at 2 and the amount at 3. For
     * example, a fifth field "x_123_djf_500:y_456_usd_20" gives the labels "1   123   djf" and "2
     * 456   usd". A record with fewer than five fields, or an entry with fewer than four parts,
     * throws ArrayIndexOutOfBoundsException.
     */
    private ArrayList<account> setAccount(String resStr)  {
        String[] account = resStr.split(";");
        String[] listac = account[4].split(":");
        accountmodels = new ArrayList<>();
        int i = 1;
        for(String acc :listac) {
            account model = new account();
            // The label has a 1-based index: "x_123_djf_500" becomes "1   123   djf". A tap passes
            // this whole label to generate, and the QR code encodes the number in it.
            String acInfo = i+"   "+acc.split("_")[1] +"   "+ acc.split("_")[2];
            model.setAccount_number(acInfo);
            model.setAmount(acc.split("_")[3]);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date currdate = new Date();
            // The currency column is uppercased while the label keeps the stored case, so "djf" in
            // the label shows as "DJF" here.
            model.setCurrency(acc.split("_")[2].toUpperCase());
            accountmodels.add(model);
            i++;
        }
        return accountmodels;
    }
}
