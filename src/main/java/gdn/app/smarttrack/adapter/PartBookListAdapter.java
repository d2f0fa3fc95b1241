/*
 * Shows each element of a JSON array as one part-book row, reading PartNumber, Index, Description,
 * StockNumber and Pdf from the element's "PartBooksData" object during onBindViewHolder and
 * writing them to the row's views. The values pass through adapter-wide fields that every bind
 * overwrites, so the click handlers look the data up again by position instead of using those
 * fields. Tapping the row opens ProductDetailActivity with the element's DrawingID. Tapping the
 * PDF icon re-reads the Pdf string and, when it is non-empty, passes it to DownloadTask with the
 * context.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProductDetailActivity;
import gdn.app.smarttrack.util.DownloadTask;

import org.json.JSONArray;
import org.json.JSONException;

public class PartBookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row source; its length is the row count and index n of the array backs adapter position n.
     */
    JSONArray jsondata;
    Context ctx;
    /**
     * Scratch values for whichever row is being bound right now, shared by all rows rather than
     * kept per row.
     */
    String PartNumber, Index, Description,StockNumber, Pdf = "";
    int DrawingID;


    /**
     * Only stores the references; the array is not read until rows are bound.
     */
    public PartBookListAdapter(Context ctx, JSONArray data){
        this.jsondata = data;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {


                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listpartbook,null);

                return new ViewHolderItem(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem holderItem = (ViewHolderItem)holder;

        try {
            // Each getString throws when the key or the PartBooksData object is absent, which
            // skips the remaining reads in this block.
            PartNumber = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getString("PartNumber");
            Index = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getString("Index");
            Description = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getString("Description");
            Pdf = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getString("Pdf");
            StockNumber = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getString("StockNumber");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        holderItem.txt_part.setText(PartNumber);
        holderItem.txt_desc.setText(Description);
        holderItem.txt_stock.setText(StockNumber);
        holderItem.txt_index.setText(Index);

        // The listener captures the bound position and reads DrawingID only when tapped, so it
        // does not depend on the shared fields.
        holderItem.item_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // getInt throws if DrawingID is missing or not numeric; the catch below then
                    // leaves the tap without effect and no activity starts.
                    DrawingID = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getInt("DrawingID");
                    Intent i = new Intent(ctx, ProductDetailActivity.class);
                    i.putExtra("DrawingID", DrawingID);
                    ctx.startActivity(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // A gray icon marks rows without a PDF
        if (Pdf.equals("")){

            holderItem.img_pdf.setImageResource(R.drawable.pdfgray);
        } else {
            holderItem.img_pdf.setImageResource(R.drawable.pdf);
        }

        holderItem.img_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Read again because by tap time the shared Pdf field may hold a value from a
                    // different row.
                    Pdf = jsondata.getJSONObject(position).getJSONObject("PartBooksData").getString("Pdf");

                    // An empty Pdf string makes the tap do nothing, matching the gray icon set
                    // during binding.
                    if (Pdf.equals("")){

                    }else {
                        DownloadTask downloader= new DownloadTask(ctx, Pdf);
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });






    }

    @Override
    public int getItemCount() {
        // One row per array element; an empty array shows no rows.
        return jsondata.length();
    }

    /**
     * Caches the row's views once per inflated layout; img_pdf is the view with id img_1.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

            TextView txt_part;
            TextView txt_stock;
            TextView txt_desc;
            TextView txt_index;
            ImageView img_pdf;
            ConstraintLayout item_part;

        public ViewHolderItem(View view) {
            super(view);

            txt_part = view.findViewById(R.id.txt_part);
            txt_stock = view.findViewById(R.id.txt_stock);
            txt_desc = view.findViewById(R.id.txt_desc);
            txt_index = view.findViewById(R.id.txt_index);
            img_pdf = view.findViewById(R.id.img_1);


            item_part = view.findViewById(R.id.item_part);

        }
    }
}
