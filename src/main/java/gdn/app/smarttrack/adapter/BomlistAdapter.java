/*
 * Binds each object of a JSON array to a bomlist row, showing part number, stock number,
 * description, quantity and an image loaded by Imageloader. Binding reads the row's fields into
 * adapter-level fields and writes them straight to the views, so those fields only ever hold the
 * last bound row. Tapping a row reads that object's DrawingID and opens BomActivity with it and
 * the Revision given to the constructor. The row count is the array length, so the array must not
 * change without notifying the adapter.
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
import gdn.app.smarttrack.activity.BomActivity;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class BomlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only when a row is tapped and sent to BomActivity straight after.
     */
    int DrawingID;
    /**
     * Same for every row; it is passed along unchanged with each tap.
     */
    String Revision;
    Context ctx;
    JSONArray jsondata,ListPartInfo;
    /**
     * Shared across binds and overwritten on each one, so they describe the most recently bound
     * row only.
     */
    String level,PartNumber,StockNumber, Description,ImageProfiles;
    int Quantity;
    Imageloader loader;
    public BomlistAdapter(Context ctx,JSONArray jsondata,String Revision) {
        this.jsondata = jsondata;
        this.Revision = Revision;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies the layout's root parameters while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bomlist,parent,false);
        return new ViewHolderItem(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A fresh Imageloader is created on every bind and replaces the previous one in the field.
        loader = new Imageloader(ctx);
        final ViewHolderItem viewHolderItem = (ViewHolderItem)holder;

        // A missing key throws on that read and skips the rest, so later fields keep the previous
        // row's values; for example a missing ImageProfile leaves the last row's image name in
        // place.
        try {
            PartNumber = jsondata.getJSONObject(position).getString("PartNumber");
            StockNumber = jsondata.getJSONObject(position).getString("StockNumber");
            Description = jsondata.getJSONObject(position).getString("Description");
            Quantity = jsondata.getJSONObject(position).getInt("Quantity");
            ImageProfiles = jsondata.getJSONObject(position).getString("ImageProfile");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewHolderItem.textView.setText(PartNumber);
        viewHolderItem.textView2.setText(Description);
        viewHolderItem.txt2.setText(StockNumber);
        // Quantity is an int, so a value of 3 shows as "QTY : 3".
        viewHolderItem.textView3.setText("QTY : "+Quantity);

        loader.loadImage(ImageProfiles,viewHolderItem.img);

        viewHolderItem.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // DrawingID is read at tap time using the position captured when the row was
                    // bound.
                    DrawingID = jsondata.getJSONObject(position).getInt("DrawingID");

                    Intent intent=new Intent(ctx,BomActivity.class);
                    intent.putExtra("DrawingID",DrawingID);
                    intent.putExtra("Revision",Revision);
                    ctx.startActivity(intent);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per array element; an empty array shows no rows.
        return jsondata.length();
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView textView;
        TextView textView2;
        TextView textView3;
        TextView txt2;
        ConstraintLayout relative;
        ImageView img;

        ViewHolderItem(View itemView) {
            super(itemView);
            img=(ImageView) itemView.findViewById(R.id.img);
            textView=(TextView) itemView.findViewById(R.id.txt1);
            textView2=(TextView) itemView.findViewById(R.id.txt4);
            textView3 = (TextView) itemView.findViewById(R.id.txt3);
            txt2 = (TextView) itemView.findViewById(R.id.txt2);
            relative=(ConstraintLayout)itemView.findViewById(R.id.relative);
        }
    }
}
