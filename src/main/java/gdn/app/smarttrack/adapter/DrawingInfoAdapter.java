/*
 * Fills a two-row list from the generallist layout with fixed label and value texts for one
 * drawing: its number and its name. getItemCount fixes the row count at 2, onCreateViewHolder
 * inflates each row into a ViewHolderItem, and onBindViewHolder picks the pair of texts by row
 * position.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

public class DrawingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;

    public DrawingInfoAdapter(Context ctx) {
        this.ctx = ctx;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist, null);
        return new ViewHolderItem(rootView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;

        // The position alone picks the texts, so only 0 and 1 have cases, which matches the count
        // of 2 that getItemCount reports.
        switch (position) {

            case 0:
                item.textView.setText("Drawing Number");
                item.textView2.setText("Drawing 0005");

                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

                break;

            case 1:
                item.textView.setText("Drawing Name");
                item.textView2.setText("Detail A");

                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

                break;


        }

    }

    @Override
    public int getItemCount() {
        // The count is fixed and must stay in step with the cases in onBindViewHolder, because a
        // higher count would bind rows that no case matches.
        return 2;
    }

    /**
     * Caches the views of one generallist row: txt1 for the label, txt4 for the value, and li_item
     * as the tap target.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView textView, textView2;
        RelativeLayout li_item;

        public ViewHolderItem(View view) {
            super(view);

            textView = view.findViewById(R.id.txt1);
            textView2 = view.findViewById(R.id.txt4);
            li_item = view.findViewById(R.id.li_item);
        }

    }
}
