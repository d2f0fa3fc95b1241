/*
 * Drives a fixed nine-tile menu grid for one drawing. Each adapter position maps to one hard-coded
 * tile with its own icon, label, background color and click target. The constructor stores the
 * drawing id, a web address, the user id and the API token. onBindViewHolder reads these values
 * inside click listeners to build the Intents that open the detail screens. Positions 0 to 8 are
 * chosen only by the switch in onBindViewHolder, so getItemCount and the switch cases must stay in
 * step: adding a tile means raising the count and adding a case.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.BomActivity;
import gdn.app.smarttrack.activity.FilesActivity;
import gdn.app.smarttrack.activity.InformationActivity;
import gdn.app.smarttrack.activity.PartBooksActivity;
import gdn.app.smarttrack.activity.WebviewActivity;

public class GridMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are captured at construction and are never changed afterwards. Every listener
     * reads them when it is tapped, not when it is bound.
     */
    int user_id;
    int DrawingID;
    Context ctx;
    String api_token;
    /**
     * Address for the web-rotate tile. It must not be null, because bind calls equals on it. An
     * empty string leaves that tile without a click target.
     */
    String Url;

    public GridMenuAdapter(Context ctx,int DrawingID,String Url,int user_id,String api_token) {
        this.DrawingID = DrawingID;
        this.user_id = user_id;
        this.api_token = api_token;
        this.Url = Url;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the same tile layout and view type, so one holder class covers all
        // nine tiles.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid, null);
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem itemholder = (ViewHolderItem) holder;

        // The position picks the tile: 0 info, 1 web rotate, 2 parts book, 3 history, 4 BOM, 5
        // files, 6 installation, 7 PPAP, 8 NFC. Labels come from string resources except for tiles
        // 2, 6, 7 and 8, which use literals.
        switch (position){
            case 0:
                itemholder.img.setImageResource(R.drawable.infosign);
                itemholder.txt.setText(ctx.getResources().getString(R.string.partinfo_info));
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#7ab648"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The information screen receives the drawing id, user id and token, as
                        // does the files screen at position 5. The parts book and BOM screens
                        // receive only the drawing id.
                        Intent i = new Intent(ctx, InformationActivity.class);
                        i.putExtra("DrawingID",DrawingID);
                        i.putExtra("user_id",user_id);
                        i.putExtra("api_token",api_token);
                        ctx.startActivity(i);
                    }
                });
            break;
            case 1:
                itemholder.img.setImageResource(R.drawable.degree);
                itemholder.txt.setText(ctx.getResources().getString(R.string.partinfo_webrotate));
                // With Url equal to "" the tile gets a different background color and no listener
                // is attached in this branch. With any other value it gets its own color and opens
                // the web view.
                if(Url.equals("")){
                    itemholder.li_menu.setBackgroundColor(Color.parseColor("#b2b2b2"));
                }else{
                    itemholder.li_menu.setBackgroundColor(Color.parseColor("#19967d"));
                    itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(ctx, WebviewActivity.class);
                            // The stored Url is passed to the web view screen under the extra key
                            // "url".
                            i.putExtra("url",Url);
                            ctx.startActivity(i);
                        }
                    });
                }
                break;
            case 2:
                itemholder.img.setImageResource(R.drawable.processingfile);
                itemholder.txt.setText("Parts Book");
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#0c7cba"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ctx, PartBooksActivity.class);
                        i.putExtra("DrawingID",DrawingID);
                        ctx.startActivity(i);
                    }
                });
                break;
            case 3:
                // This branch sets only the history tile's icon, label and color; it attaches no
                // listener.
                itemholder.img.setImageResource(R.drawable.history);
                itemholder.txt.setText(ctx.getResources().getString(R.string.partinfo_history));
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#ef8d22"));
                break;
            case 4:
                itemholder.img.setImageResource(R.drawable.diagram);
                itemholder.txt.setText(ctx.getResources().getString(R.string.partinfo_bom));
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#c92d39"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ctx, BomActivity.class);
                        i.putExtra("DrawingID",DrawingID);
                        ctx.startActivity(i);
                    }
                });
                break;
            case 5:
                itemholder.img.setImageResource(R.drawable.file);
                itemholder.txt.setText(ctx.getResources().getString(R.string.partinfo_files));
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#834187"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ctx, FilesActivity.class);
                        i.putExtra("DrawingID",DrawingID);
                        i.putExtra("user_id",user_id);
                        i.putExtra("api_token",api_token);
                        ctx.startActivity(i);
                    }
                });
                break;
            case 6:
                itemholder.img.setImageResource(R.drawable.file);
                itemholder.txt.setText("Installation");
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#de5f85"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case 7:
                itemholder.img.setImageResource(R.drawable.file);
                itemholder.txt.setText("PPAP");
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#3ba6de"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case 8:
                itemholder.img.setImageResource(R.drawable.file);
                itemholder.txt.setText("NFC");
                itemholder.li_menu.setBackgroundColor(Color.parseColor("#ac831c"));
                itemholder.li_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // This fixed count matches switch cases 0 to 8. A larger value would bind positions that
        // no case fills.
        return 9;
    }

    /**
     * Looks up the label, icon and clickable container once per inflated tile, so that bind can
     * set them without searching the layout.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;
        LinearLayout li_menu;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            txt = (TextView)itemView.findViewById(R.id.txt);
            img = (ImageView)itemView.findViewById(R.id.img);
            li_menu = (LinearLayout)itemView.findViewById(R.id.li_menu);
        }
    }
}
