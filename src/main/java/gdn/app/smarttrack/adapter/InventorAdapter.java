/*
 * Shows a single row of four file-type icons built from one JSONObject holding the strings Iam,
 * Idw, Ipt and Stp. An empty string shows the gray icon and gets no tap action. A non-empty string
 * shows the colored icon, and a tap creates a DownloadTask with the context and that string. Taps
 * create no DownloadTask when companyID is 57. The row count is fixed at one, and bind reads the
 * same object whatever the position.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.util.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InventorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    JSONObject jsondata;
    /**
     * These fields are filled from jsondata on bind and read by the click listeners at tap time,
     * so each tap uses the field's current value.
     */
    String Iam;
    String Idw;
    String Ipt;
    String Stp;
    /**
     * Each listener compares this against 57, and taps create no DownloadTask for that value.
     */
    private int companyID;

    public InventorAdapter(Context ctx,JSONObject jsondata,int companyID) {
        this.ctx = ctx;
        this.companyID = companyID;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inventorfile, null);
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItem itemholder = (ViewHolderItem) holder;
        try {
            // All four keys must be present. A missing key throws, is only printed, and leaves the
            // icons after it unset.
            Iam = jsondata.getString("Iam");
            Idw = jsondata.getString("Idw");
            Ipt = jsondata.getString("Ipt");
            Stp = jsondata.getString("Stp");

            // An empty string means there is no file of this type: the icon is gray and no
            // listener is attached. The same rule applies to Idw, Ipt and Stp below.
            if(Iam.equals("")){
                itemholder.iam.setImageResource(R.drawable.iamgray);
            }else{
                itemholder.iam.setImageResource(R.drawable.iam);
                itemholder.iam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(companyID != 57){
                            // Each tap creates a new DownloadTask with the current value of the
                            // Iam field.
                            new DownloadTask(ctx,Iam);
                        }
                    }
                });
            }

            if(Idw.equals("")){
                itemholder.idw.setImageResource(R.drawable.idwgray);
            }else{
                itemholder.idw.setImageResource(R.drawable.idw);
                itemholder.idw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(companyID != 57){
                            new DownloadTask(ctx,Idw);
                        }
                    }
                });
            }

            if(Ipt.equals("")){
                itemholder.ipt.setImageResource(R.drawable.iptgray);
            }else{
                itemholder.ipt.setImageResource(R.drawable.ipt);
                itemholder.ipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(companyID != 57){
                            new DownloadTask(ctx,Ipt);
                        }
                    }
                });
            }

            if(Stp.equals("")){
                itemholder.step.setImageResource(R.drawable.stepgray);
            }else{
                itemholder.step.setImageResource(R.drawable.step);
                itemholder.step.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(companyID != 57){
                            new DownloadTask(ctx,Stp);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one row, matching the single object passed in; bind does not use the position.
        return 1;
    }

    /**
     * Holds the four clickable file-type icons of the single row.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        ImageView iam,idw,ipt,step;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            iam = (ImageView)itemView.findViewById(R.id.iam);
            idw = (ImageView)itemView.findViewById(R.id.idw);
            ipt = (ImageView)itemView.findViewById(R.id.ipt);
            step = (ImageView)itemView.findViewById(R.id.step);
        }
    }
}
