/*
 * RecyclerView adapter for scratch cards. Each row shows an "Evatis:" label with the type, the id,
 * the key and the date, plus a coloured circle whose amount comes from a substring match on the
 * type. The copy icon puts the row's key on the clipboard. CustomFilter searches listData2, the
 * list given to the constructor, and swaps listData to the matches, while filterList swaps
 * listData directly. The constructor requires a context that implements AdapterCallbackkey; the
 * callback is stored but not invoked in this class.
 */
package cac.mobile.net.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.data.entity.Scratch;

import java.util.ArrayList;
import java.util.List;

public class Scratch_adapter extends RecyclerView.Adapter<Scratch_adapter.ViewHolder> implements  Filterable {

    /**
     * The list currently displayed, replaced by filtering or filterList. listData2 keeps the
     * constructor's list for filtering; both start as the same reference.
     */
    public List<Scratch> listData;
    private AdapterCallbackkey mAdapterCallback;
    public List<Scratch> listData2;
    /**
     * Only read and written through setposition and getnumber_selectd. It is separate from the
     * position parameter of onBindViewHolder.
     */
    private int position;
    public Scratch_adapter.CustomFilter filter;
    Context context;

    public   Scratch_adapter(List<Scratch> listData,Context context) {

        this.listData=listData;
        this.listData2=listData;
        try {
            // A context that does not implement the callback makes the cast throw, and the
            // exception is rethrown with a clearer message. context is assigned only after the
            // cast succeeds.
            mAdapterCallback = ((Scratch_adapter.AdapterCallbackkey)context);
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
    public Scratch_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scratch_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Scratch_adapter.ViewHolder holder, int position) {
        final Scratch ld = listData.get(position);

        // String concatenation turns a null type into the text "Evatis:null".
        holder.holderName.setText("Evatis:" + ld.getScratch_type());
        holder.key.setText(String.valueOf(ld.getId()));
        holder.acc_nb.setText(ld.getScratch_key());
        holder.date.setText(ld.getDate());
        System.out.println(ld.getScratch_type());
        // A null type skips all circle updates, so a recycled holder keeps the previous row's
        // circle colour and amount. An empty type turns the circle red but keeps its old text.
        if(ld.getScratch_type() != null) {
            if(ld.getScratch_type().isEmpty()) {
                System.out.println(ld.getScratch_type());
                holder.scratch_img.setBackgroundResource(R.drawable.circle_red);
            }
            // larger amounts first, since "5000" contains "500" and "10000" contains "1000"
            if(ld.getScratch_type().contains("10000")) {
                holder.scratch_img.setBackgroundResource(R.drawable.circle_red);
                holder.scratch_img.setText("10000");
            }
            else if(ld.getScratch_type().contains("5000")) {
                holder.scratch_img.setText("5000");
                holder.scratch_img.setBackgroundResource(R.drawable.circle_parrot);
            }
            else if(ld.getScratch_type().contains("2000")){
                holder.scratch_img.setBackgroundResource(R.drawable.circle_sky_blue);
                holder.scratch_img.setText("2000");
            }
            else if(ld.getScratch_type().contains("1000")) {
                holder.scratch_img.setBackgroundResource(R.drawable.circle_blue);
                holder.scratch_img.setText("1000");
            }
            else if(ld.getScratch_type().contains("500")) {
                holder.scratch_img.setBackgroundResource(R.drawable.circle_yellow);
                holder.scratch_img.setText("500");
            }
        }
        // A new listener is set on each bind and reads acc_nb at click time, so it copies the key
        // of the row the holder currently shows.
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 ClipboardManager clipboard = ContextCompat.getSystemService(context, ClipboardManager.class);
                 // "Scractch" is only the clip's label; the copied content is the key text.
                 ClipData clip = android.content.ClipData.newPlainText("Scractch", holder.acc_nb.getText());
                 clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Scratch card copied to your clipboard !", Toast.LENGTH_SHORT).show();

            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts listData, so after filtering only the matches are counted.
        return listData.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused after that.
        if(filter == null)
            filter=new Scratch_adapter.CustomFilter();

        return filter;
    }




    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView holderName;
        public TextView date;
        public TextView acc_nb;
        public ImageView copy;
        public TextView key;
        public TextView scratch_img;
        public ViewHolder(View itemView) {
            super(itemView);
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

        /**
         * Filter runs this on a worker thread and then passes the result to publishResults on the
         * main thread.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults results = new Filter.FilterResults();
            //CONSTRAINT TO UPPER
            if(constraint != null && constraint.length() > 0)
            {
                // The type is uppercased as well, so the match ignores case. A search for "1000"
                // matches types containing "1000" or "10000".
                constraint = constraint.toString().toUpperCase();

                ArrayList<Scratch> filters = new ArrayList<Scratch>();

                //get specific items, from the whole list the adapter was made with
                for(int i=0;i<listData2.size();i++)
                {
                    // Items with a null type never match.
                    if(listData2.get(i).getScratch_type() != null && listData2.get(i).getScratch_type().toUpperCase().contains(constraint))
                    {
                        filters.add(listData2.get(i));
                    }
                }

                results.count = filters.size();
                results.values = filters;

            }else
            {
                // A null or empty constraint restores the full constructor list.
                results.count = listData2.size();
                results.values = listData2;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // On an empty constraint, results.values is listData2, the whole list, so it must be an
            // ArrayList or this cast throws.
            listData=(ArrayList<Scratch>) results.values;
            // Redraws every row, because the list may have shrunk or grown.
            notifyDataSetChanged();
        }
    }
    /**
     * Changes the displayed list but not listData2, so a later filter still searches the
     * constructor's list.
     */
    public void filterList(List<Scratch> list) {
        listData = list;
        notifyDataSetChanged();
    }
}
