/*
 * Fills three identical rows from the projectlist layout without binding any data, and each row's
 * tap opens ProjectListActivity with no extras.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProjectListActivity;

public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;

    public ProjectAdapter(Context context) {
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes from XML are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.projectlist, null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderItem) holder).re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ProjectListActivity.class);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed count; the adapter holds no data set.
        return 3;
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt1, txt4;
        RelativeLayout re_item;

        public ViewHolderItem(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.txt1);
            txt4 = (TextView) itemView.findViewById(R.id.txt4);
            re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
        }
    }
}
