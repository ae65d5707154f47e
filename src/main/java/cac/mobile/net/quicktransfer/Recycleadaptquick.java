/*
 * Binds each account's label, amount and currency into an item_quickrec row and reports row taps
 * to the hosting fragment through AdapterCallback. The list is held by reference, so it is the
 * same list object the fragment built.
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

public class Recycleadaptquick extends RecyclerView.Adapter<Recycleadaptquick.ViewHolder> {

    ArrayList<account> Accounts;
    Context context;
    AdapterCallback adapterCallback;// catch interface

    // catch interface in adapter
    public interface AdapterCallback {
        void onMethodCallback(String Accountnumb);
    }

    /**
     * The fragment must implement AdapterCallback. If the cast fails, the ClassCastException is
     * caught and only logged, adapterCallback stays null, and a later tap throws
     * NullPointerException.
     */
    public Recycleadaptquick(Context context, ArrayList<account> Accounts, Fragment fragment) {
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
                .inflate(R.layout.item_quickrec, parent, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.ac.setText(Accounts.get(position).getAccount_number());
        holder.amt.setText(Accounts.get(position).getAmount());
        holder.curr.setText(Accounts.get(position).getCurrency());
        // The listener keeps the position from bind time and passes the row's full label, such as
        // "1   123   djf", which FirstFragmentquick passes to generate.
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
     * Looks up the three text views once per row, so binding does not search the layout again.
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
