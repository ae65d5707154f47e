/*
 * Shows stored Purchase records as rows inflated from purchase_item, each with merchant, cashier
 * number, amount, date and reference. The constructor casts the hosting Context to
 * AdapterCallbackkey, and a tap on a row's container passes that row's reference back through
 * onMethodCallback. filterList installs a new list and redraws every row.
 */
package cac.mobile.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.data.entity.Purchase;

import java.util.List;

/**
 * Lists stored purchases. Tapping a row reports its reference through onMethodCallback.
 */
public class purchase_adapter extends RecyclerView.Adapter<purchase_adapter.ViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; filterList replaces the
     * reference itself, so the adapter shows whatever list object the caller last passed.
     */
    public List<Purchase> listData;
    /**
     * The same object as context, held under the callback type so row taps can report to it.
     */
    public AdapterCallbackkey mAdapterCallback;
    Context context;

    /**
     * The context must implement AdapterCallbackkey, or construction throws ClassCastException.
     */
    public purchase_adapter(List<Purchase> listData, Context context) {

        this.listData = listData;
        // The cast fails when the context does not implement AdapterCallbackkey; context is stored
        // only after the cast succeeds.
        try {
            mAdapterCallback = ((purchase_adapter.AdapterCallbackkey) context);
            this.context = context;

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }


    public interface AdapterCallbackkey {
        void onMethodCallback(String reference);
        void onDeleteCall(String position);
    }

    @Override
    public purchase_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // it to RecyclerView to attach the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_item, parent, false);

        return new purchase_adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final purchase_adapter.ViewHolder holder, int position) {
        // Final so the click listener captures this row's Purchase; a tap sends the reference
        // bound here.
        final Purchase ld = listData.get(position);
        holder.merchant.setText(ld.getMerchant());
        holder.cashier_no.setText(ld.getCashier_no());
        holder.amount.setText(ld.getAmount());
        holder.date.setText(ld.getDate());
        holder.reference.setText(ld.getReference());

        // Set again on every bind, which replaces the listener of a recycled holder, so a reused
        // row never reports an earlier item's reference.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mAdapterCallback.onMethodCallback(ld.getReference());

            }
        });
    }


    @Override
    public int getItemCount() {
        return listData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView merchant;
        public TextView cashier_no;
        public TextView amount;
        public TextView date;
        public TextView reference;
        public LinearLayout container;
        public ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in purchase_item, or findViewById yields null and the setText
            // calls in onBindViewHolder throw.
            container = (LinearLayout) itemView.findViewById(R.id.purchasecontainer);
            merchant = (TextView) itemView.findViewById(R.id.purchase_merchant);
            cashier_no = (TextView) itemView.findViewById(R.id.purchase_cashier);
            amount = (TextView) itemView.findViewById(R.id.purchase_amount);
            date = (TextView) itemView.findViewById(R.id.purchase_date);
            reference = (TextView) itemView.findViewById(R.id.purchase_reference);

        }

    }

    public void filterList(List<Purchase> list) {
        // Without notifyDataSetChanged the RecyclerView would keep the old row count and contents,
        // since the new list may differ at any position.
        listData = list;
        notifyDataSetChanged();
    }
}
