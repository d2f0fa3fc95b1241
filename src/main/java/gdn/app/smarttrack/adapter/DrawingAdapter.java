/*
 * Shows a filterable list of part-book entries, each with item number, part number, stock number,
 * quantity, description and image, in the drawinglist layout. pbookPartList keeps every entry and
 * pbookPartListFilter is the list actually shown; both start as the same list. Filterlist runs the
 * filter: filtering happens off the UI thread and returns either the full list or the entries
 * whose item exactly matches the text, and publishResults swaps the shown list and redraws.
 * Tapping a row opens ProductDetailActivity with that entry's sub id as DrawingID.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProductDetailActivity;
import gdn.app.smarttrack.models.PbookPartList;
import gdn.app.smarttrack.util.Imageloader;

import java.util.ArrayList;

public class DrawingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context ctx;
    /**
     * Shared across binds and overwritten on each one; they hold only the last bound entry.
     */
    String Item, PartNumber, StockNumber, Description, Quantity, ImageProfile;
    /**
     * Complete, unfiltered entries; filtering always starts from this list.
     */
    private ArrayList<PbookPartList> pbookPartList;
    /**
     * Entries currently displayed; binding, item count and taps all read from this list.
     */
    private ArrayList<PbookPartList> pbookPartListFilter;
    Imageloader imageloader;

    /**
     * Filtering runs asynchronously, so the shown list changes only after publishResults runs.
     */
    public void Filterlist(String scannedListStr) {
        getFilter().filter(scannedListStr);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                String charString = constraint.toString();
                ArrayList<PbookPartList> filtered = new ArrayList<>();
                // An empty string restores the full list itself, not a copy.
                if (charString.equals("")) {
                    filtered = pbookPartList;
                } else {


                    for (int i = 0; i < pbookPartList.size(); i++) {
                        // contentEquals needs an exact, case-sensitive match; text "12" keeps item
                        // "12" but not "120".
                        if (pbookPartList.get(i).getItem().contentEquals(charString)) {
                            filtered.add(pbookPartList.get(i));
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread, so replacing the list and notifying here is done where
                // the view can be redrawn.
                pbookPartListFilter = (ArrayList<PbookPartList>) results.values;
                notifyDataSetChanged();

            }
        };

    }

    public DrawingAdapter(Context ctx, ArrayList<PbookPartList> pbookPartList) {
        // Both references point to the same list until the first filter runs.
        this.pbookPartListFilter = pbookPartList;
        this.ctx = ctx;
        this.pbookPartList = pbookPartList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies the layout's root parameters and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawinglist, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        // A new Imageloader is created on every bind and replaces the one in the field.
        imageloader = new Imageloader(ctx);


        Item = pbookPartListFilter.get(position).getItem();
        PartNumber = pbookPartListFilter.get(position).getPartNumber();
        StockNumber = pbookPartListFilter.get(position).getStockNumber();
        Description = pbookPartListFilter.get(position).getDescription();
        Quantity = pbookPartListFilter.get(position).getQuantity();
        ImageProfile = pbookPartListFilter.get(position).getImageProfiles();

        viewHolderItem.txt_item.setText(Item);
        // Each text view shows a label from string resources followed by the value; quantity uses
        // a space where the others use " : ".
        viewHolderItem.txt_partnumber.setText(ctx.getString(R.string.part_number)+ " : "+PartNumber);
        viewHolderItem.txt_stock.setText(ctx.getString(R.string.stocknumber)+ " : "+StockNumber);
        viewHolderItem.txt_qty.setText(ctx.getString(R.string.qty)+" "+Quantity);
        viewHolderItem.txt_desc.setText(ctx.getString(R.string.desc)+" : "+Description);

        imageloader.loadImage(ImageProfile,viewHolderItem.img);

        viewHolderItem.cons_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from the filtered list at tap time, using the position captured when the
                // row was bound.
                int subID = pbookPartListFilter.get(position).getSubID();

                Intent intent = new Intent(ctx, ProductDetailActivity.class);
                intent.putExtra("DrawingID", subID);

                ctx.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Count follows the filtered list, so an exact-match filter with no hits shows no rows.
        return pbookPartListFilter.size();
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_item, txt_partnumber, txt_stock, txt_desc, txt_qty;
        ConstraintLayout cons_item;

        ViewHolderItem(View view) {
            super(view);
            txt_item = (TextView) view.findViewById(R.id.txt_item);
            txt_partnumber = (TextView) view.findViewById(R.id.txt_partnumber);
            txt_stock = (TextView) view.findViewById(R.id.txt_stock);
            txt_desc = (TextView) view.findViewById(R.id.txt_desc);
            txt_qty = (TextView) view.findViewById(R.id.txt_qty);
            cons_item = (ConstraintLayout) view.findViewById(R.id.cons_item);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
