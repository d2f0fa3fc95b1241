/*
 * Two Glide helpers load a URL's image into an ImageView with a placeholder; the second also crops
 * the image to a circle.
 */
package gdn.app.smarttrack.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import gdn.app.smarttrack.R

fun ImageView.load(url: String, placeholderRes: Int = R.drawable.noimg) {
    // Glide.with(this) ties the request to the lifecycle of the screen holding this view.
    Glide.with(this)
        .load(url)
        .apply(RequestOptions.placeholderOf(placeholderRes))
        .into(this)
}

fun ImageView.loadCircular(url: String, placeholderRes: Int = R.drawable.noimg) {
    Glide.with(this)
        .load(url)
        .apply(RequestOptions.placeholderOf(placeholderRes))
        .apply(RequestOptions.circleCropTransform())
        .into(this)
}
