/*
 * Shows a fixed list of two update entries whose texts are all literals set in onBindViewHolder;
 * no data is passed in. Tapping the first entry opens RequestActicity and tapping the second opens
 * TransmittalDoc, in both cases with an intent that carries no extras.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.RequestActicity;
import gdn.app.smarttrack.activity.TransmittalDoc;

public class UpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;

    public UpdateAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Only the six text views and li_item are written by onBindViewHolder; img1 and img2 are
     * looked up here as well.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView textView,textView2,textView3,textView4,textView5,textView6;
        ImageView img1,img2;
        RelativeLayout li_item;
        public ViewHolderItem(View view) {
            super(view);
            textView = view.findViewById(R.id.txt1);
            textView2 = view.findViewById(R.id.txt4);
            textView3 = view.findViewById(R.id.textView3);
            textView4 = view.findViewById(R.id.textView4);
            textView5 = view.findViewById(R.id.textView5);
            textView6 = view.findViewById(R.id.textView6);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            li_item = view.findViewById(R.id.li_item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.updatelist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ViewHolderItem.
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        // Each case sets all six texts and the click target for the row at that position;
        // positions other than 0 and 1 match no case.
        switch (position){
            case 0:
                holderItem.textView.setText("GDNT-17002    ECN");
                holderItem.textView2.setText("I send Transmittal to you pls check it.");
                holderItem.textView3.setText("Last Modifiled : 2017-09-08");
                holderItem.textView4.setText("Niran Thongdee");
                holderItem.textView5.setText("you");
                holderItem.textView6.setText("2017-09-08 11:00 AM");

                // The listener only starts the activity and puts nothing into the intent about
                // which entry was tapped.
                holderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx,RequestActicity.class);
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 1:
                holderItem.textView.setText("GDNT-17002    Transmittal Document");
                holderItem.textView2.setText("Update Drafting ATM-0051 Version A-02");
                holderItem.textView3.setText("Last Modifiled : 2017-09-08");
                holderItem.textView4.setText("Niran Thongdee");
                holderItem.textView5.setText("you");
                holderItem.textView6.setText("2017-09-08 10:25 AM");

                // The second row opens TransmittalDoc; as with the first row, no extras go with
                // the intent.
                holderItem.li_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx,TransmittalDoc.class);
                        ctx.startActivity(intent);
                    }
                });
                break;

        }
    }


    @Override
    public int getItemCount() {
        // Must equal the number of cases in onBindViewHolder, which has two.
        return 2;
    }

}
