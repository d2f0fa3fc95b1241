/*
 * Lists bulletin titles from a JSON array, one row per object, and starts a download when a row is
 * tapped. Binding reads the object's Title into a shared field and shows it; the tap reads that
 * object's AbuDocID and appends it to a download address. The address is built once per adapter
 * from a system property with a fixed fallback. DownloadTask receives both the full address and
 * the bare id.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.util.DownloadTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BulletinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    JSONArray jsondata;
    private String Title, AbuDocID;
    /**
     * The system property smarttrack.docsUrl overrides the base address; the download path and
     * query key are appended, and the document id is added on each tap.
     */
    private String url_download =  System.getProperty("smarttrack.docsUrl", "https://docs.example/") + "ExportPDF/DownloadFile?abudocID=";
    public BulletinAdapter(Context ctx, JSONArray jsondata) {
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulletin,null);
        // Inflated with a null parent, so explicit parameters give the row full width and a height
        // that wraps its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolderItem(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

        try {
            // If Title is missing, the exception leaves the previous row's title in the field, and
            // that text is shown instead.
            Title = jsondata.getJSONObject(position).getString("Title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewHolderItem.txt_bullet.setText(Title);

        viewHolderItem.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    AbuDocID = jsondata.getJSONObject(position).getString("AbuDocID");


                    // Only the constructor is called and the object is not kept; the id is passed
                    // both inside the address and as a separate argument.
                    new DownloadTask(ctx,url_download+AbuDocID,AbuDocID);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    @Override
    public int getItemCount() {
        // Row count tracks the array length, so an empty array shows no rows.
        return jsondata.length();
    }
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt_bullet;
        ConstraintLayout linear;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            txt_bullet=(TextView)itemView.findViewById(R.id.txt_bullet);
            linear=(ConstraintLayout)itemView.findViewById(R.id.linear);
        }
    }
}
