/*
 * Shows a fixed table of sixteen stock properties for one item. Each row pairs a localized label
 * from string resources with the matching value from a single JSON object. Every bind reloads all
 * sixteen labels and reads all sixteen values into shared fields, then a switch on the position
 * picks one pair for the row's two text views. Row order is fixed by the switch, from CubicMeter
 * at position 0 to WasteAllowance at position 15, and getItemCount must stay at 16 to match.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context ctx;
    JSONObject jsondata;
    /**
     * Values read from the JSON object. They are shared by all rows and overwritten on every bind,
     * so each holds the latest successful read of its key.
     */
    String CubicMeter, Finish, LinearMeter, MachiningRequired, PartLevel, ProductGroup, ProductSeries, ProductType,
            RawMaterialAlternativeGrade, RawMaterialGrade, SquareMeter, StandardsCode, StockQuantity, StockQuantityAvailableforDelivery, WarehouseLocation, WasteAllowance;
    /**
     * Labels t1 to t16 line up with the value fields in declared order: t1 labels CubicMeter and
     * t16 labels WasteAllowance.
     */
    String t1,t2,t3,t4,t5,t6,t7,t8,t9,t10,t11,t12,t13,t14,t15,t16;

    public StockAdapter(Context ctx, JSONObject jsondata) {
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    /**
     * Each row uses only two text views: textView for the label and textView2 (id txt4) for the
     * value.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView textView,textView2;
        public ViewHolderItem(View view) {
            super(view);
            textView = view.findViewById(R.id.txt1);
            textView2 = view.findViewById(R.id.txt4);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generallist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        
         // Labels are fetched from resources before the JSON is read, so they are still set when a
         // JSON lookup fails.
         t1 = ctx.getResources().getString(R.string.CubicMeter);
         t2 = ctx.getResources().getString(R.string.Finish);
         t3 = ctx.getResources().getString(R.string.LinearMeter);
         t4 = ctx.getResources().getString(R.string.MachiningRequired);
         t5 = ctx.getResources().getString(R.string.PartLevel);
         t6 = ctx.getResources().getString(R.string.ProductGroup);
         t7 = ctx.getResources().getString(R.string.ProductSeries);
         t8 = ctx.getResources().getString(R.string.ProductType);
         t9 = ctx.getResources().getString(R.string.RawMaterialAlternativeGrade);
         t10 = ctx.getResources().getString(R.string.RawMaterialGrade);
         t11 = ctx.getResources().getString(R.string.SquareMeter);
         t12 = ctx.getResources().getString(R.string.StandardsCode);
         t13 = ctx.getResources().getString(R.string.StockQuantity);
         t14 = ctx.getResources().getString(R.string.StockQuantityAvailableforDelivery);
         t15 = ctx.getResources().getString(R.string.WarehouseLocation);
         t16 = ctx.getResources().getString(R.string.WasteAllowance);
        // Keys are read in the same order as the switch cases. If one is missing, getString throws
        // there and the exception is printed. That field and every later one keep their previous
        // values, which are null before any successful read.
        try {
            CubicMeter = jsondata.getString("CubicMeter");
            Finish = jsondata.getString("Finish");
            LinearMeter = jsondata.getString("LinearMeter");
            MachiningRequired = jsondata.getString("MachiningRequired");
            PartLevel = jsondata.getString("PartLevel");
            ProductGroup = jsondata.getString("ProductGroup");
            ProductSeries = jsondata.getString("ProductSeries");
            ProductType = jsondata.getString("ProductType");
            RawMaterialAlternativeGrade = jsondata.getString("RawMaterialAlternativeGrade");
            RawMaterialGrade = jsondata.getString("RawMaterialGrade");
            SquareMeter = jsondata.getString("SquareMeter");
            StandardsCode = jsondata.getString("StandardsCode");
            StockQuantity = jsondata.getString("StockQuantity");
            StockQuantityAvailableforDelivery = jsondata.getString("StockQuantityAvailableforDelivery");
            WarehouseLocation = jsondata.getString("WarehouseLocation");
            WasteAllowance = jsondata.getString("WasteAllowance");
        } catch (JSONException js){
            js.printStackTrace();
        }
        // The position picks the pair. For example, position 13 sets the label from
        // R.string.StockQuantityAvailableforDelivery and the value of the JSON key of the same
        // name. A position outside 0 to 15 matches no case and leaves the row unchanged.
        switch (position){
            case 0:
                holderItem.textView.setText(t1);
                holderItem.textView2.setText(CubicMeter);
                break;
            case 1:
                holderItem.textView.setText(t2);
                holderItem.textView2.setText(Finish);
                break;
            case 2:
                holderItem.textView.setText(t3);
                holderItem.textView2.setText(LinearMeter);
                break;
            case 3:
                holderItem.textView.setText(t4);
                holderItem.textView2.setText(MachiningRequired);
                break;
            case 4:
                holderItem.textView.setText(t5);
                holderItem.textView2.setText(PartLevel);
                break;
            case 5:
                holderItem.textView.setText(t6);
                holderItem.textView2.setText(ProductGroup);
                break;
            case 6:
                holderItem.textView.setText(t7);
                holderItem.textView2.setText(ProductSeries);
                break;
            case 7:
                holderItem.textView.setText(t8);
                holderItem.textView2.setText(ProductType);
                break;
            case 8:
                holderItem.textView.setText(t9);
                holderItem.textView2.setText(RawMaterialAlternativeGrade);
                break;
            case 9:
                holderItem.textView.setText(t10);
                holderItem.textView2.setText(RawMaterialGrade);
                break;
            case 10:
                holderItem.textView.setText(t11);
                holderItem.textView2.setText(SquareMeter);
                break;
            case 11:
                holderItem.textView.setText(t12);
                holderItem.textView2.setText(StandardsCode);
                break;
            case 12:
                holderItem.textView.setText(t13);
                holderItem.textView2.setText(StockQuantity);
                break;
            case 13:
                holderItem.textView.setText(t14);
                holderItem.textView2.setText(StockQuantityAvailableforDelivery);
                break;
            case 14:
                holderItem.textView.setText(t15);
                holderItem.textView2.setText(WarehouseLocation);
                break;
            case 15:
                holderItem.textView.setText(t16);
                holderItem.textView2.setText(WasteAllowance);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 16, one row per switch case. Adding a property needs a new field, label, key
        // read and case, as well as a higher count here.
        return 16;
    }
}
