/*
 * Shows a scrolling list of parts from a JSONArray, one card per element, with localized labels
 * beside the part number, revision, stock number, stock revision and description, plus a profile
 * image loaded through Imageloader. Tapping a card opens ProductDetailActivity for that element's
 * DrawingID and revision. When built with a RecyclerView, a scroll listener calls the registered
 * OnLoadMoreListener once near the end and then waits until setLoaded clears the isLoading flag. A
 * Filter narrows the string list mData by case-insensitive substring and notifies the adapter,
 * while the cards themselves are drawn from ProductList.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProductDetailActivity;
import gdn.app.smarttrack.util.Imageloader;
import gdn.app.smarttrack.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context ctx;
    private String url_image = "";
    private JSONArray ProductList;
    private Imageloader loader;
    /**
     * Scratch fields written for each row in onBindViewHolder and read right after; every row
     * shares them, so their values belong to whichever position was bound last.
     */
    private int DrawingID;
    private String PartNumber;
    private String VersionID;
    private String VersionName;
    private String StatusName;
    private String CompanyPartNumber;
    private String Revision;
    private String StockNumber;
    private String Revision_StockNumber;
    private String ImageProfile;
    private String Description;
    private String partNumberLabel;
    private String revisionLabel;
    private String stockNumberLabel;
    private String stockRevisionLabel;
    private String descriptionLabel;
    /**
     * The second constructor makes mStringFilterList the very same list object as mData, so
     * filtering scans the list the caller passed in. With the first constructor mStringFilterList
     * stays an empty list and any search yields no matches.
     */
    private List<String> mData;
    private boolean isLoading;
    private List mStringFilterList = new ArrayList<>();
    private ValueFilter valueFilter;
    private int part_id;
    private JSONArray listPartInfoView_Result;
    private int lastVisibleItem, totalItemCount;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of rows left past the last visible one at which more data is requested.
     */
    private int visibleThreshold = 5;

    public ProductionListAdapter(Context context, JSONArray pinfoArrayList) {
        ctx = context;
        ProductList = pinfoArrayList;
    }

    /**
     * The RecyclerView's layout manager must be a LinearLayoutManager, or the cast throws
     * ClassCastException. ProductList and listPartInfoView_Result refer to the same JSONArray, so
     * elements the caller appends to that array show up after a notify.
     */
    public ProductionListAdapter(RecyclerView recyclerView, Context context, JSONArray listPartInfoView_Result, List<String> mData) {
        ctx = context;
        this.listPartInfoView_Result = listPartInfoView_Result;
        ProductList = listPartInfoView_Result;
        this.mData = mData;
        mStringFilterList = mData;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        // Ask for more items once the last visible item is within visibleThreshold of the end
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Example: with 20 items and the last visible at position 15, 20 <= 15 + 5
                        // holds and onLoadMore runs; isLoading is then set even with no listener,
                        // so no further calls happen until setLoaded.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem+visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                });
    }

    /**
     * The listener is read on each qualifying scroll, so it can be set or replaced after
     * construction.
     */
    public void setOnLoadMoreListener(
            OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports VIEW_TYPE_ITEM, so only ViewHolderItem rows are created.
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // The card is inflated with no parent, so the root's layout attributes from XML are
            // not resolved against the RecyclerView; the loading row is inflated against parent
            // without attaching, as RecyclerView expects.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.productlist, null);
            return new ViewHolderItem(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Any other view type yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // A new Imageloader and the five label strings are fetched from resources on every bind.
        loader = new Imageloader(ctx);
        partNumberLabel = ctx.getResources().getString(R.string.partnumber);
        revisionLabel = ctx.getResources().getString(R.string.revision);
        stockNumberLabel = ctx.getResources().getString(R.string.stocknumber);
        stockRevisionLabel = ctx.getResources().getString(R.string.stockrevision);
        descriptionLabel = ctx.getResources().getString(R.string.desc);
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem vh = (ViewHolderItem) holder;

            // Each key is read with getString, which throws JSONException when the key is absent;
            // the exception is printed and the fields not yet assigned keep the previous row's
            // values.
            try {
                PartNumber = ProductList.getJSONObject(position).getString("PartNumber");
                Revision = ProductList.getJSONObject(position).getString("Revision");
                StockNumber = ProductList.getJSONObject(position).getString("StockNumber");
                Revision_StockNumber = ProductList.getJSONObject(position).getString("Revision_StockNumber");
                ImageProfile = ProductList.getJSONObject(position).getString("ImageProfile");
                Description = ProductList.getJSONObject(position).getString("Description");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            vh.txt1.setText(partNumberLabel);
            vh.txt3.setText(revisionLabel);
            vh.txt5.setText(stockNumberLabel);
            vh.txt7.setText(stockRevisionLabel);
            vh.txt9.setText(descriptionLabel);
            vh.txt2.setText(PartNumber);
            vh.txt4.setText(Revision);
            vh.txt6.setText(StockNumber);
            vh.txt8.setText(Revision_StockNumber);
            vh.txt10.setText(Description);
            loader.loadImage(ImageProfile, vh.img);

            // position is captured at bind time; on tap the JSON element at that position is read
            // again for its integer DrawingID and its Revision, which become the "DrawingID" and
            // "Revision" extras of the started activity.
            vh.re_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DrawingID = ProductList.getJSONObject(position).getInt("DrawingID");
                        String vername = ProductList.getJSONObject(position).getString("Revision");

                        Intent intent = new Intent(ctx, ProductDetailActivity.class);
                        intent.putExtra("DrawingID", DrawingID);
                        intent.putExtra("Revision", vername);
                        ctx.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the JSONArray length; a null array passed to either constructor makes this
        // throw NullPointerException.
        return ProductList.length();
    }

    /**
     * Holds one card: txt1, txt3, txt5, txt7 and txt9 receive the labels, the even-numbered views
     * the matching values, img the profile picture and re_item the tap target.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8,txt9,txt10;
        ImageView img;
        RelativeLayout re_item;

        public ViewHolderItem(View itemView) {
            super(itemView);

            re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
            img = (ImageView) itemView.findViewById(R.id.imgprofile);
            txt1 = (TextView) itemView.findViewById(R.id.txt1);
            txt2 = (TextView) itemView.findViewById(R.id.txt2);
            txt3 = (TextView) itemView.findViewById(R.id.txt3);
            txt4 = (TextView) itemView.findViewById(R.id.txt4);
            txt5 = (TextView) itemView.findViewById(R.id.txt5);
            txt6 = (TextView) itemView.findViewById(R.id.txt6);
            txt7 = (TextView) itemView.findViewById(R.id.txt7);
            txt8 = (TextView) itemView.findViewById(R.id.txt8);
            txt9 = (TextView) itemView.findViewById(R.id.txt9);
            txt10 = (TextView) itemView.findViewById(R.id.txt10);
        }
    }

    /**
     * Holder for the loading row, whose progress bar is set indeterminate when bound.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Call after the requested items are added; until then the scroll listener raises no further
     * onLoadMore.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public Filter getFilter() {
        // One ValueFilter is created lazily and reused for every search.
        if(valueFilter==null) {
            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }

    //Filter
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs off the UI thread. Matching upper-cases both each element's toString and the
            // constraint, so "ab" matches "xABy"; kept elements stay in mStringFilterList order.
            FilterResults results = new FilterResults();
            if(constraint != null && constraint.length()>0) {
                List filterList = new ArrayList();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if((mStringFilterList.get(i).toString().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(mStringFilterList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint returns the whole source list object itself, not a
                // copy.
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replaces mData with the result list and redraws every row.
            mData = (List) results.values;
            notifyDataSetChanged();
        }
    }
}
