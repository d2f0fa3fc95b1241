/*
 * Shows a part's physical properties as label/value rows built from one JSON object. The first
 * five rows are height, length, thickness, weight and width, each label taken from string
 * resources and each value from the JSON key of that name. When the nested ListDimension object
 * has CheckHave true, getItemCount adds one row per entry of its ListDimension_Result array, and
 * onBindViewHolder fills those extra rows from each entry's DimensionName and DimensionSize. Both
 * methods read the JSON again on every call and store what they read in shared fields.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    JSONObject jsondata;
    /**
     * Working fields overwritten on every bind; a row gets its text from what they hold during its
     * own bind, not from a per-row copy.
     */
    String Height, Length, Thickness, Weight, Width, t1, t2, t3, t4, t5, t6, DimensionName, DimensionSize;
    /**
     * Set both by getItemCount and by onBindViewHolder; the array holds the extra dimension
     * entries and checkhave, read from CheckHave, decides whether they are shown.
     */
    JSONArray ListDimension;
    private boolean checkhave;

    public PropertiesAdapter(Context ctx, JSONObject jsondata) {
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist, null);
        RecyclerView.ViewHolder rcv = new ViewHolderItem(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ViewHolderItem viewholder = (ViewHolderItem) holder;

        // Labels are fetched from the context's resources on each bind; t1 to t5 belong to
        // positions 0 to 4.
        t1 = ctx.getResources().getString(R.string.height);
        t2 = ctx.getResources().getString(R.string.length);
        t3 = ctx.getResources().getString(R.string.thick);
        t4 = ctx.getResources().getString(R.string.weight);
        t5 = ctx.getResources().getString(R.string.width);

        try {
            // Every key is read with a throwing getter; if one is missing, the remaining reads and
            // all setText calls below are skipped and the row keeps the text its view already had.
            ListDimension = jsondata.getJSONObject("ListDimension").getJSONArray("ListDimension_Result");
            checkhave = jsondata.getJSONObject("ListDimension").getBoolean("CheckHave");
            Height = jsondata.getString("Height");
            Length = jsondata.getString("Length");
            Thickness = jsondata.getString("Thickness");
            Weight = jsondata.getString("Weight");
            Width = jsondata.getString("Width");

            // Without CheckHave only positions 0 to 4 are bound, which matches the count of 5 from
            // getItemCount.
            if (checkhave == false) {
                if (position == 0) {
                    viewholder.textView.setText(t1);
                    viewholder.textView2.setText(Height);
                } else if (position == 1) {
                    viewholder.textView.setText(t2);
                    viewholder.textView2.setText(Length);
                } else if (position == 2) {
                    viewholder.textView.setText(t3);
                    viewholder.textView2.setText(Thickness);
                } else if (position == 3) {
                    viewholder.textView.setText(t4);
                    viewholder.textView2.setText(Weight);
                } else if (position == 4) {
                    viewholder.textView.setText(t5);
                    viewholder.textView2.setText(Width);
                }

            } else {
                if (position == 0) {
                        viewholder.textView.setText(t1);
                        viewholder.textView2.setText(Height);
                } else if (position == 1) {
                        viewholder.textView.setText(t2);
                        viewholder.textView2.setText(Length);
                } else if (position == 2) {
                        viewholder.textView.setText(t3);
                        viewholder.textView2.setText(Thickness);
                } else if (position == 3) {
                        viewholder.textView.setText(t4);
                        viewholder.textView2.setText(Weight);
                } else if (position == 4) {
                        viewholder.textView.setText(t5);
                        viewholder.textView2.setText(Width);
                } else {
                        // Positions from 5 on index the array at position - 5: with three entries
                        // the count is 8, and position 7 shows entry 2's DimensionName and
                        // DimensionSize.
                        DimensionName = ListDimension.getJSONObject(position - 5).getString("DimensionName");
                        DimensionSize = ListDimension.getJSONObject(position - 5).getString("DimensionSize");
                        viewholder.textView.setText(DimensionName);
                        viewholder.textView2.setText(DimensionSize);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Five fixed rows unless checkhave ends up true.
        int i = 5;
        try {
            ListDimension = jsondata.getJSONObject("ListDimension").getJSONArray("ListDimension_Result");
            checkhave = jsondata.getJSONObject("ListDimension").getBoolean("CheckHave");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (checkhave == true) {
            // Adds one row per dimension entry after the fixed five, so 4 entries give 9 rows.
            i = ListDimension.length() + 5;
        }
        return i;

    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView textView, textView2;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            // txt1 shows the label and txt4 the value in the generallist layout.
            textView = itemView.findViewById(R.id.txt1);
            textView2 = itemView.findViewById(R.id.txt4);

        }
    }
}
