/*
 * Does the same binding as Recycleadaptquick but with the item_secondfrag_quick layout. Each
 * account's label, amount and currency fill one row, and a tap reports the row's label through
 * AdapterCallback. The list is held by reference, not copied.
 */
package cac.mobile.net.quicktransfer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;

import java.util.ArrayList;

public class frag_adaptquick extends RecyclerView.Adapter<frag_adaptquick.ViewHolder> {

    ArrayList<account> Accounts;
    Context context;
    AdapterCallback adapterCallback;// catch interface

    // catch interface in adapter
    public interface AdapterCallback {
        void onMethodCallback(String Accountnumb);
    }

    /**
     * The fragment must implement AdapterCallback. A failed cast is caught and only logged,
     * leaving adapterCallback null, so a later row tap throws NullPointerException.
     * bottomsheetdialog implements it with an empty method.
     */
    public frag_adaptquick(Context context, ArrayList<account> Accounts, Fragment fragment) {
        this.context = context;
        this.Accounts = Accounts;

        try {
            this.adapterCallback = ((AdapterCallback) fragment);
        } catch (Exception e) {
            Log.d("", "implement in fragment");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_secondfrag_quick, parent, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.ac.setText(Accounts.get(position).getAccount_number());
        holder.amt.setText(Accounts.get(position).getAmount());
        holder.curr.setText(Accounts.get(position).getCurrency());
        // The listener keeps the position from bind time. When the list comes from
        // bottomsheetdialog, the label sent is "number   currency".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapterCallback.onMethodCallback(Accounts.get(position).getAccount_number().toString());
            }
        });

    }


    @Override
    public int getItemCount() {
        return Accounts.size();
    }

    /**
     * Finds the three text views once per row; the ids are the same ones the Receive tab's adapter
     * uses.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ac,curr,amt;
        public ViewHolder(View itemView) {
            super(itemView);
            ac = (TextView) itemView.findViewById(R.id.itemacc);
            curr = (TextView) itemView.findViewById(R.id.itemcurr);
            amt = (TextView) itemView.findViewById(R.id.itemamt);
        }
    }
}
