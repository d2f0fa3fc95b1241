/*
 * Starts an asynchronous Coil load of a URL into an ImageView, with a placeholder drawable.
 */
package gdn.app.smarttrack.extensions

import android.content.Context
import android.widget.ImageView
import coil.Coil
import coil.ImageLoader
import coil.request.LoadRequestBuilder
import gdn.app.smarttrack.R

fun ImageView.coilLoad(url: String, placeholderRes: Int = R.drawable.noimg) {
    val imageLoader = Coil.loader()
    // Builds on the loader's defaults; only data, target and placeholder are overridden.
    val request = LoadRequestBuilder(context, imageLoader.defaults)
        .data(url)
        .target(this)
        .placeholder(placeholderRes)
        .build()
    imageLoader.load(request)
}
