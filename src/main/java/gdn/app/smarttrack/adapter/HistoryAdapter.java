/*
 * Renders a revision history from a JSONArray, one row per revision. Each entry is read as three
 * nested objects: Revision supplies the name and remarks, while ReviseBy and ApproveBy each supply
 * a person name and a date. Every value is shown after a localized label in the form "label :
 * value".
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray jsonRevision;
    Context ctx;

    public HistoryAdapter(Context ctx, JSONArray jsonRevision) {
        this.jsonRevision = jsonRevision;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.historylist, parent, false);
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItem itemholder = (ViewHolderItem) holder;
        try {

            // Each lookup fetches the entry from the array again. All six must succeed; otherwise
            // the exception skips every setText below, and the row's views keep their earlier
            // text.
            String RevisionName = jsonRevision.getJSONObject(position).getJSONObject("Revision").getString("RevisionName");
            String Remarks = jsonRevision.getJSONObject(position).getJSONObject("Revision").getString("Remarks");
            String ReviseByName = jsonRevision.getJSONObject(position).getJSONObject("ReviseBy").getString("Name");
            String ReviseByDate = jsonRevision.getJSONObject(position).getJSONObject("ReviseBy").getString("Date");
            String ApproveByName = jsonRevision.getJSONObject(position).getJSONObject("ApproveBy").getString("Name");
            String ApproveByDate = jsonRevision.getJSONObject(position).getJSONObject("ApproveBy").getString("Date");

            // Labels come from string resources, so they follow the device language. For example,
            // RevisionName "B" is shown as the revision label, then " : ", then B.
            itemholder.txtrevision.setText(ctx.getString(R.string.revision)+" : "+RevisionName);
            itemholder.txtRemark.setText(ctx.getString(R.string.remarks)+" : "+Remarks);
            itemholder.txtReviseBy.setText(ctx.getString(R.string.reviseby)+" : "+ReviseByName);
            itemholder.txtReviseDate.setText(ctx.getString(R.string.revisedate)+" : "+ReviseByDate);
            itemholder.txtApproveBy.setText(ctx.getString(R.string.approvedby)+" : "+ApproveByName);
            itemholder.txtApproveDate.setText(ctx.getString(R.string.approvaldate)+" : "+ApproveByDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per revision entry.
        return jsonRevision.length();
    }

    /**
     * Finds the six text views of a history row once, so that bind only sets their text.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txtrevision, txtRemark, txtReviseBy, txtReviseDate, txtApproveBy, txtApproveDate;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            txtrevision = itemView.findViewById(R.id.txtrevision);
            txtRemark = itemView.findViewById(R.id.txtRemark);
            txtReviseBy = itemView.findViewById(R.id.txtReviseBy);
            txtReviseDate = itemView.findViewById(R.id.txtReviseDate);
            txtApproveBy = itemView.findViewById(R.id.txtApproveBy);
            txtApproveDate = itemView.findViewById(R.id.txtApproveDate);
        }
    }
}
