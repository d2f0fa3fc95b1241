/*
 * Shows four fixed drawing-status rows whose texts and colours are written directly in
 * onBindViewHolder, one case per position. Each case writes the drawing number, status word, part
 * title, task and last-activity line, and gives the number and status word the same colour. Every
 * row's tap opens ProjectListDetailActivity with no extras, whichever row was tapped.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProjectListDetailActivity;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;

    public ProjectListAdapter(Context context) {
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.projectliststatus, null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem vh = (ViewHolderItem) holder;
        // Every case sets all five texts and both colours, so a recycled holder keeps nothing from
        // its previous position; each status has its own colour, shared by the drawing number and
        // status word.
        switch (position) {
            case 0:
                vh.txt1.setText("Drawing No. 0004");
                vh.txt1.setTextColor(Color.parseColor("#23b7e5"));
                vh.txt2.setText("PENDING");
                vh.txt2.setTextColor(Color.parseColor("#23b7e5"));
                vh.txt3.setText("WA-0002 - Cabin Panel");
                vh.txt4.setText("Design Drafting WA-0002 (Template from WA-0001)");
                vh.txt5.setText("Lastest by Alex Sample : 2017-09-10 11:28 AM");
                break;
            case 1:
                vh.txt1.setText("Drawing No. 0003");
                vh.txt1.setTextColor(Color.parseColor("#19967d"));
                vh.txt2.setText("FINISH");
                vh.txt2.setTextColor(Color.parseColor("#19967d"));
                vh.txt3.setText("WA-0001 - Cabin Panel");
                vh.txt4.setText("Finish a WA-0001");
                vh.txt5.setText("Finish by Alex Sample : 2017-09-10 11:28 AM");
                break;
            case 2:
                vh.txt1.setText("Drawing No. 0002");
                vh.txt1.setTextColor(Color.parseColor("#c92d39"));
                vh.txt2.setText("CLOSE");
                vh.txt2.setTextColor(Color.parseColor("#c92d39"));
                vh.txt3.setText("WA-0001 - Cabin Panel");
                vh.txt4.setText("Design Drafting WA-0002 (Template from WA-0001)");
                vh.txt5.setText("Close by Alex Sample : 2017-09-10 11:28 AM");
                break;
            case 3:
                vh.txt1.setText("Drawing No. 0001");
                vh.txt1.setTextColor(Color.parseColor("#333333"));
                vh.txt2.setText("TRANSFER");
                vh.txt2.setTextColor(Color.parseColor("#333333"));
                vh.txt3.setText("WA-0001 - Cabin Panel");
                vh.txt4.setText("Design Drafting WA-0002 (Template from WA-0001)");
                vh.txt5.setText("Transfer it to GG-0001");
                break;
        }

        ((ViewHolderItem) holder).re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ProjectListDetailActivity.class);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must match the four cases; a larger count would bind rows with whatever text the
        // recycled holder last held, or the layout defaults.
        return 4;
    }

    /**
     * Holder for one status row: txt1 drawing number, txt2 status, txt3 part title, txt4 task,
     * txt5 last activity, re_item the tap target.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt1, txt2, txt3, txt4, txt5;
        RelativeLayout re_item;

        public ViewHolderItem(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.txt1);
            txt2 = (TextView) itemView.findViewById(R.id.txt2);
            txt3 = (TextView) itemView.findViewById(R.id.txt3);
            txt4 = (TextView) itemView.findViewById(R.id.txt4);
            txt5 = (TextView) itemView.findViewById(R.id.txt5);
            re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
        }
    }
}
