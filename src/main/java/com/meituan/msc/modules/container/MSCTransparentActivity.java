/*
 * Hosts a page in a translucent window whose backdrop is a screenshot of the activity that was
 * resumed before it, with a dimming shadow view above that backdrop. onCreate keeps a weak
 * reference to that earlier activity, then posts to the root view so that the screenshot capture
 * and the shadow setup run later. A successful capture scales the bitmap to screen width in the
 * background image and, when configured, converts the window from translucent after a short delay.
 * When the activity is finishing, onPause hides both the backdrop and the shadow. The top offset
 * read from the launch intent pushes the error view down, giving a half-page layout.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.TransparentActivityUtil;
import com.meituan.msc.dev.aop.ActivityLifecycleAop;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitions;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

/**
 * Transparent container activity that shows a screenshot of the previously resumed activity
 * behind its content, together with a dimming shadow view.
 * <p>
 * 用于：半层样式支持
 */
public class MSCTransparentActivity extends MSCActivity {
    /**
     * The identity hash in hex tells apart log lines coming from several live instances.
     */
    private final String logTag = "MSCTransparentActivity@" + Integer.toHexString(hashCode());
    /**
     * Held weakly so this activity does not keep the previous one alive; the reference may already
     * be cleared when the screenshot runs.
     */
    private WeakReference<Activity> lastResumeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle hook can veto creation, and then none of the setup below runs.
        if (!ActivityLifecycleAop.onActivityCreate(this, savedInstanceState).proceed) {
            return;
        }
        // The window fix is applied before super.onCreate, unless the rollback switch is on.
        if (!MSCHornRollbackConfig.getConfig().rollbackTransparentActivityFix) {
            TransparentActivityUtil.applyFix(this);
        }
        super.onCreate(savedInstanceState);
        // Read after super.onCreate but before this activity resumes, so it still names the
        // previously resumed activity.
        lastResumeActivity = new WeakReference<>(ForegroundState.instance.getLastResumeActivity());
        MSCLogger.debug(logTag, "onCreate lastResumeActivity", lastResumeActivity.get());

