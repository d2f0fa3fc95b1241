/*
 * Pages through drawings held in a JSON array, one page per element, each showing the image named
 * by the element's "FileName". A tap on the image passes that FileName to the listener registered
 * through setOnImageClickListener, which must be set before any image is tapped. Each page's root
 * view also serves as its page key, so instantiateItem, isViewFromObject and destroyItem all work
 * on the same view object.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private JSONArray PbookDrawingLists;
    Imageloader loader;
    OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(String imageUrl);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    public ViewPagerAdapter(Context mContext, JSONArray data){
        this.mContext = mContext;
        this.PbookDrawingLists = data;
    }

    @Override
    public int getCount() {
        // Both branches return the array length; an empty array gives no pages.
        if(PbookDrawingLists.length() != 0){
            return PbookDrawingLists.length();
        }else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against the container with attachToRoot false, so it is attached only by the
        // explicit addView below.
        View layout = inflater.inflate(R.layout.pager_item, container, false);
        loader = new Imageloader(mContext);

        ImageView imageView = layout.findViewById(R.id.img_pager_item);
        try {
            // If FileName is missing, the exception is printed and the page is still added, with
            // no image load and no click listener.
            final String url_img = PbookDrawingLists.getJSONObject(position).getString("FileName");
            
            loader.loadImage(url_img, imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClickListener.onImageClick(url_img);
                }
            });
        }catch (JSONException js){
            js.printStackTrace();
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of pager_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
