// A small working replacement for com.santalu.emptyview.EmptyView (santalu's empty-view
// library), written for this project because no registry here serves it.
package com.santalu.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose children are the content. showLoading() hides the content behind an
 * indeterminate ProgressBar; showContent() brings the content back.
 */
public class EmptyView extends FrameLayout {

    private ProgressBar progressBar;
    // Children that were visible when loading started; showContent makes only these visible
    // again, so a child the app hid itself stays hidden.
    private final List<View> hidden = new ArrayList<>();

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressBar && child.getVisibility() == VISIBLE) {
                child.setVisibility(INVISIBLE);
                hidden.add(child);
            }
        }
        progressBar.setVisibility(VISIBLE);
    }

    public void showContent() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        for (View child : hidden) {
            child.setVisibility(VISIBLE);
        }
        hidden.clear();
    }
}
