/*
 * RecyclerView adapter for bills. Each row shows a "bill:" label with the bill number, the number
 * itself, the date and the amount. CustomFilter matches the amount text, ignoring case, against
 * listData as it currently stands and makes the matches the displayed list. filterList swaps the
 * displayed list directly. The constructor requires a context that implements AdapterCallbackkey;
 * the callback is stored but not invoked in this class, and listData2 is never assigned.
 */
package cac.mobile.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.data.entity.bill;

import java.util.ArrayList;
import java.util.List;

public class bill_adapter extends RecyclerView.Adapter<bill_adapter.ViewHolder> implements  Filterable {

    public List<bill> listData;
    private AdapterCallbackkey mAdapterCallback;
    public List<bill> listData2;
    private int position;
    /**
     * Created on the first getFilter call and reused after that.
     */
    public bill_adapter.CustomFilter filter;
    Context context;

    public   bill_adapter(List<bill> listData,Context context) {

        this.listData=listData;
        try {
            // A context lacking the interface makes the cast throw, and the exception is rethrown
            // with a clearer message.
            mAdapterCallback = ((bill_adapter.AdapterCallbackkey)context);
            this.context=context;

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }


    public interface AdapterCallbackkey {
        void onMethodCallback(int position);
    }

    public int getnumber_selectd()
    {

        return position;
    }

    public void setposition(int pos)
    {

        this.position=pos;
    }

    @Override
    public bill_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bill_item, parent, false);

        return new bill_adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final bill_adapter.ViewHolder holder, int position) {
        final bill ld = listData.get(position);

        holder.holderName.setText("bill:" + ld.getBill_number());
        holder.key.setText("ld.getId()");
        holder.acc_nb.setText(ld.getBill_number());
        holder.date.setText(ld.getDate());
        holder.bill_amt.setText(ld.getBill_amt());

    }


    @Override
    public int getItemCount() {
        // Counts the current listData, so after filtering only the matches are counted.
        return listData.size();
    }

    @Override
    public Filter getFilter() {
        if(filter == null)
            filter=new bill_adapter.CustomFilter();

        return filter;
    }




    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView holderName;
        public TextView date;
        public TextView acc_nb;
        public TextView bill_amt;
        public TextView key;
        public TextView scratch_img;
        public ViewHolder(View itemView) {
            super(itemView);
            bill_amt=(TextView) itemView.findViewById(R.id.bill_amt);
            scratch_img=(TextView) itemView.findViewById(R.id.profile_image_item_friend);
            key=(TextView) itemView.findViewById(R.id.key);
            holderName=(TextView) itemView.findViewById(R.id.card_type);
            acc_nb=(TextView) itemView.findViewById(R.id.card_number);
            date=(TextView) itemView.findViewById(R.id.date);

        }

    }




    class CustomFilter extends  Filter
    {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults results = new Filter.FilterResults();
            //CONSTRAINT TO UPPER
            if(constraint != null && constraint.length() > 0)
            {
                // Amounts are uppercased as well. For plain numbers this only matters if they
                // contain letters.
                constraint = constraint.toString().toUpperCase();

                ArrayList<bill> filters = new ArrayList<bill>();

                //get specific items
                for(int i=0;i<listData.size();i++)
                {
                    // Substring match: a search for "50" keeps amounts "150" and "500". A null
                    // amount throws NullPointerException.
                    if(listData.get(i).getBill_amt().toUpperCase().contains(constraint))
                    {
                        filters.add(listData.get(i));
                    }
                }

                results.count = filters.size();
                results.values = filters;

            }else
            {
                results.count = listData.size();
                // A null or empty constraint returns the current listData, not a list kept from
                // the constructor.
                results.values = listData;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // listData must be an ArrayList, because on an empty constraint results.values is
            // listData itself.
            listData=(ArrayList<bill>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the displayed list, which is also the list later filters search.
     */
    public void filterList(List<bill> list) {
        listData = list;
        notifyDataSetChanged();
    }
}
