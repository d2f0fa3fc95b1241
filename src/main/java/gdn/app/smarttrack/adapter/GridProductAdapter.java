/*
 * Shows one card per product from a JSONArray, filling in the part number, the description and an
 * image loaded from the ImageProfile value. Each card wires four buttons. Three of them read
 * DrawingID again from the same array entry when tapped and open the product detail screen (with
 * the revision), the options screen or the spare-part screen. The fourth opens the product's
 * website in an external viewer. Bind writes into shared instance fields, so any value a listener
 * needs is either copied to a local or read again from the array.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.OptionsActivity;
import gdn.app.smarttrack.activity.ProductDetailActivity;
import gdn.app.smarttrack.activity.SparePartActivity;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class GridProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Source rows. Each entry is read for PartNumber, ImageProfile, Urlwebsite, Description,
     * DrawingID and Revision.
     */
    private JSONArray jsonProduct;
    /**
     * Scratch fields overwritten on every bind. They hold the values of the row bound last, not of
     * any particular card.
     */
    private String PartNumber;
    private String ImageProfile;
    private String Urlwebsite;
    private String Description;
    private int DrawingID;
    private Imageloader loader;

    public GridProductAdapter(Context ctx, JSONArray jsonProduct) {
        this.ctx = ctx;
        this.jsonProduct = jsonProduct;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem itemHolder = (ViewHolderItem) holder;
        loader = new Imageloader(ctx);

        // A missing key throws JSONException, which is only printed. The views for the keys after
        // it are left as they were.
        try {
            PartNumber = jsonProduct.getJSONObject(position).getString("PartNumber");
            ImageProfile = jsonProduct.getJSONObject(position).getString("ImageProfile");
            Urlwebsite = jsonProduct.getJSONObject(position).getString("Urlwebsite");
            Description = jsonProduct.getJSONObject(position).getString("Description");

            itemHolder.partNumber.setText(PartNumber);
            itemHolder.desc.setText(Description);
            // Image fetching and display are handed to Imageloader, using the ImageProfile string
            // from this row.
            loader.loadImage(ImageProfile, itemHolder.imgProduct);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keep this item's URL; the field is overwritten when other items are bound
        final String itemUrl = Urlwebsite;

        itemHolder.btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // DrawingID and Revision are read at tap time from the entry at the captured
                    // position, not from the scratch fields.
                    DrawingID = jsonProduct.getJSONObject(position).getInt("DrawingID");
                    String Revision = jsonProduct.getJSONObject(position).getString("Revision");

                    Intent intent = new Intent(ctx, ProductDetailActivity.class);
                    intent.putExtra("DrawingID", DrawingID);
                    intent.putExtra("Revision", Revision);
                    ctx.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        itemHolder.btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DrawingID = jsonProduct.getJSONObject(position).getInt("DrawingID");
                    Intent i = new Intent(ctx, OptionsActivity.class);
                    i.putExtra("DrawingID",DrawingID);
                    ctx.startActivity(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        itemHolder.btnWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = itemUrl;
                if(!(url.startsWith("http://") || url.startsWith("https://"))){
                    url = "http://"+url;
                }
                // ACTION_VIEW lets the system pick an app that can open the address.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ctx.startActivity(myIntent);

            }
        });

        itemHolder.btnSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DrawingID = jsonProduct.getJSONObject(position).getInt("DrawingID");
                    Intent i = new Intent(ctx, SparePartActivity.class);
                    i.putExtra("DrawingID",DrawingID);
                    ctx.startActivity(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per array entry; an empty array shows no cards.
        return jsonProduct.length();
    }

    /**
     * Finds each text view, the image and the four buttons once per inflated card, so bind only
     * sets their contents and listeners.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView partNumber, desc;
        ImageView imgProduct;
        ConstraintLayout itemProduct;
        Button btnMenu, btnWebsite, btnSpare, btnOption;

        ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            partNumber = itemView.findViewById(R.id.partNumber);
            desc = itemView.findViewById(R.id.desc);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            itemProduct = itemView.findViewById(R.id.itemProduct);
            btnMenu = itemView.findViewById(R.id.btnMenu);
            btnWebsite = itemView.findViewById(R.id.btnWebsite);
            btnSpare = itemView.findViewById(R.id.btnSpare);
            btnOption = itemView.findViewById(R.id.btnOption);
        }
    }
}
