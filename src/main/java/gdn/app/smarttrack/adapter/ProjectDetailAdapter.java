/*
 * Builds a fixed five-row detail page for one project name, each row inflating the same
 * projectdetail layout that contains every section. onBindViewHolder hides all sections and then
 * shows at most one, picked by position and by whether the name equals "ECN" ignoring case. The
 * name also becomes the topic row's text, coloured by the same test. Nothing here reacts to taps.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

public class ProjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    /**
     * Name chosen at construction; it must be non-null, since positions 1 to 4 call
     * equalsIgnoreCase on it.
     */
    private String project;

    public ProjectDetailAdapter(Context context, String pj) {
        project = pj;
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.projectdetail, null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem vh = (ViewHolderItem) holder;
        // A recycled holder may show another position's section, so all are hidden first. For
        // "ECN": head, topic, ECN description, action, and nothing at position 4. For any other
        // name: head, topic, transmittal description, file, action.
        vh.re_head.setVisibility(View.GONE);
        vh.re_topic.setVisibility(View.GONE);
        vh.re_desc_ecn.setVisibility(View.GONE);
        vh.re_desc_tran.setVisibility(View.GONE);
        vh.re_file.setVisibility(View.GONE);
        vh.re_action.setVisibility(View.GONE);
        // Positions beyond 4 never arrive because getItemCount returns 5.
        switch (position) {
            case 0:
                vh.re_head.setVisibility(View.VISIBLE);
                break;
            case 1:
                vh.re_topic.setVisibility(View.VISIBLE);
                vh.txttopic.setText(project);
                // Green topic text for "ECN" in any letter case, orange for any other name.
                if (project.equalsIgnoreCase("ECN")) {
                    vh.txttopic.setTextColor(Color.parseColor("#7ab648"));
                } else {
                    vh.txttopic.setTextColor(Color.parseColor("#ffc374"));
                }
                break;
            case 2:
                if (project.equalsIgnoreCase("ECN")) {
                    vh.re_desc_ecn.setVisibility(View.VISIBLE);
                } else {
                    vh.re_desc_tran.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // ECN pages have no file section, so the action row moves up one position here.
                if (project.equalsIgnoreCase("ECN")) {
                    vh.re_action.setVisibility(View.VISIBLE);
                } else {
                    vh.re_file.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (!project.equalsIgnoreCase("ECN")) {
                    vh.re_action.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Must stay in step with switch cases 0 to 4.
        return 5;
    }

    /**
     * Each row keeps references to every section of the shared layout so binding can toggle them
     * independently.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        RelativeLayout re_head, re_topic, re_item, re_file, re_desc_tran, re_desc_ecn, re_action;
        TextView txttopic, t1, t2, t3, t4, t5;

        public ViewHolderItem(View itemView) {
            super(itemView);

            txttopic = (TextView) itemView.findViewById(R.id.txttopic);
            t1 = (TextView) itemView.findViewById(R.id.t1);
            t2 = (TextView) itemView.findViewById(R.id.t2);
            t3 = (TextView) itemView.findViewById(R.id.t3);
            t4 = (TextView) itemView.findViewById(R.id.t4);
            t5 = (TextView) itemView.findViewById(R.id.t5);

            re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
            re_file = (RelativeLayout) itemView.findViewById(R.id.re_file);
            re_head = (RelativeLayout) itemView.findViewById(R.id.re_head);
            re_topic = (RelativeLayout) itemView.findViewById(R.id.re_topic);
            re_desc_tran = (RelativeLayout) itemView.findViewById(R.id.re_desc_tran);
            re_desc_ecn = (RelativeLayout) itemView.findViewById(R.id.re_desc_ecn);
            re_action = (RelativeLayout) itemView.findViewById(R.id.re_action);
        }
    }
}
