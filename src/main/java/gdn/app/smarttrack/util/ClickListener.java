/*
 * Callback pair for a tap and for a long press on a view at a given position.
 */
package gdn.app.smarttrack.util;

import android.view.View;

public interface ClickListener {
    public void onClick(View view, int position);

    public void onLongClick(View view, int position);
}
