/*
 * Lists option parts from a JSONArray, each row showing part number, description, a quantity line
 * and an image, and opens ProductDetailActivity for the tapped part with its DrawingID and
 * Revision. onCreateViewHolder inflates the row and ViewHolderItem caches its views;
 * onBindViewHolder reads four string values into adapter-level fields, then writes them to the
 * views. Those fields are shared by all rows, so each bind overwrites the previous row's values.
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

public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element needs PartNumber, Description, Quantity, ImageProfiles, DrawingID as an int and
     * Revision.
     */
    JSONArray jsondata;
    Context ctx;
    Imageloader loader;
    String PartNumber,Description,Quantity,ImageProfiles,Revision;
    int DrawingID;

    public OptionAdapter(Context context, JSONArray data){
        ctx = context;
        jsondata = data;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the parent while
        // leaving attachment to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(ctx).inflate(R.layout.optionlist,parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        loader = new Imageloader(ctx);

        ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
        try {
            PartNumber = jsondata.getJSONObject(position).getString("PartNumber");
            Description = jsondata.getJSONObject(position).getString("Description");
            Quantity = jsondata.getJSONObject(position).getString("Quantity");
            ImageProfiles = jsondata.getJSONObject(position).getString("ImageProfiles");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewHolderItem.partNumber.setText(PartNumber);
        viewHolderItem.desc.setText(Description);
        // The quantity line is the localized qty string, a space, then the raw value, so Quantity
        // "2" gives that label followed by " 2".
        viewHolderItem.qty.setText(ctx.getResources().getString(R.string.qty)+" "+Quantity);

        loader.loadImage(ImageProfiles,viewHolderItem.img);

        viewHolderItem.optionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // DrawingID and Revision are read only on tap, at the position captured when
                    // the row was bound, and sent as an int extra and a String extra; a missing
                    // key logs the error and no screen opens.
                    DrawingID = jsondata.getJSONObject(position).getInt("DrawingID");
                    Revision = jsondata.getJSONObject(position).getString("Revision");
                    Intent i = new Intent(ctx, ProductDetailActivity.class);
                    i.putExtra("DrawingID", DrawingID);
                    i.putExtra("Revision", Revision);
                    ctx.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return jsondata.length();
    }


    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView partNumber,desc,qty;
        ImageView img;
        ConstraintLayout optionItem;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            partNumber=(TextView)itemView.findViewById(R.id.partNumber);
            desc=(TextView)itemView.findViewById(R.id.desc);
            qty=(TextView)itemView.findViewById(R.id.qty);
            img=(ImageView)itemView.findViewById(R.id.img);
            optionItem=(ConstraintLayout)itemView.findViewById(R.id.optionItem);
        }
    }
}
