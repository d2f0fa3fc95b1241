/*
 * Shows ten fixed label and value rows for one JSON object of cost fields, using the generallist
 * layout. Each bind loads all ten labels from string resources and all ten values from the object,
 * then a switch on position picks the one pair to show. getItemCount and the switch must agree on
 * positions 0 to 9. Labels and values live in adapter fields shared by every bind.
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

public class CostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context ctx;
    /**
     * Single object holding every cost value; all rows read from it.
     */
    JSONObject jsondata;
    String CostAUD, CostAlternative, CostEstimate, CostMargin, CostNett, CostRMB, CostTHB, CostUSD, Costt, ToolingDepreciationAllowance;
    /**
     * Label texts for the ten rows, filled from string resources in the same order as the value
     * fields above.
     */
    String t1, t2, t3, t4, t5, t6, t7, t8, t9, t10;
    public CostAdapter(Context ctx, JSONObject jsondata) {

        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        // All ten labels are fetched on every bind although only one is shown per row.
        t1 = ctx.getResources().getString(R.string.CostAUD);
        t2 = ctx.getResources().getString(R.string.CostAlternative);
        t3 = ctx.getResources().getString(R.string.CostEstimate);
        t4 = ctx.getResources().getString(R.string.CostMargin);
        t5 = ctx.getResources().getString(R.string.CostNett);
        t6 = ctx.getResources().getString(R.string.CostRMB);
        t7 = ctx.getResources().getString(R.string.CostTHB);
        t8 = ctx.getResources().getString(R.string.CostUSD);
        t9 = ctx.getResources().getString(R.string.Costt);
        t10 = ctx.getResources().getString(R.string.ToolingDepreciationAllowance);
        // org.json's getString returns non-string values as text, so a numeric 12.5 is shown as
        // "12.5".
        try {

            CostAUD = jsondata.getString("CostAUD");
            CostAlternative = jsondata.getString("CostAlternative");
            CostEstimate = jsondata.getString("CostEstimate");
            CostMargin = jsondata.getString("CostMargin");
            CostNett = jsondata.getString("CostNett");
            CostRMB = jsondata.getString("CostRMB");
            CostTHB = jsondata.getString("CostTHB");
            CostUSD = jsondata.getString("CostUSD");
            Costt = jsondata.getString("Costt");
            ToolingDepreciationAllowance = jsondata.getString("ToolingDepreciationAllowance");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Position picks the pair; for example position 4 shows the CostNett label beside the
        // CostNett value.
        switch (position){
            case 0:
                viewHolderItem.textView.setText(t1);
                viewHolderItem.textView2.setText(CostAUD);
                break;
            case 1:
                viewHolderItem.textView.setText(t2);
                viewHolderItem.textView2.setText(CostAlternative);
                break;
            case 2:
                viewHolderItem.textView.setText(t3);
                viewHolderItem.textView2.setText(CostEstimate);
                break;
            case 3:
                viewHolderItem.textView.setText(t4);
                viewHolderItem.textView2.setText(CostMargin);
                break;
            case 4:
                viewHolderItem.textView.setText(t5);
                viewHolderItem.textView2.setText(CostNett);
                break;
            case 5:
                viewHolderItem.textView.setText(t6);
                viewHolderItem.textView2.setText(CostRMB);
                break;
            case 6:
                viewHolderItem.textView.setText(t7);
                viewHolderItem.textView2.setText(CostTHB);
                break;
            case 7:
                viewHolderItem.textView.setText(t8);
                viewHolderItem.textView2.setText(CostUSD);
                break;
            case 8:
                viewHolderItem.textView.setText(t9);
                viewHolderItem.textView2.setText(Costt);
                break;
            case 9:
                viewHolderItem.textView.setText(t10);
                viewHolderItem.textView2.setText(ToolingDepreciationAllowance);
                break;


        }

    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases in the switch above.
        return 10;
    }
    /**
     * Caches txt1 for the label and txt4 for the value, found once per inflated row.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView textView;
        TextView textView2;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            textView=(TextView) itemView.findViewById(R.id.txt1);
            textView2=(TextView) itemView.findViewById(R.id.txt4);
        }
    }
}
