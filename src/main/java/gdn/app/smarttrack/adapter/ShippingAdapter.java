/*
 * Shows sixteen shipping and supplier fields of one JSON object as label/value rows. Each bind
 * loads all sixteen labels from string resources and all sixteen values from the keys of the same
 * names into shared fields, then the position picks one pair: position n gets label t(n+1) and the
 * matching value. getItemCount returns a fixed 16, which matches the switch cases 0 to 15.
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

public class ShippingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONObject jsondata;
    Context ctx;
    /**
     * Values read from jsondata; overwritten on every bind and shared by all rows, so only the
     * pair chosen for the current position matters.
     */
    String ImportShippingHeight, ImportShippingLength, ImportShippingNote, ImportShippingVolume, ImportShippingWeight, ImportShippingWidth, PackingType, ShippingEnvelope, SupplierAlternative, SupplierAlternativeAddress, SupplierPrimary, SupplierPrimaryAddress, SupplierSecondary, SupplierSecondaryAddress, TransportCost, TransportTime;
    /**
     * Labels in row order: t1 is for position 0 and t16 for position 15.
     */
    String t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16;

    public ShippingAdapter(Context ctx, JSONObject jsondata) {
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same generallist layout as the properties list, with a label view and a value
        // view per row.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist, null);
        RecyclerView.ViewHolder rcv = new ViewHolderItem(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ViewHolderItem viewholder = (ViewHolderItem) holder;

        // All sixteen labels are fetched again on every bind, even though each row shows only one
        // of them.
        t1 = ctx.getResources().getString(R.string.ImportShippingHeight);
        t2 = ctx.getResources().getString(R.string.ImportShippingLength);
        t3 = ctx.getResources().getString(R.string.ImportShippingNote);
        t4 = ctx.getResources().getString(R.string.ImportShippingVolume);
        t5 = ctx.getResources().getString(R.string.ImportShippingWeight);
        t6 = ctx.getResources().getString(R.string.ImportShippingWidth);
        t7 = ctx.getResources().getString(R.string.PackingType);
        t8 = ctx.getResources().getString(R.string.ShippingEnvelope);
        t9 = ctx.getResources().getString(R.string.SupplierAlternative);
        t10 = ctx.getResources().getString(R.string.SupplierAlternativeAddress);
        t11 = ctx.getResources().getString(R.string.SupplierPrimary);
        t12 = ctx.getResources().getString(R.string.SupplierPrimaryAddress);
        t13 = ctx.getResources().getString(R.string.SupplierSecondary);
        t14 = ctx.getResources().getString(R.string.SupplierSecondaryAddress);
        t15 = ctx.getResources().getString(R.string.TransportCost);
        t16 = ctx.getResources().getString(R.string.TransportTime);

        try {
            // Every key is read with a throwing getter; one missing key stops the remaining reads,
            // so later fields keep the values from an earlier bind, or null on the first, and the
            // switch below still runs with them.
            ImportShippingHeight = jsondata.getString("ImportShippingHeight");
            ImportShippingLength = jsondata.getString("ImportShippingLength");
            ImportShippingNote = jsondata.getString("ImportShippingNote");
            ImportShippingVolume = jsondata.getString("ImportShippingVolume");
            ImportShippingWeight = jsondata.getString("ImportShippingWeight");
            ImportShippingWidth = jsondata.getString("ImportShippingWidth");
            PackingType = jsondata.getString("PackingType");
            ShippingEnvelope = jsondata.getString("ShippingEnvelope");
            SupplierAlternative = jsondata.getString("SupplierAlternative");
            SupplierAlternativeAddress = jsondata.getString("SupplierAlternativeAddress");
            SupplierPrimary = jsondata.getString("SupplierPrimary");
            SupplierPrimaryAddress = jsondata.getString("SupplierPrimaryAddress");
            SupplierSecondary = jsondata.getString("SupplierSecondary");
            SupplierSecondaryAddress = jsondata.getString("SupplierSecondaryAddress");
            TransportCost = jsondata.getString("TransportCost");
            TransportTime = jsondata.getString("TransportTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The position selects the pair; for example position 9 shows t10 with
        // SupplierAlternativeAddress, and a position outside 0 to 15 matches no case and leaves
        // the row's text unchanged.
        switch (position) {
            case 0:
                viewholder.textView.setText(t1);
                viewholder.textView2.setText(ImportShippingHeight);
                break;
            case 1:
                viewholder.textView.setText(t2);
                viewholder.textView2.setText(ImportShippingLength);
                break;
            case 2:
                viewholder.textView.setText(t3);
                viewholder.textView2.setText(ImportShippingNote);
                break;
            case 3:
                viewholder.textView.setText(t4);
                viewholder.textView2.setText(ImportShippingVolume);
                break;
            case 4:
                viewholder.textView.setText(t5);
                viewholder.textView2.setText(ImportShippingWeight);
                break;
            case 5:
                viewholder.textView.setText(t6);
                viewholder.textView2.setText(ImportShippingWidth);
                break;
            case 6:
                viewholder.textView.setText(t7);
                viewholder.textView2.setText(PackingType);
                break;
            case 7:
                viewholder.textView.setText(t8);
                viewholder.textView2.setText(ShippingEnvelope);
                break;
            case 8:
                viewholder.textView.setText(t9);
                viewholder.textView2.setText(SupplierAlternative);
                break;
            case 9:
                viewholder.textView.setText(t10);
                viewholder.textView2.setText(SupplierAlternativeAddress);
                break;
            case 10:
                viewholder.textView.setText(t11);
                viewholder.textView2.setText(SupplierPrimary);
                break;
            case 11:
                viewholder.textView.setText(t12);
                viewholder.textView2.setText(SupplierPrimaryAddress);
                break;
            case 12:
                viewholder.textView.setText(t13);
                viewholder.textView2.setText(SupplierSecondary);
                break;
            case 13:
                viewholder.textView.setText(t14);
                viewholder.textView2.setText(SupplierSecondaryAddress);
                break;
            case 14:
                viewholder.textView.setText(t15);
                viewholder.textView2.setText(TransportCost);
                break;
            case 15:
                viewholder.textView.setText(t16);
                viewholder.textView2.setText(TransportTime);
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Fixed at 16 rows; adding a field means adding a label, a key read and a case, and
        // raising this count.
        return 16;
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView textView, textView2;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            // txt1 holds the label and txt4 the value.
            textView = itemView.findViewById(R.id.txt1);
            textView2 = itemView.findViewById(R.id.txt4);

        }
    }

}
