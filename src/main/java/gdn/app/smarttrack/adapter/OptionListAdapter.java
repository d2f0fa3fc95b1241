/*
 * Lists the option parts of a drawing from a JSONArray, each row showing part number, description,
 * a "Qty : " line and an image, and opens ProductDetailActivity for the tapped option.
 * onCreateViewHolder inflates the row into ViewHolderItem, and onBindViewHolder reads the row's
 * four strings, fills the views, chooses what to pass to the image loader and attaches the click
 * listener. The constructor also stores a DrawingID, and the String fields are rewritten on each
 * bind.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProductDetailActivity;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class OptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each element needs PartNumber, ImageProfiles, Quantity, Description and an integer
     * DrawingID.
     */
    private JSONArray OptionsLists;
    Context ctx;
    private String PartNumber, ImageProfile, Quantity, Description;
    private Imageloader loader;
    private int DrawingID;

    public OptionListAdapter(Context context, JSONArray data, int DrawingID) {
        this.ctx = context;
        OptionsLists = data;
        this.DrawingID = DrawingID;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // parent supplies the layout params, and false leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_options, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        loader = new Imageloader(ctx);
        // The reads, setText calls, image load and listener setup share one try, so a missing key
        // stops the rest of that bind, click listener included, and only logs the error.
        try {
            PartNumber = OptionsLists.getJSONObject(position).getString("PartNumber");
            ImageProfile = OptionsLists.getJSONObject(position).getString("ImageProfiles");
            Quantity = OptionsLists.getJSONObject(position).getString("Quantity");
            Description = OptionsLists.getJSONObject(position).getString("Description");

            viewHolderItem.txt_desc.setText(Description);
            // Quantity "4" shows as "Qty : 4".
            viewHolderItem.txt_qty.setText("Qty : " + Quantity);
            viewHolderItem.partNumber.setText(PartNumber);

            // org.json's getString turns a JSON null into the text "null", so this check skips
            // loading when there is no image and shows the loader's no-image picture instead.
            if (!ImageProfile.equals("null")) {
                loader.loadImage(ImageProfile, viewHolderItem.imgOptions);
            } else {
                loader.loadImage(null, viewHolderItem.imgOptions);
            }


            // Tapping reads the option's own DrawingID at the position captured at bind time and
            // sends it as the int extra DrawingID, with no Revision extra.
            viewHolderItem.itemOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int DrawingIDOption = OptionsLists.getJSONObject(position).getInt("DrawingID");
                        Intent i = new Intent(ctx, ProductDetailActivity.class);
                        i.putExtra("DrawingID", DrawingIDOption);
                        ctx.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // One row per option; an empty array shows none.
        return OptionsLists.length();
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView partNumber,txt_desc,txt_qty;
        ImageView imgOptions;
        ConstraintLayout itemOptions;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            partNumber = (TextView) itemView.findViewById(R.id.partNumber);
            txt_desc = (TextView) itemView.findViewById(R.id.txt_desc);
            txt_qty = (TextView) itemView.findViewById(R.id.txt_qty);
            imgOptions = (ImageView) itemView.findViewById(R.id.imgOptions);
            itemOptions = (ConstraintLayout) itemView.findViewById(R.id.itemOptions);
        }
    }
}
