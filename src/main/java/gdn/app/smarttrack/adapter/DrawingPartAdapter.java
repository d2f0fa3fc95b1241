/*
 * Shows a fixed list of five drawings, each a drawing number and a title from the drawingpartlist
 * layout, and opens PartBooksDetailActivity when any row is tapped. getItemCount returns 5, and
 * onBindViewHolder maps positions 0 to 4 to drawings in descending number order, from Drawing 0005
 * at the top down to Drawing 0001. Each bind gives its row a new click listener, but all five
 * listeners start the same activity with no extras, so nothing in the intent tells the detail
 * screen which row was chosen.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.PartBooksDetailActivity;

public class DrawingPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The click listeners use this context to build the Intent and to call startActivity. No
     * FLAG_ACTIVITY_NEW_TASK is set here, and Android needs that flag when it starts an activity
     * from a non-Activity context, so callers should pass an Activity.
     */
    Context ctx;

    public DrawingPartAdapter(Context ctx) {
        this.ctx = ctx;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawingpartlist, null);
        return new ViewHolderItem(rootView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;

        // Maps position to drawing. For example, position 2 binds "Drawing 0003" with "Pictorial
        // View", and position 4 binds "Drawing 0001" with "Side Elevation".
        switch (position) {

            case 0:
                item.textView.setText("Drawing 0005");
                // The escaped quotes appear on screen, so the title reads Detail "A" with the
                // quote marks.
                item.textView2.setText("Detail \"A\"");

                // A new listener is set on every bind and replaces the one a recycled row had for
                // its earlier position.
                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The intent carries no extras, so it is the same for all five rows.
                        Intent intent = new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);

                    }
                });

                break;

            case 1:

                item.textView.setText("Drawing 0004");
                item.textView2.setText("Front Elevation");

                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);

                    }
                });

                break;

            case 2:
                item.textView.setText("Drawing 0003");
                item.textView2.setText("Pictorial View");

                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);
                    }
                });

                break;

            case 3:
                item.textView.setText("Drawing 0002");
                item.textView2.setText("Plan View");

                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);

                    }
                });

                break;

            case 4:
                item.textView.setText("Drawing 0001");
                item.textView2.setText("Side Elevation");

                item.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);

                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count must match cases 0 to 4 in onBindViewHolder.
        return 5;
    }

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
