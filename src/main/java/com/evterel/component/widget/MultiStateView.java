/*
 * Adds one spinner as the last child, above the inflated content, and switches status by setting
 * the visibility of every child.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Frame that shows either its content (status 10001) or a loading spinner in place of the
 * content (status 10002).
 */
public class MultiStateView extends FrameLayout {

    public static final int STATUS_CONTENT = 10001;
    public static final int STATUS_LOADING = 10002;

    /**
     * The spinner is created in code, not inflated, so it joins the frame only when
     * onFinishInflate or setStatus adds it.
     */
    private final ProgressBar loadingView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so it is the last child and draws above the content.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setStatus(int status) {
        boolean loading = status == STATUS_LOADING;
        // Covers a frame built in code, where onFinishInflate never runs; the parent check stops a
        // second add.
        if (loadingView.getParent() == null) {
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView) {
                child.setVisibility(loading ? VISIBLE : GONE);
            } else {
                // INVISIBLE rather than GONE keeps the content's size in layout while the spinner
                // shows. Any status other than STATUS_LOADING shows the content.
                child.setVisibility(loading ? INVISIBLE : VISIBLE);
            }
        }
    }
}
