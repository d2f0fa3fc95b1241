/*
 * Single no-argument callback for asking that more items be loaded.
 */
package gdn.app.smarttrack.util;

public interface OnLoadMoreListener{
    void onLoadMore();
}
