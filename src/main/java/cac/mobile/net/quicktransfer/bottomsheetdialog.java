/*
 * Runs a transfer to a scanned QR value. newInstance stores the value in the arguments, and
 * onCreateView reads it back. onCreateView also wires the amount field, the step buttons and three
 * preset amounts, parses the stored account record into a vertical list through frag_adaptquick,
 * and sets up transfer and cancel. The transfer button builds a transfer_function from the amount
 * text, the QR value and the first account's number and currency, then calls transaction. Rows in
 * the list only display accounts, since onMethodCallback does nothing, so the source is the first
 * account whichever row is tapped.
 */
package cac.mobile.net.quicktransfer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.helper.SettingsHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Transfer sheet for a scanned QR value. The user picks an amount, and the transfer is sent from
 * the first stored account in its currency.
 */
public class bottomsheetdialog extends BottomSheetDialogFragment
        implements View.OnClickListener ,frag_adaptquick.AdapterCallback{
    public static final String TAG = "ActionBottomDialog";

    Button cancel,transfer;
    FrameLayout frame_increment,frame_decrement;

    TextView txt_mediumPrice , txt_highPrice , txt_lowPrice;
    EditText txt_price;
    /** The scanned value, kept in the fragment's arguments so that it survives the sheet being recreated. */
    String QR;
    frag_adaptquick adapter;
    RecyclerView recyclerView ;
    ArrayList<account> accountmodels;
    account acinfo;
    String resStr;
    private int mCounter = 7000;
    Integer[] img_picture = { R.drawable.ic_account_list,R.drawable.ic_account_list,R.drawable.ic_account_list,R.drawable.ic_account_list };

 transfer_function transfer_function;
    Bundle mArgs = getArguments();
    public static bottomsheetdialog newInstance(String Qr) {
        bottomsheetdialog sheet = new bottomsheetdialog();
        Bundle args = new Bundle();
        args.putString("QR", Qr);
        sheet.setArguments(args);
        return sheet;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottosheet_transfer_qr, container, false);
        // If the sheet is not made through newInstance, getArguments returns null and this line
        // throws NullPointerException.
        QR = getArguments().getString("QR");

        txt_price = (EditText) v.findViewById(R.id.txt_price);
        transfer =(Button)v.findViewById(R.id.transfert_button);
        cancel =(Button)v.findViewById(R.id.cancel_button);
        frame_increment = (FrameLayout) v.findViewById(R.id.frame_increment);
        frame_decrement = (FrameLayout) v.findViewById(R.id.frame_decrement);
        txt_highPrice = (TextView)  v.findViewById(R.id.txt_highPrice);
        txt_lowPrice = (TextView)  v.findViewById(R.id.txt_lowPrice);
        txt_mediumPrice = (TextView) v.findViewById(R.id.txt_mediumPrice);
        txt_highPrice.setOnClickListener(this);
        txt_lowPrice.setOnClickListener(this);
        txt_mediumPrice.setOnClickListener(this);

        accountmodels = new ArrayList<>();
        SettingsHelper.context =getActivity();
        resStr = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
        // The record is parsed once, when the view is made, so the list and the transfer source do
        // not change while the sheet is open.
        accountmodels=setAccount(resStr);
        int s=accountmodels.size();
        // The step buttons add or remove 1000. An empty field counts as 0.
        frame_increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "1500" becomes "01500", which parses to 1500, and the field is set
                // to "2500". The field must hold only digits within int range, or parseInt throws
                // NumberFormatException.
                txt_price.setText(String.valueOf(Integer.parseInt("0"+txt_price.getText().toString())+1000));
            }
        });
        frame_decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracts only while the amount is above 1000, so 1500 gives 500, but 1000 or
                // 800 stay as they are, and this button never takes the amount to zero or below.
                // The "0" prefix makes an empty field read as 0, so it is left alone. The
                // subtraction can parse without the prefix because the field is non-empty by then.
                if(Integer.parseInt("0"+txt_price.getText().toString())>1000)
                txt_price.setText(String.valueOf(Integer.parseInt(txt_price.getText().toString())-1000));
            }
        });
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The source is the number in the first account's label, in that account's currency.
            // For example, "1234567890   DJF" gives "1234567890" and "DJF".
            transfer_function = new transfer_function(getContext(),txt_price.getText().toString(),QR,accountmodels.get(0).account_number.split("   ")[0],accountmodels.get(0).getCurrency());
                // A new transfer_function is built on every tap and stored in the field before
                // transaction runs. The amount is passed as raw text, so an empty or preset-copied
                // value reaches it unchanged. accountmodels.get(0) needs at least one stored
                // account, or it throws IndexOutOfBoundsException.
                transfer_function.transaction();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and the transfer sheet.
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("Cancel this transaction!")
                        .setConfirmText("Yes,Cancel!")
                        .setCancelButtonBackgroundColor(getContext().getColor(R.color.BankColor))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                dismiss();
                            }
                        })
                        .show();


            }
        });
        adapter = new frag_adaptquick(getContext(), accountmodels,this);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerviewPhoto);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;}


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

}

    /**
     * Left empty, so a row tap changes neither the amount nor the source account the transfer
     * button uses.
     */
    @Override
    public void onMethodCallback(String Accountnumb) {

    }

    @Override
    public void onClick(View v) {
        // The three preset labels act as one choice. The tapped one gets white text on the solid
        // orange background, and the other two get orange text on the light background. Its text
        // becomes the amount. Any other view id falls through the switch with no effect.
        switch (v.getId()){
            case R.id.txt_highPrice:
                txt_lowPrice.setTextColor(Color.parseColor("#fb8903"));
                txt_mediumPrice.setTextColor(Color.parseColor("#fb8903"));
                txt_highPrice.setTextColor(Color.parseColor("#ffffff"));
                txt_lowPrice.setBackgroundResource(R.drawable.rect_light_orang_money);
                txt_mediumPrice.setBackgroundResource(R.drawable.rect_light_orang_money);
                txt_highPrice.setBackgroundResource(R.drawable.rectangle_orange_invite);

                // The label text is copied as it is, and the step buttons parse it later, so it
                // must be digits only.
                txt_price.setText(txt_highPrice.getText().toString());
                break;
            case R.id.txt_lowPrice:
                txt_lowPrice.setTextColor(Color.parseColor("#ffffff"));
                txt_mediumPrice.setTextColor(Color.parseColor("#fb8903"));
                txt_highPrice.setTextColor(Color.parseColor("#fb8903"));
                txt_lowPrice.setBackgroundResource(R.drawable.rectangle_orange_invite);
                txt_mediumPrice.setBackgroundResource(R.drawable.rect_light_orang_money);
                txt_highPrice.setBackgroundResource(R.drawable.rect_light_orang_money);

                txt_price.setText(txt_lowPrice.getText().toString());
                break;
            case R.id.txt_mediumPrice:
                txt_lowPrice.setTextColor(Color.parseColor("#fb8903"));
                txt_mediumPrice.setTextColor(Color.parseColor("#ffffff"));
                txt_highPrice.setTextColor(Color.parseColor("#fb8903"));
                txt_lowPrice.setBackgroundResource(R.drawable.rect_light_orang_money);
                txt_mediumPrice.setBackgroundResource(R.drawable.rectangle_orange_invite);
                txt_highPrice.setBackgroundResource(R.drawable.rect_light_orang_money);
                txt_price.setText(txt_mediumPrice.getText().toString());
                break;




        }

    }
    /**
     * Same record format as the Receive tab's parser, but with no index prefix. The label is
     * "number   currency", which the transfer button's split relies on.
     */
    private ArrayList<account> setAccount(String resStr)  {
        String[] account = resStr.split(";");
        String[] listac = account[4].split(":");
        accountmodels = new ArrayList<>();
        for(String acc :listac) {
            account model = new account();
            // For example, "x_123_djf_500" gives the label "123   djf", the amount "500" and the
            // currency "DJF". With no index, split("   ")[0] on the label is the number. A record
            // with fewer than five ';' fields, or an entry with fewer than four '_' parts, throws
            // ArrayIndexOutOfBoundsException.
            String acInfo = acc.split("_")[1] +"   "+ acc.split("_")[2];
            model.setAccount_number(acInfo);
            model.setAmount(acc.split("_")[3]);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date currdate = new Date();
            model.setCurrency(acc.split("_")[2].toUpperCase());
            accountmodels.add(model);

        }
        return accountmodels;
    }
}
