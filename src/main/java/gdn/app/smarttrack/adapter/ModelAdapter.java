/*
 * Shows one row per part-book entry, with a title looked up from a second list of category entries
 * and an image loaded from the entry's FileName. The constructor takes the part-book array first
 * and the Value/Text lookup array second; getItemCount counts only the first, and onBindViewHolder
 * scans the second on every bind.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    JSONArray PbookModelLists_PartBooks;
    JSONArray PbookModelLists;
    Context ctx;
    String PbookCateID;
    String Value,Text,FileName;
    Imageloader loader;

    public ModelAdapter(Context context, JSONArray data,JSONArray data1){
        ctx = context;
        PbookModelLists_PartBooks = data;
        PbookModelLists = data1;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modellist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        loader = new Imageloader(ctx);
        ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
        try {
            // Linear scan matching the row's PbookCateID to an entry's Value by exact string
            // equality; e.g. lookup [{Value "3", Text "Bolts"}, {Value "5", Text "Nuts"}] with
            // PbookCateID "5" gives title "Nuts", while "05" would match nothing. If several
            // entries match, the last one's Text stays shown.
            for(int i = 0;i<PbookModelLists.length();i++) {
                Value = PbookModelLists.getJSONObject(i).getString("Value");
                PbookCateID = PbookModelLists_PartBooks.getJSONObject(position).getString("PbookCateID");
                if (Value.equals(PbookCateID)) {
                    Text = PbookModelLists.getJSONObject(i).getString("Text");
                    viewHolderItem.txt_title.setText(Text);
                }
            }
            // The image loads only when the whole lookup loop ran without a JSONException.
            FileName = PbookModelLists_PartBooks.getJSONObject(position).getString("FileName");
            loader.loadImage(FileName,viewHolderItem.img);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return PbookModelLists_PartBooks.length();
    }


    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView txt_title;
        ImageView img;
        ConstraintLayout li_menu;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            img=(ImageView)itemView.findViewById(R.id.img);
            li_menu=(ConstraintLayout)itemView.findViewById(R.id.li_menu);
        }
    }
}
