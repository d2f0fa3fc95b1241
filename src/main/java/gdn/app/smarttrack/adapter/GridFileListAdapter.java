/*
 * Shows images for a list of message files using the msgfiles layout. Each object in
 * messageFileList supplies a "Path" string, which Imageloader loads into the row's imgfiles view.
 * The row count equals the array length, and the array is kept by reference.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class GridFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * A new Imageloader is made on every bind and replaces the one held in this field.
     */
    Imageloader imageloader;
    JSONArray messageFileList;
    String Path;

    public GridFileListAdapter(Context ctx, JSONArray messageFileList) {
        this.messageFileList = messageFileList;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msgfiles, null);
        return new ViewHolderItem(rootView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;
        imageloader = new Imageloader(ctx);

        // If an object has no "Path", getString throws, the exception is caught, and for that bind
        // the image is not loaded and the listener is not set.
        try {
            Path = messageFileList.getJSONObject(position).getString("Path");
            imageloader.loadImage(Path, item.imgfiles);

            item.con_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length, so changes appear only after the
        // adapter is notified.
        return messageFileList.length();
    }

    /**
     * Caches the row's image view and con_item, the container that takes taps.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        ConstraintLayout con_item;
        ImageView imgfiles;

        public ViewHolderItem(View view) {
            super(view);
            imgfiles = view.findViewById(R.id.imgfiles);
            con_item = view.findViewById(R.id.con_item);
        }

    }
}
