package gdn.app.smarttrack.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import gdn.app.smarttrack.R;

/**
 * Loads an image URL into an ImageView with Glide. noimg shows while loading, when the load
 * fails, and when there is no URL at all.
 */
public class Imageloader {

    private Context context;

    public Imageloader(Context context) {
        this.context = context;
    }

    public void loadImage(String url, ImageView view) {
        if (url == null || url.isEmpty()) {
            // Clearing cancels a load still pending on a recycled view.
            Glide.with(context).clear(view);
            view.setImageResource(R.drawable.noimg);
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.noimg)
                .error(R.drawable.noimg)
                .into(view);
    }
}
