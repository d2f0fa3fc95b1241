/*
 * Lists message entries from a JSONArray, one row each with subject, date, message text and an
 * image, and opens MessageDetailActivity for the tapped message. onCreateViewHolder inflates a row
 * and ViewHolderItem caches its views; onBindViewHolder fills them and attaches a click listener
 * that looks up the row's MessageID only when tapped and passes it as an Intent extra. The String
 * fields and the loader are rewritten on each bind, so they hold only the last bound row.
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
import org.json.JSONException;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each element needs Message, Subject, create_date, Image and MessageID keys.
     */
    JSONArray feedlist;
    Context ctx;
    Imageloader loader;
    String Image,Message,Subject,create_date,MessageID;

    public MessageAdapter(Context context, JSONArray data){
        ctx = context;
        feedlist = data;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedlist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
        // A new Imageloader is built on every bind from the adapter's Context.
        loader = new Imageloader(ctx);
        try {
            // The four reads come before any setText, so a missing key leaves the row's text and
            // image unset for this bind and only logs the error.
            Message = feedlist.getJSONObject(position).getString("Message");
            Subject = feedlist.getJSONObject(position).getString("Subject");
            create_date = feedlist.getJSONObject(position).getString("create_date");
            Image = feedlist.getJSONObject(position).getString("Image");
            viewHolderItem.txt_subject.setText(Subject);
            viewHolderItem.txt_date.setText(create_date);
            viewHolderItem.txt_msg.setText(Message);
            loader.loadImage(Image,viewHolderItem.img);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener keeps the position given at bind time and reads MessageID only on tap; a
        // row without MessageID logs the JSONException and opens nothing.
        viewHolderItem.re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MessageID = feedlist.getJSONObject(position).getString("MessageID");
                    Intent i = new Intent(ctx, MessageDetailActivity.class);
                    i.putExtra("MessageID", MessageID);
                    ctx.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return feedlist.length();
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView txt_subject,txt_date,txt_msg;
        RelativeLayout re_item;
        ImageView img;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            re_item = (RelativeLayout)itemView.findViewById(R.id.re_item);
            txt_subject=(TextView)itemView.findViewById(R.id.txt_subject);
            txt_date=(TextView)itemView.findViewById(R.id.txt_date);
            txt_msg=(TextView)itemView.findViewById(R.id.txt_msg);
            img=(ImageView)itemView.findViewById(R.id.img);
        }
    }
}
