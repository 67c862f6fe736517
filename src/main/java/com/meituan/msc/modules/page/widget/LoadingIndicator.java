/*
 * Shows a loading drawable that runs while this view is visible. Visibility changes on the view
 * start or stop the drawable, and start and stop also set the visibility. The running flag keeps
 * each transition from repeating.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class LoadingIndicator extends AppCompatImageView {
    private LoadingDrawable loadingDrawable;
    private boolean running;

    public LoadingIndicator(Context context) {
        super(context);
        initView(context);
    }

    public LoadingIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        loadingDrawable = new LoadingDrawable();
        setImageDrawable(loadingDrawable);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Changes reported for an ancestor are ignored; only this view's own visibility drives the
        // drawable.
        if (changedView != this) {
            return;
        }
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        if (running) {
            return;
        }
        // The flag is set before setVisibility, so the onVisibilityChanged callback that it
        // triggers returns early instead of starting the drawable twice.
        running = true;
        setVisibility(VISIBLE);
        loadingDrawable.start();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        setVisibility(GONE);
        loadingDrawable.stop();
    }
}
