/*
 * Shows six label and value rows that describe one part from a single JSONObject. On every bind,
 * onBindViewHolder loads the six label strings from resources and reads six fields from the
 * object, and then the position picks the pair to show. The order is part number, revision, stock
 * number, stock revision, description and BOM structure, which differs from the order in which the
 * fields are read.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    JSONObject jsondata;
    /**
     * t1 to t6 hold the label texts, and the named fields hold the part values. All of them are
     * shared by every row and refilled on each bind.
     */
    String t1, t2, t3, t4, t5, t6, PartNumber, Description, Revision, StockNumber, StockRevision, BOMStructure,LevelName,Status,VersionName,ProductName;

    public GeneralAdapter(Context ctx, JSONObject jsondata) {
        this.ctx = ctx;
        this.jsondata = jsondata;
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

        // The labels come from string resources, so the text shown follows the app's resource
        // configuration, such as the locale.
        t1 = ctx.getResources().getString(R.string.partnumber);
        t2 = ctx.getResources().getString(R.string.revision);
        t3 = ctx.getResources().getString(R.string.stocknumber);
        t4 = ctx.getResources().getString(R.string.stockrevision);
        t5 = ctx.getResources().getString(R.string.desc);
        t6 = ctx.getResources().getString(R.string.bomstructure);

        // The reads stop at the first missing key. That field and the ones read after it keep
        // their values from an earlier bind, or stay null if no bind has set them yet.
        try {
            PartNumber = jsondata.getString("PartNumber");
            Description = jsondata.getString("Description");
            Revision = jsondata.getString("Revision");
            StockNumber = jsondata.getString("StockNumber");
            StockRevision = jsondata.getString("StockRevision");
            BOMStructure = jsondata.getString("BOMStructure");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Position picks one pair. For example, position 4 shows the t5 label, from R.string.desc,
        // with Description, and position 5 shows t6 with BOMStructure.
        switch (position) {

            case 0:

                item.txt1.setText(t1);
                item.txt2.setText(PartNumber);

                break;

            case 1:

                item.txt1.setText(t2);
                item.txt2.setText(Revision);


                break;

            case 2:

                item.txt1.setText(t3);
                item.txt2.setText(StockNumber);

                break;

            case 3:

                item.txt1.setText(t4);
                item.txt2.setText(StockRevision);

                break;

            case 4:

                item.txt1.setText(t5);
                item.txt2.setText(Description);

                break;

            case 5:

                item.txt1.setText(t6);
                item.txt2.setText(BOMStructure);

                break;

        }

    }

    @Override
    public int getItemCount() {
        // The count is fixed at six rows and must match cases 0 to 5.
        return 6;
    }

    /**
     * Binds the label to the topic view and the value to the txt_desc view.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView txt1, txt2;

        public ViewHolderItem(View view) {
            super(view);
            txt1 = view.findViewById(R.id.topic);
            txt2 = view.findViewById(R.id.txt_desc);

        }


    }
}
