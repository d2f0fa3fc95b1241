/*
 * Shows one row of four file-type icons for a single JSONObject. The object's "Pdf", "Xls", "Dwf"
 * and "Dxf" strings set each icon: an empty string gives the gray drawable and no listener. A
 * non-empty string gives the coloured drawable and a listener that creates a DownloadTask with
 * that string. Downloads also depend on the companyID the caller passes in, because a tap does
 * nothing when it equals MPI. getItemCount is 1, so binding happens only for position 0, and the
 * position is never read.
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

public class GeneralFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    JSONObject jsondata;
    /**
     * These fields are filled during binding and read by the click listeners when a tap happens,
     * not copied when the listener is made.
     */
    String Pdf, Xls, Dwf, Dxf;
    // Company for which file downloads are disabled
    private static final int MPI = 57;
    /**
     * It is checked on each tap and not at bind time, so the icons look the same whatever the
     * company.
     */
    private int companyID;

    public GeneralFileAdapter(Context ctx, JSONObject jsondata, int companyID) {
        this.companyID = companyID;
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generalfile, null);
        return new ViewHolderItem(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;


        // All four reads come before any icon is touched. If any key is missing, the JSONException
        // skips every icon update, and all four icons keep the layout's defaults with no
        // listeners.
        try {
            Pdf = jsondata.getString("Pdf");
            Xls = jsondata.getString("Xls");
            Dwf = jsondata.getString("Dwf");
            Dxf = jsondata.getString("Dxf");

            // A missing file is shown as a gray icon, and no click listener is attached to it.
            if (Pdf.equals("")) {
                item.pdf.setImageResource(R.drawable.pdfgray);
            } else {
                item.pdf.setImageResource(R.drawable.pdf);
                item.pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, with a companyID of 57, equal to MPI, the icon is still
                        // coloured but the tap starts nothing.
                        if (companyID != MPI) {
                            // Only the constructor is called here, and the instance is neither
                            // kept nor given any further call.
                            new DownloadTask(ctx, Pdf);
                        }
                    }
                });
            }

            if (Xls.equals("")) {
                item.xls.setImageResource(R.drawable.xlsgray);
            } else {
                item.xls.setImageResource(R.drawable.xls);
                item.xls.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (companyID != MPI) {
                            new DownloadTask(ctx, Xls);
                        }
                    }
                });
            }

            if (Dwf.equals("")) {
                item.dwf.setImageResource(R.drawable.dwfgray);
            } else {
                item.dwf.setImageResource(R.drawable.dwf);
                item.dwf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (companyID != MPI) {
                            new DownloadTask(ctx, Dwf);
                        }
                    }
                });
            }

            if (Dxf.equals("")) {
                item.dxf.setImageResource(R.drawable.dxfgray);
            } else {
                item.dxf.setImageResource(R.drawable.dxf);
                item.dxf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (companyID != MPI) {
                            new DownloadTask(ctx, Dxf);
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
        // The adapter always has exactly one row, which holds all four icons.
        return 1;
    }


    /**
     * Caches the four ImageViews of the generalfile layout, one for each file type.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        ImageView pdf, xls, dwf, dxf;

        public ViewHolderItem(View view) {
            super(view);

            pdf = view.findViewById(R.id.pdf);
            xls = view.findViewById(R.id.xls);
            dwf = view.findViewById(R.id.dwf);
            dxf = view.findViewById(R.id.dxf);

        }


    }
}
