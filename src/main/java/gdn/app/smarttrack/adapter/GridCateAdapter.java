/*
 * Shows a grid of categories from a JSONArray. Each tile shows the object's SectionName and an
 * image that Imageloader loads from its "Image" string. Tapping a tile reads that object's
 * SectionID and opens SearchPartListActivity with empty "PartNumber" and "Desc" extras, "text" set
 * to "category", and the chosen "SectionID". The number of tiles equals the array length.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.SearchPartListActivity;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class GridCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    Imageloader loader;
    JSONArray jsonCategory;
    /**
     * These fields are shared by all tiles and overwritten on each bind or tap, so they do not
     * hold per-tile state.
     */
    String SectionName, Image,SectionID;

    public GridCateAdapter(Context ctx, JSONArray jsonCategory) {
        this.ctx = ctx;
        this.jsonCategory = jsonCategory;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridcategory, null);
        return new ViewHolderItem(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // A new Imageloader is created on every bind and replaces the one in the field.
        loader = new Imageloader(ctx);

        ViewHolderItem item = (ViewHolderItem) holder;

        // If SectionName or Image is missing, the exception is caught, and this tile's text and
        // image are not updated on that bind.
        try {
            SectionName = jsonCategory.getJSONObject(position).getString("SectionName");
            Image = jsonCategory.getJSONObject(position).getString("Image");

            item.txt.setText(SectionName);
            loader.loadImage(Image,item.img);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is set outside the try, so a tile can still be tapped when its display
        // fields failed to parse. SectionID is read from the captured position when the tap
        // happens.
        item.li_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    SectionID = jsonCategory.getJSONObject(position).getString("SectionID");

                    Intent intent = new Intent(ctx,SearchPartListActivity.class);
                    intent.putExtra("PartNumber","");
                    intent.putExtra("Desc","");
                    intent.putExtra("text","category");
                    intent.putExtra("SectionID",SectionID);
                    ctx.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The tile count follows the array's current length. RecyclerView sees changes to the
        // array only after the adapter is notified.
        return jsonCategory.length();
    }


    /**
     * Caches the tile's caption, its image, and li_menu as the tap target.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView txt;
        ImageView img;
        LinearLayout li_menu;

        public ViewHolderItem(View view) {
            super(view);

            txt = view.findViewById(R.id.txt);
            img = view.findViewById(R.id.img);
            li_menu = view.findViewById(R.id.li_menu);

        }


    }
}
