/*
 * Lists spare parts from a JSON array, one row per element, showing each part number, description
 * and a picture loaded from its "ImageProfiles" value. Tapping a row reads that element's "SubID"
 * and opens ProductDetailActivity with it under the "DrawingID" extra. The array is both the row
 * count and the source of every row's content.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProductDetailActivity;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class SparePartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    /**
     * Each element needs string keys PartNumber, ImageProfiles (plural) and Description, and an
     * int SubID for the click.
     */
    private JSONArray jsonSparePart;
    private String PartNumber, ImageProfile, Description;
    private int drawingID;
    private Imageloader loader;

    public SparePartListAdapter(Context ctx, JSONArray jsonSparePart, int drawingID) {
        this.ctx = ctx;
        this.jsonSparePart = jsonSparePart;
        this.drawingID = drawingID;
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt_desc, partNumber;
        ImageView imgSparePart;
        ConstraintLayout itemSparePart;

        public ViewHolderItem(View view) {
            super(view);
            partNumber = view.findViewById(R.id.partNumber);
            txt_desc = view.findViewById(R.id.txt_desc);
            imgSparePart = view.findViewById(R.id.imgSparePart);
            itemSparePart = view.findViewById(R.id.itemSparePart);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sparepart, null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem myviewholder = (ViewHolderItem) holder;
        // A new Imageloader is created on every bind and stored in the field; it is given the
        // ImageProfiles value and the row's image view.
        loader = new Imageloader(ctx);

        try {
            // If any of the three keys is missing, getString throws and the exception is printed.
            // A recycled row then keeps whatever texts, image and listener it had before.
            PartNumber = jsonSparePart.getJSONObject(position).getString("PartNumber");
            ImageProfile = jsonSparePart.getJSONObject(position).getString("ImageProfiles");
            Description = jsonSparePart.getJSONObject(position).getString("Description");

            myviewholder.partNumber.setText(PartNumber);
            myviewholder.txt_desc.setText(Description);
            loader.loadImage(ImageProfile, myviewholder.imgSparePart);
            
            myviewholder.itemSparePart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // SubID is looked up at click time, not at bind time; if it is absent or
                        // not an int, the exception is printed and no activity starts.
                        int subId = jsonSparePart.getJSONObject(position).getInt("SubID");

                        Intent intent = new Intent(ctx, ProductDetailActivity.class);
                        intent.putExtra("DrawingID", subId);
                        ctx.startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException js) {
            js.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows, so onBindViewHolder is never called.
        return jsonSparePart.length();
    }
}
