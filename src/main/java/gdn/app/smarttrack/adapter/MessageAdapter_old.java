/*
 * Shows a fixed list of three rows whose two labels are set by position, and opens
 * MessageDetailActivity when a row is tapped. The constructor keeps only the Context, and row
 * content comes solely from the position branches in onBindViewHolder.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.MessageDetailActivity;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;

public class MessageAdapter_old extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray feedlist;
    Context ctx;
    Imageloader loader;
    String Image,Message,Subject,create_date;

    public MessageAdapter_old(Context context){
        ctx = context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msglist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
        loader = new Imageloader(ctx);
        // Positions 0 and 1 both show "ECN" in the first label and differ only in the second;
        // position 2 shows "TD". No other position occurs because getItemCount returns 3.
        if(position==0) {
            viewHolderItem.txt1.setText("ECN");
            viewHolderItem.txt2.setText("Request from iBOM");
        }
        else if(position==1){
            viewHolderItem.txt1.setText("ECN");
            viewHolderItem.txt2.setText("Import New 4 Files");
        }
        else if(position==2){
            viewHolderItem.txt1.setText("TD");
            viewHolderItem.txt2.setText("Create New iBOM");
        }

        // The click starts MessageDetailActivity with no extras, so every row opens the same
        // screen whatever its position.
        viewHolderItem.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, MessageDetailActivity.class);
                ctx.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at 3 to match the three branches above; a higher count would bind rows that no
        // branch covers, so their labels would not be set here.
        return 3;
    }


    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView txt1,txt2;
        RelativeLayout item;
        ImageView img;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            item=(RelativeLayout)itemView.findViewById(R.id.item);
            txt1=(TextView)itemView.findViewById(R.id.txt1);
            txt2=(TextView)itemView.findViewById(R.id.txt2);
            img = (ImageView)itemView.findViewById(R.id.img);
        }
    }
}
