/*
 * Shows a single row with three icons, one for each file reference ("Sldprt", "Sldasm", "Slddrw")
 * read from one JSON object. On bind, an empty reference gets a gray icon, and a non-empty one
 * gets a colored, clickable icon. A tap hands that reference and the context to a new
 * DownloadTask, unless companyID is 57. The three string fields are shared between the bind and
 * the click listeners, which read them at tap time rather than capturing them at bind time.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.util.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SolidworksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    Context ctx;
    JSONObject jsondata;
    int companyID;
    /**
     * Written by onBindViewHolder and read later by the click listeners; with a single row they
     * hold the values from the most recent bind.
     */
    String Sldprt,Sldasm,Slddrw;

    public SolidworksAdapter(Context ctx, JSONObject jsondata, int companyID) {
        this.companyID = companyID;
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        ImageView sldprt;
        ImageView sldasm;
        ImageView slddrw;
        public ViewHolderItem(View view) {
            super(view);
            sldprt =  view.findViewById(R.id.sldprt);
            sldasm = view.findViewById(R.id.sldasm);
            slddrw = view.findViewById(R.id.slddrw);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solidworksfile,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItem holderItem = (ViewHolderItem) holder;
        // All three keys are read before any icon is touched, so a missing key throws before the
        // first icon is set. The exception is only printed, and all three icons stay as they were.
        try {
            Sldprt = jsondata.getString("Sldprt");
            Sldasm = jsondata.getString("Sldasm");
            Slddrw = jsondata.getString("Slddrw");

            // An empty string means no file for that type: the gray icon is shown and no click
            // listener is attached.
            if(Sldprt.equals("")){
                holderItem.sldprt.setImageResource(R.drawable.sldprtgray);
            }else{
                holderItem.sldprt.setImageResource(R.drawable.sldprt);
                holderItem.sldprt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // company 57 gets no download
                        if(companyID != 57){
                            new DownloadTask(ctx, Sldprt);
                        }
                    }
                });
            }

            if(Sldasm.equals("")){
                holderItem.sldasm.setImageResource(R.drawable.sldasmgray);
            }else{
                holderItem.sldasm.setImageResource(R.drawable.sldasm);
                holderItem.sldasm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same companyID check as on the part icon, so for companyID 57 a tap on
                        // the assembly icon does nothing.
                        if(companyID != 57){
                            new DownloadTask(ctx, Sldasm);
                        }
                    }
                });
            }
            if(Slddrw.equals("")){
                holderItem.slddrw.setImageResource(R.drawable.slddrwgray);
            }else{
                holderItem.slddrw.setImageResource(R.drawable.slddrw);
                holderItem.slddrw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(companyID != 57){
                            new DownloadTask(ctx, Slddrw);
                        }
                    }
                });
            }

        }catch (JSONException js){
            js.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Fixed at one row, because the adapter always shows the single JSON object passed to the
        // constructor.
        return 1;
    }
}
