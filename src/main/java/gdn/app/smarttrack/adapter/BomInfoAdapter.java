/*
 * Shows four fixed rows, each a number in txt1 and a part code with description in txt4, all bound
 * from literals in a switch on position. Every row's tap opens ProductDetailActivity with the same
 * five extras, so the detail screen receives identical input whichever row is chosen. getItemCount
 * and the switch must agree on positions 0 to 3. ViewHolderItem finds the row's views once per
 * inflated generallist layout, and binding only sets text and the click listener.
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
import gdn.app.smarttrack.activity.ProductDetailActivity;

public class BomInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     /**
      * Context used to create and start the detail intent from inside each row's listener.
      */
     Context ctx;

    public BomInfoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases in onBindViewHolder; a higher count leaves rows that keep
        // a recycled holder's old content.
        return 4;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters declared on the layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist,null);
        return new ViewHolderItem(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItem viewHolderItem = (ViewHolderItem)holder;

        // Each case overwrites both text views and the listener, which matters because holders are
        // reused across positions.
        switch (position){
            case 0 :
                viewHolderItem.textView.setText("13");
                viewHolderItem.textView2.setText("SM-0014 HAULAGE CLOG 2");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's own text is not passed on; only the fixed extras below reach
                        // ProductDetailActivity.
                        Intent intent=new Intent(ctx, ProductDetailActivity.class);
                        // part_id is put as an int while VersionID is put as a String, so the
                        // receiving activity must read each with the matching getter or it gets
                        // the default value.
                        intent.putExtra("part_id", 6355);
                        intent.putExtra("CompanyPartNumber", "JDOP-0006");
                        intent.putExtra("Description", "OUTER HORIZONTAL SHS - DOOR FRAME");
                        // ImageProfile is a file name passed through as-is for the detail screen
                        // to load.
                        intent.putExtra("ImageProfile", "JDOP-0006_13_636450847585950862.jpg");
                        intent.putExtra("VersionID", "10154");
                        ctx.startActivity(intent);
                    }
                });
                break;
            // Same extras as case 0; only the displayed number and text differ.
            case 1 :
                viewHolderItem.textView.setText("14");
                viewHolderItem.textView2.setText("SM-0015 PLATE");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, ProductDetailActivity.class);
                        intent.putExtra("part_id", 6355);
                        intent.putExtra("CompanyPartNumber", "JDOP-0006");
                        intent.putExtra("Description", "OUTER HORIZONTAL SHS - DOOR FRAME");
                        intent.putExtra("ImageProfile", "JDOP-0006_13_636450847585950862.jpg");
                        intent.putExtra("VersionID", "10154");
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 2 :
                viewHolderItem.textView.setText("15");
                viewHolderItem.textView2.setText("SM-0016 PLATE");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, ProductDetailActivity.class);
                        intent.putExtra("part_id", 6355);
                        intent.putExtra("CompanyPartNumber", "JDOP-0006");
                        intent.putExtra("Description", "OUTER HORIZONTAL SHS - DOOR FRAME");
                        intent.putExtra("ImageProfile", "JDOP-0006_13_636450847585950862.jpg");
                        intent.putExtra("VersionID", "10154");
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 3 :
                viewHolderItem.textView.setText("16");
                viewHolderItem.textView2.setText("SM-0017 PLATE");
                viewHolderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ctx, ProductDetailActivity.class);
                        intent.putExtra("part_id", 6355);
                        intent.putExtra("CompanyPartNumber", "JDOP-0006");
                        intent.putExtra("Description", "OUTER HORIZONTAL SHS - DOOR FRAME");
                        intent.putExtra("ImageProfile", "JDOP-0006_13_636450847585950862.jpg");
                        intent.putExtra("VersionID", "10154");
                        ctx.startActivity(intent);
                    }
                });
                break;

        }



    }
    /**
     * Caches txt1, txt4 and the li_item tap target; li_item must be a RelativeLayout in
     * generallist or the cast fails.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        RelativeLayout li_item;
        TextView textView;
        TextView textView2;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            textView=(TextView) itemView.findViewById(R.id.txt1);
            textView2=(TextView) itemView.findViewById(R.id.txt4);
            li_item=(RelativeLayout)itemView.findViewById(R.id.li_item);
        }
    }
}
