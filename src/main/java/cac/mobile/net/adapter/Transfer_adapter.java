/*
 * RecyclerView adapter for transfer entries. Each row shows a name, an id and an account number,
 * with a circle holding the name's first letter. Tapping a row sends its account number to
 * onMethodCallback, and tapping the delete icon sends it to onDeleteCall. CustomFilter matches
 * names, ignoring case, against listData as it currently stands, so filters applied one after
 * another keep narrowing it. The constructor requires a context that implements
 * AdapterCallbackkey.
 */
package cac.mobile.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.data.entity.Transfer;

import java.util.ArrayList;
import java.util.List;

public class Transfer_adapter extends RecyclerView.Adapter<Transfer_adapter.ViewHolder> implements  Filterable {

    public List<Transfer> listData;
    public AdapterCallbackkey mAdapterCallback;
    public List<Transfer> listData2;
    /**
     * Overwritten on every bind and again on every row tap. After scrolling it holds the account
     * number of the last row bound or tapped.
     */
    public  String ac_saved = "";
    /**
     * Holds the account number of the last row whose delete icon was tapped.
     */
    public String ac_todelete = "";
    private int position;
    public Transfer_adapter.CustomFilter filter;
    Context context;

    public   Transfer_adapter(List<Transfer> listData,Context context) {

        // listData2 is not assigned here, so it stays null.
        this.listData=listData;
        try {
            mAdapterCallback = ((Transfer_adapter.AdapterCallbackkey)context);
            this.context=context;

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }


    public interface AdapterCallbackkey {
        void onMethodCallback(String account_number);
        void onDeleteCall(String account_number);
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
    public Transfer_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transfer_item, parent, false);

        return new Transfer_adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Transfer_adapter.ViewHolder holder, int position) {
        final Transfer ld = listData.get(position);
        holder.holderName.setText(ld.getName());
        holder.key.setText(String.valueOf(ld.getId()));
        holder.acc_nb.setText(ld.getAccount_number());
        holder.date.setText(" ");
        ac_saved = ld.getAccount_number();
        // Uppercases the first character: a name "bank" shows "B". An empty name throws
        // StringIndexOutOfBoundsException, and a null name throws NullPointerException.
        holder.scratch_img.setText(ld.getName().substring(0,1).toUpperCase());


        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The assignment runs first, so ac_saved holds the tapped row's account number
                // when the callback receives it.
                mAdapterCallback.onMethodCallback(ac_saved = ld.getAccount_number());

            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ac_todelete = ld.getAccount_number();
                // The field is set before the callback so the host can also read it through
                // ac_todelete.
                mAdapterCallback.onDeleteCall(ac_todelete);

            }
        });



    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public Filter getFilter() {
        if(filter == null)
            filter= new Transfer_adapter.CustomFilter();

        return filter;
    }




    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView holderName;
        public TextView date;
        public TextView acc_nb;
        public ImageView copy;
        public TextView key;
        public TextView scratch_img;
        public RelativeLayout relativeLayout;
        public ImageView delete;
        public ViewHolder(View itemView) {
            super(itemView);
            relativeLayout= (RelativeLayout) itemView.findViewById(R.id.relativecontainer);
            delete=(ImageView) itemView.findViewById(R.id.delete);
            copy=(ImageView) itemView.findViewById(R.id.copy);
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
                constraint = constraint.toString().toUpperCase();

                ArrayList<Transfer> filters = new ArrayList<Transfer>();

                //get specific items
                for(int i=0;i<listData.size();i++)
                {
                    // A null name throws NullPointerException here.
                    if(listData.get(i).getName().toUpperCase().contains(constraint))
                    {
                        filters.add(listData.get(i));
                    }
                }

                results.count = filters.size();
                results.values = filters;

            }else
            {
                results.count = listData.size();
                results.values = listData;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // On an empty constraint, results.values is listData itself, so listData must be an
            // ArrayList or this cast throws.
            listData=(ArrayList<Transfer>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the displayed list, which is also the list later filters search.
     */
    public void filterList(List<Transfer> list) {
        listData = list;
        notifyDataSetChanged();
    }
}
