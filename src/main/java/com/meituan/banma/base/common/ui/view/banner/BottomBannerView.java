/*
 * Bottom-of-screen banner view that allows one attached instance at a time through a static weak
 * reference. Attaching a new banner hides the previous one and, when a delay is set, schedules the
 * new banner's own removal. Detaching cancels that pending removal and clears the static
 * reference. Child views are bound by Butter Knife once inflation finishes.
 */
package com.meituan.banma.base.common.ui.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.base.common.log.Logger;

import java.lang.ref.WeakReference;

public class BottomBannerView extends RelativeLayout {
    /**
     * Held weakly so this static field does not by itself keep a banner or its context reachable.
     * It is null after the last attached banner detaches.
     */
    public static WeakReference<BottomBannerView> attachedInstance;
    @BindView(2131492920)
    TextView bannerTextView;
    @BindView(2131492919)
    TextView bannerOperatorButtonText;
    @BindView(2131492917)
    ImageView bannerCloseButton;
    @BindView(2131492918)
    CardView bannerOperatorButton;

    private BannerStyle options = new BannerStyle();
    private String text = "";
    private boolean dismissOnClick = false;
    private boolean autoHideEnabled = false;
    /**
     * Delay in milliseconds before the banner removes itself; 0 turns auto-hide off.
     */
    private long autoHideDelay = 0;
    private int priority = -1;
    private int type = 0;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BottomBannerView(Context context) {
        super(context);
    }

    public BottomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //hide old banner first
        if (attachedInstance != null && attachedInstance.get() != null) {
            attachedInstance.get().hide();
        }
        // This is stored after the old banner is hidden. Any clearing the old banner does on
        // detach therefore runs first and cannot wipe this new entry.
        attachedInstance = new WeakReference<>(this);

        if (autoHideDelay != 0) {
            handler.postDelayed(hideRunnable, autoHideDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending hide is removed first, so a banner that has already been detached does not
        // run hide later.
        handler.removeCallbacks(hideRunnable);
        attachedInstance = null;
        super.onDetachedFromWindow();
    }

    public void hide() {
        try {
            ViewParent parent = getParent();
            // A banner inside a parent is removed from it, which detaches it and runs the cleanup
            // in onDetachedFromWindow. Without a ViewGroup parent it is only made invisible.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            } else {
                setVisibility(GONE);
            }
        } catch (Exception e) {
            Logger.error("BottomBannerView", e);
        }
    }

    public static class BannerStyle {
        private String text = "";
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.BLACK;
        private View.OnClickListener clickListener = null;
        private int iconRes = 0;
        private boolean cancelable = false;
    }
}
