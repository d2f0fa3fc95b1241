/*
 * Shows a fixed list of five bill-of-materials rows in a RecyclerView, each pairing a code with a
 * description in the generallist row layout. The item count and the switch in onBindViewHolder
 * must agree: positions 0 to 4 each have a case. Every row's tap opens PartBooksDetailActivity
 * with no extras, so all rows lead to the same screen. ViewHolderItem looks up the row's views
 * once per inflated layout, so binding only sets text and a click listener.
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

public class BomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     /**
      * Context used to build and start the detail intent; it is kept for as long as the adapter
      * lives.
      */
     Context ctx;

    public BomAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getItemCount() {
        // Fixed count that must match the cases below; a position with no case would show whatever
        // text and listener a recycled holder last had.
        return 5;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters declared on the layout's root are not applied
        // to the inflated view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist,null);
        return new ViewHolderItem(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItem viewHolderItem = (ViewHolderItem)holder;

        // Each case sets both text views and re-attaches the listener, so a holder recycled from
        // another position is fully overwritten.
        switch (position){
            case 0 :
                // txt1 receives the short code and txt4 the description; rows 0 and 1 share the
                // same description text.
                viewHolderItem.textView.setText("SM-0002");
                viewHolderItem.textView2.setText("BAR, ROUND 2 QTY");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No extras are added, so the detail screen cannot tell which row was
                        // tapped.
                        Intent intent=new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 1 :
                viewHolderItem.textView.setText("SM-0003");
                viewHolderItem.textView2.setText("BAR, ROUND 2 QTY");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 2 :
                viewHolderItem.textView.setText("SM-0004");
                viewHolderItem.textView2.setText("NB 50 PIPE - X.S. QTY");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 3 :
                viewHolderItem.textView.setText("SM-0005");
                viewHolderItem.textView2.setText("PLATE 2 QTY");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 4 :
                viewHolderItem.textView.setText("SM-0006");
                viewHolderItem.textView2.setText("PLATE 2 QTY");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, PartBooksDetailActivity.class);
                        ctx.startActivity(intent);
                    }
                });
                break;

        }



    }
    /**
     * Holds the row's views; generallist must contain a RelativeLayout with id li_item, or the
     * cast in the constructor fails.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        RelativeLayout li_item;
        TextView textView;
        TextView textView2;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            // Lookups happen once when the holder is created, not on every bind.
            textView=(TextView) itemView.findViewById(R.id.txt1);
            textView2=(TextView) itemView.findViewById(R.id.txt4);
            li_item=(RelativeLayout)itemView.findViewById(R.id.li_item);
        }
    }
}
