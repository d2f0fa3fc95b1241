/*
 * Binds a JSONArray of feed messages to rows of the feedlist layout. Each object supplies Subject,
 * create_date, Message and Image for display. Its MessageID is read only when the row is tapped,
 * and it is then passed to MessageDetailActivity under the "MessageID" extra. The array is kept by
 * reference and its length is the row count. Parsed values go through shared instance fields
 * instead of locals, so those fields hold the values of whichever row was bound last.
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

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    Imageloader loader;
    JSONArray feedlist;
    /**
     * These fields are shared by all rows and overwritten on each bind or tap, so they are not
     * per-row state.
     */
    String Subject,create_date,Message,Image,MessageID;

    public FeedAdapter(Context ctx, JSONArray feedlist) {
        this.ctx = ctx;
        this.feedlist = feedlist;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedlist, null);
        return new ViewHolderItem(rootView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem item = (ViewHolderItem) holder;

        // A new Imageloader is built on every bind and replaces the previous one in the field.
        loader = new Imageloader(ctx);

        // getString throws JSONException when a key is missing. The throw skips the rest of the
        // block, so none of this row's texts or its image are updated on that bind.
        try {
            Message = feedlist.getJSONObject(position).getString("Message");
            Subject = feedlist.getJSONObject(position).getString("Subject");
            create_date = feedlist.getJSONObject(position).getString("create_date");
            Image = feedlist.getJSONObject(position).getString("Image");

            item.txt_subject.setText(Subject);
            item.txt_date.setText(create_date);
            item.txt_msg.setText(Message);
            loader.loadImage(Image,item.img);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is set outside the try, so a tap still works even if the display fields
        // failed to parse. It reads the array at the captured position when the tap happens, not
        // when the row is bound.
        item.re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // If MessageID is missing, the exception is caught below and no activity is
                    // started.
                    MessageID = feedlist.getJSONObject(position).getString("MessageID");
                    Intent intent = new Intent(ctx, MessageDetailActivity.class);
                    intent.putExtra("MessageID",MessageID);
                    ctx.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length. RecyclerView sees changes to the array
        // only after the adapter is notified of them.
        return feedlist.length();
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView txt_subject, txt_date, txt_msg;
        ImageView img;
        RelativeLayout re_item;

        public ViewHolderItem(View view) {
            super(view);

            re_item = view.findViewById(R.id.re_item);
            txt_subject = view.findViewById(R.id.txt_subject);
            txt_date = view.findViewById(R.id.txt_date);
            txt_msg = view.findViewById(R.id.txt_msg);
            img = view.findViewById(R.id.img);

        }

    }
}
