/*
 * Shows or hides a full-screen FPS overlay on the current activity's content view. The overlay is
 * recorded as a view tag on that content view, so the state lives in the activity's view tree
 * rather than in this controller. setFpsVisible reads the tag on the calling thread to decide
 * between adding and removing, then does the view work on the UI thread, where it looks the
 * content view up again and re-checks the tag.
 */
package com.facebook.react.devsupport;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.android.mrn.R;

/**
 * @Description : FPS 开关
 */
public class FpsDisplayController extends BaseDevOverlay {

    private final ReactContext reactContext;

    public FpsDisplayController(ReactContext context) {
        super(context);
        this.reactContext = context;
    }

    /**
     * Returns null when there is no current activity.
     */
    private ViewGroup findContentView() {
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity
                .getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
    }

    @Override
    public void setFpsVisible(final boolean visible) {
        if (reactContext.getCurrentActivity() == null) {
            return;
        }
        final ViewGroup contentView = findContentView();
        if (contentView == null) {
            return;
        }
        Object tag = contentView.getTag(R.id.fps_view);
        // Both branches re-check inside the runnable because the content view or tag may change
        // before the UI thread runs it; for example, two quick show calls both see a null tag
        // here, and the second runnable then finds the first one's tag and returns without adding
        // a second overlay.
        if (visible && tag == null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup contentView = findContentView();
                    if (contentView == null || contentView.getTag(R.id.fps_view) != null) {
                        return;
                    }
                    FpsView fpsView = new FpsView(reactContext);
                    // The tag is set before addView so the hide branch can later find this exact
                    // view to remove.
                    contentView.setTag(R.id.fps_view, fpsView);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    contentView.addView(fpsView, lp);
                }
            });
        } else if (!visible && tag != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup contentView = findContentView();
                    if (contentView == null) {
                        return;
                    }
                    FrameLayout fpsView = (FrameLayout) contentView.getTag(R.id.fps_view);
                    if (fpsView != null) {
                        contentView.setTag(R.id.fps_view, null);
                        fpsView.removeAllViews();
                        contentView.removeView(fpsView);
                    }
                }
            });
        }
    }
}