        View msc_root = findViewById(R.id.msc_root);
        if (msc_root != null) {
            // Posting defers capture and shadow setup to a later pass of the main thread's queue,
            // after the content set up in super.onCreate is in place.
            msc_root.post(new Runnable() {
                @Override
                public void run() {
                    captureScreenshot();
                    setupShadowView();
                }
            });
        } else {
            MSCLogger.debug(logTag, "rootView is null");
        }
    }

    @Override
    protected void disableTransition() {
        // Zero for both animation resources means the window opens and closes with no animation.
        overridePendingTransition(0, 0);
    }

    private void setupShadowView() {
        ColorDrawable color = new ColorDrawable(Color.BLACK);
        // setAlpha takes 0 to 255, where 0 leaves the black shadow invisible and 255 makes it
        // opaque.
        color.setAlpha(MSCConfig.getShadowAlpha());

        View view_shadow = findViewById(R.id.view_shadow);
        if (view_shadow != null) {
            view_shadow.setVisibility(View.VISIBLE);
            view_shadow.setBackground(color);

            // Only in custom half-page mode does a tap on the shadow around the content act as a
            // back press.
            if (MSCHornRollbackConfig.isEnableCustomHalfPage()) {
                view_shadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    public void captureScreenshot() {
        // Does nothing if the reference is unset or cleared; a failed capture is only logged, so
        // the backdrop stays hidden.
        if (lastResumeActivity != null) {
            final Activity activity = lastResumeActivity.get();
            if (activity != null) {
                DisplayUtil.captureActivityScreen(activity, new DisplayUtil.ScreenshotCallback() {
                    @Override
                    public void onScreenshotSuccess(Bitmap bitmap) {
                        showBackgroundImage(bitmap);
                    }

                    @Override
                    public void onScreenshotError() {
                        MSCLogger.error(logTag, "captureActivityScreen failed", activity);
                    }
                });
            }
        }
    }

    private void showBackgroundImage(final Bitmap fullScreenshot) {
        if (fullScreenshot == null) {
            MSCLogger.warn(logTag, "screenshot is null");
            return;
        }
        // Bitmaps under 100 pixels on either side are rejected, and the background image stays
        // hidden.
        if (fullScreenshot.getWidth() < 100 || fullScreenshot.getHeight() < 100) {
            MSCLogger.warn(logTag, "screenshot size is too small");
            return;
        }
        ImageView bgImage = (ImageView) findViewById(R.id.bgImage);
        if (bgImage != null) {
            ViewGroup.LayoutParams lp = bgImage.getLayoutParams();
            int screenWidth = DisplayUtil.getScreenWidth(this);
            lp.width = screenWidth;
            // Keeps the aspect ratio at screen width; for example, a 1080x2340 screenshot on a
            // 720-pixel-wide screen gives 2340 / 1080 * 720 = 1560.
            int height = (int) (((float) fullScreenshot.getHeight() / (float) fullScreenshot.getWidth()) * screenWidth);
            lp.height = height;
            bgImage.setVisibility(View.VISIBLE);
            bgImage.setImageBitmap(fullScreenshot);
            if (MSCHornRollbackConfig.getConfig().enableSetWindowFromTranslucentAfterAddBackgroundImage) {
                bgImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 10 ms delay lets the activity finish or be destroyed in the
                        // meantime; in that case its window is left alone.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        DisplayUtil.setTranslucentWindowFormat(MSCTransparentActivity.this, getWindow());
                        DisplayUtil.convertActivityFromTranslucent(MSCTransparentActivity.this);
                        MSCLogger.debug(logTag, "convertFromTranslucent finish");
                    }
                }, 10);
            }
        } else {
            MSCLogger.debug(logTag, "bgImage is null");
        }
    }

    @Override
    protected void onPause() {
        // Only on finishing are the backdrop and shadow hidden; a plain pause keeps them shown.
        if (isFinishing()) {
            ImageView bgImage = (ImageView) findViewById(R.id.bgImage);
            if (bgImage != null)
                bgImage.setVisibility(View.GONE);
            View view_shadow = findViewById(R.id.view_shadow);
            if (view_shadow != null)
                view_shadow.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public int getTopOffset() {
        // The offset is the height read from the launch intent by HalfPageUtils.
        return HalfPageUtils.getHeightFromIntent(this, getIntent());
    }

    @Override
    public void customErrorViewLayout(View errorView) {
        super.customErrorViewLayout(errorView);
        // Unless rolled back, the error view is moved down by the top offset so it sits inside the
        // half-page area.
        if (!MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) errorView.getLayoutParams();
            layoutParams.topMargin = getTopOffset();
            errorView.setLayoutParams(layoutParams);
            if (MSCHornRollbackConfig.isEnableCustomHalfPage()) {
                View loadFailedLogo = errorView.findViewById(R.id.msc_load_failed_logo);
                // The shift by one halves the screen height; for example, with a 2400-pixel screen
                // and an offset of 1300, which is greater than 1200, the logo's top margin is
                // cleared to fit the smaller space.
                if (loadFailedLogo != null && layoutParams.topMargin > DisplayUtil.getRealScreenHeight() >> 1) {
                    ViewGroup.MarginLayoutParams loadFailedLogoParams = (ViewGroup.MarginLayoutParams) loadFailedLogo.getLayoutParams();
                    loadFailedLogoParams.topMargin = 0;
                    loadFailedLogo.setLayoutParams(loadFailedLogoParams);
                }
            }
        }
    }

    @Override
    public void applyPageTransition(ViewGroup pageViewContainer) {
        PageTransitions.applyPageTransition(pageViewContainer);
    }

    @Override
    public boolean isTranslucent() {
        // Always true, so code that checks this flag treats this container as translucent.
        return true;
    }
}
