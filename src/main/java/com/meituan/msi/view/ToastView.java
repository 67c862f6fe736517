/*
 * Draws a toast inside the view tree: an optional icon, image or spinner above or beside a text
 * line, placed at the top, center or bottom. setParam is the entry point. It builds the image
 * request, cancels any pending hide and fills defaults into the param. It then applies text and
 * touch masking and picks either the loading layout or one of nine icon/position layouts. Unless
 * the toast is always visible, hideRunnable runs on the shared handler after the duration, hiding
 * the view and removing it from its parent. hide, cancelHide and onDetachedFromWindow all cancel
 * that pending runnable.
 */
package com.meituan.msi.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.msi.R;
import com.meituan.msi.api.toast.ToastApiParam;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.util.CommonUtils;
import com.meituan.msi.util.FeatureSwitch;
import com.meituan.msi.util.TextStyleUtils;
import com.meituan.msi.util.UnitUtils;
import com.meituan.msi.util.file.ImageLoadUtil;
import com.squareup.picasso.RequestCreator;

/**
 * 自定义toast控件
 */
public class ToastView extends LinearLayout {
    private ImageView image;
    private ProgressBar loadingBar;
    private TextView textView;
    /**
     * True while touches are swallowed by the listener installed in setMask.
     */
    private boolean mask = false;
    private LinearLayout toastContainer;
    /**
     * Extra top padding for top-positioned toasts, starting as status bar plus action bar height;
     * onAttachedToWindow may zero it.
     */
    private int statusBarHeight;

    /**
     * Created in init with no Looper argument, so it posts to the looper of the thread that built
     * the view.
     */
    private Handler handler;
    /**
     * Replaced on every setParam and used by setImage only for custom image values.
     */
    private RequestCreator requestCreator;

    /**
     * Besides hiding, this detaches the view from its parent, so showing it again means attaching
     * it again.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            ViewParent viewParent = getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) viewParent;
                group.removeView(ToastView.this);
            }
        }
    };

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The root starts hidden; nothing in this class makes it visible.
        this.setVisibility(GONE);
        inflate(context, R.layout.msi_toast_view, this);
        toastContainer = (LinearLayout) findViewById(R.id.toast_container);
        image = (ImageView) findViewById(R.id.toast_image);
        loadingBar = (ProgressBar) findViewById(R.id.toast_loading);
        textView = (TextView) findViewById(R.id.toast_text);
        // Combined bar height, used by setTopGravity so a top toast clears the bars.
        statusBarHeight = CommonUtils.getStatusBarHeight() + CommonUtils.getActionBarHeight();
        handler = new Handler();
    }

    protected void setMask(boolean mask) {
        if (mask) {
            // Returning true consumes every touch that reaches this view, so it does not pass
            // through to views behind.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            setOnTouchListener(null);
        }
        this.mask = mask;
    }

    public boolean isMaskVisible() {
        // Counts as a visible mask only when masking is on and the view is actually showing.
        return mask && getVisibility() == VISIBLE;
    }

    private void setImage(String imageUrl) {
        // The value picks the visual: "none" hides both, empty or "success" shows the built-in
        // check drawable, and "loading" shows the spinner. Anything else counts as a custom image
        // loaded through the request creator; with no creator, the image view is shown without a
        // new drawable.
        if ("none".equals(imageUrl)) {
            loadingBar.setVisibility(GONE);
            image.setVisibility(GONE);
        } else if (TextUtils.isEmpty(imageUrl) || "success".equals(imageUrl)) {
            loadingBar.setVisibility(GONE);
            image.setVisibility(VISIBLE);
            image.setImageResource(R.drawable.msi_success);
        } else if ("loading".equals(imageUrl)) {
            loadingBar.setVisibility(VISIBLE);
            image.setVisibility(GONE);
        } else {
            loadingBar.setVisibility(GONE);
            image.setVisibility(VISIBLE);
            RequestCreator creator = getRequestCreator();
            if (creator != null) {
                creator.into(image);
            }
        }
    }

    private RequestCreator getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(RequestCreator requestCreator) {
        this.requestCreator = requestCreator;
    }

    /**
     * The nine combinations of icon placement and vertical toast position chosen by
     * resolveLayoutType.
     */
    public enum LayoutType {
        TopIconCenterToast,//顶部图标，中间toast
        TopIconTopToast,//顶部图标，顶部toast
        TopIconBottomToast,//顶部图标，底部toast

        LeftIconCenterToast,//左侧图标，中间toast
        LeftIconTopToast,//左侧图标，顶部toast
        LeftIconBottomToast,//左侧图标，底部toast

        NoneIconCenterToast,//无图标，中间toast
        NoneIconTopToast,//无图标，顶部toast
        NoneIconBottomToast//无图标，底部toast
    }

    /**
     * Unlike hideRunnable, this only hides the view and leaves it attached to its parent.
     */
    public void hide() {
        this.setVisibility(GONE);
        cancelHide();
    }

    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the switch is off, a top margin pushes the whole toast below the bars, and
        // statusBarHeight is zeroed so setTopGravity does not add the bars again. For example, bar
        // heights of 72 and 168 give a 240-pixel margin, and top padding stays dp(40).
        if (!FeatureSwitch.isEnabled("1227400_87802182_mask_untouch")) {
            int statusHeight = CommonUtils.getStatusBarHeight();
            int actionHeight = CommonUtils.getActionBarHeight();
            // The cast requires the parent to give FrameLayout params; any other parent type
            // throws here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = statusHeight + actionHeight;
            setLayoutParams(layoutParams);
            statusBarHeight = 0;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels a pending hide so it cannot run against a detached view.
        cancelHide();
        super.onDetachedFromWindow();
    }

    private void showToast(final ToastApiParam apiParam, boolean isSystemTheme, boolean isLoading) {
        // Defaults must be filled first, because applyText reads fontSize and textMaxLines and
        // resolveLayoutType reads the positions.
        applyDefaults(apiParam);
        applyText(apiParam, isSystemTheme);
        setMask(apiParam.mask);
        // isLoading comes from alwaysVisible, so every persistent toast uses the spinner-on-top
        // layout and ignores icon and position.
        if (isLoading) {
            setLoadingStyle(apiParam);
        } else {
            setToastStyle(apiParam);
        }
    }

    public void setParam(Boolean alwaysVisible, final ToastApiParam apiParam, final ApiContext apiContext, boolean systemLightTheme) {
        // The image request is built for every call, even when the param has no custom image.
        this.requestCreator = ImageLoadUtil.loadImage(apiContext.getContext(), apiParam.image, apiContext);
        cancelHide();
        showToast(apiParam, systemLightTheme, alwaysVisible);
        if (!alwaysVisible) {
            // Clearing every message on this handler leaves only the newest timer. If a second
            // toast arrives before the first one's duration ends, it hides after its own duration.
            handler.removeCallbacksAndMessages(null);
            // duration is passed straight to postDelayed, so it is in milliseconds.
            handler.postDelayed(hideRunnable, apiParam.duration);
        }
    }

    private LayoutType resolveLayoutType(final ToastApiParam apiParam) {
        LayoutType layoutType;

        //图标类型
        if (!TextUtils.isEmpty(apiParam.image) || !"none".equals(apiParam.icon)) {
            // Any iconPosition other than "left" (the default is "top") gets the icon-above
            // layout.
            if ("left".equals(apiParam.iconPosition)) {
                if ("top".equals(apiParam.toastPosition)) {//左侧图标，顶部显示
                    layoutType = LayoutType.LeftIconTopToast;
                } else if ("bottom".equals(apiParam.toastPosition)) {//左侧图标，底部显示
                    layoutType = LayoutType.LeftIconBottomToast;
                } else {//左侧图标，中间显示
                    layoutType = LayoutType.LeftIconCenterToast;
                }
            } else {
                if ("top".equals(apiParam.toastPosition)) {//顶部图标，顶部显示
                    layoutType = LayoutType.TopIconTopToast;
                } else if ("bottom".equals(apiParam.toastPosition)) {//顶部图标，底部显示
                    layoutType = LayoutType.TopIconBottomToast;
                } else {//顶部图标，中间显示
                    layoutType = LayoutType.TopIconCenterToast;
                }

            }
        } else {//纯文本
            if ("top".equals(apiParam.toastPosition)) {//纯文本，顶部显示
                layoutType = LayoutType.NoneIconTopToast;
            } else if ("bottom".equals(apiParam.toastPosition)) {//纯文本，底部显示
                layoutType = LayoutType.NoneIconBottomToast;
            } else {//纯文本，中间显示
                layoutType = LayoutType.NoneIconCenterToast;
            }
        }
        return layoutType;
    }


    //展示APi类型的toast
    private void setToastStyle(ToastApiParam apiParam) {
        String image = apiParam.image;
        String icon = apiParam.icon;
        // A custom image takes precedence over the icon name.
        if (!TextUtils.isEmpty(image)) {
            setImage(image);
        } else {
            setImage(icon);
        }
        LayoutType layoutType = resolveLayoutType(apiParam);
        setToastLayoutByType(layoutType);
    }

    private void setLoadingStyle(ToastApiParam apiParam) {
        setImage("loading");
        setLoadingIconTop(apiParam);
    }

    private void applyText(ToastApiParam toastParam, boolean isLightTheme) {
        textView.setVisibility(VISIBLE);
        textView.setText(toastParam.title);
        // The single-argument setTextSize reads fontSize as sp.
        textView.setTextSize(toastParam.fontSize);
        textView.setMaxLines(toastParam.textMaxLines);
        TextStyleUtils.applyStyle(textView, isLightTheme);
    }

    private void setToastLayoutByType(LayoutType layoutType) {
        // Each case sets the inner arrangement first, then the outer gravity and padding.
        switch (layoutType) {
            case TopIconCenterToast:
                applyTopIconLayout();
                setCenterGravity();
                break;
            case TopIconTopToast:
                applyTopIconLayout();
                setTopGravity();
                break;
            case TopIconBottomToast:
                applyTopIconLayout();
                setBottomGravity();
                break;
            case LeftIconCenterToast:
                applyLeftIconLayout();
                setCenterGravity();
                break;
            case LeftIconTopToast:
                applyLeftIconLayout();
                setTopGravity();
                break;
            case LeftIconBottomToast:
                applyLeftIconLayout();
                setBottomGravity();
                break;
            case NoneIconCenterToast:
                applyNoneIconLayout();
                setCenterGravity();
                break;
            case NoneIconTopToast:
                applyNoneIconLayout();
                setTopGravity();
                break;
            case NoneIconBottomToast:
                applyNoneIconLayout();
                setBottomGravity();
                break;
        }
    }

    //文本样式
    private void applyNoneIconLayout() {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        textView.setPadding(UnitUtils.dp(10), UnitUtils.dp(10), UnitUtils.dp(10), UnitUtils.dp(10));
        // Text-only toasts allow up to 300dp of width, compared with 110dp when an icon is
        // present.
        textView.setMaxWidth(UnitUtils.dp(300));
    }


    //图标在上方的布局样式
    private void applyTopIconLayout() {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 40dp icon with 35dp side margins takes 35 + 40 + 35 = 110dp, the same as the text's
        // maximum width.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(UnitUtils.dp(40), UnitUtils.dp(40));

        toastContainer.setOrientation(LinearLayout.VERTICAL);

        textView.setLayoutParams(textParams);
        textView.setMaxWidth(UnitUtils.dp(110));
        textView.setPadding(0, UnitUtils.dp(10), 0, UnitUtils.dp(20));
        textView.setGravity(Gravity.CENTER);

        imageParams.setMargins(UnitUtils.dp(35), UnitUtils.dp(30), UnitUtils.dp(35), 0);
        image.setLayoutParams(imageParams);
    }


    //图标在左侧的布局样式
    private void applyLeftIconLayout() {
        // This layout pairs with applyDefaults forcing one text line whenever the icon is on the
        // left.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        toastContainer.setOrientation(LinearLayout.HORIZONTAL);

        textParams.rightMargin = UnitUtils.dp(16);
        textView.setLayoutParams(textParams);
        textView.setMaxWidth(UnitUtils.dp(110));
        textView.setPadding(0, 0, 0, 0);

        imageParams.width = UnitUtils.dp(18);
        imageParams.height = UnitUtils.dp(18);
        // An 18dp icon with 16dp before it and 6dp after it, and 15dp above and below, sets the
        // row height.
        imageParams.setMargins(UnitUtils.dp(16), UnitUtils.dp(15), UnitUtils.dp(6), UnitUtils.dp(15));
        image.setLayoutParams(imageParams);
    }


    private void setCenterGravity() {
        setGravity(Gravity.CENTER);
        // The padding is reset because top or bottom placement may have set it on an earlier show
        // of the same view.
        setPadding(UnitUtils.dp(0), UnitUtils.dp(0), UnitUtils.dp(0), UnitUtils.dp(0));
    }

    private void setBottomGravity() {
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Bottom toasts sit 40dp above the bottom edge.
        setPadding(UnitUtils.dp(0), UnitUtils.dp(0), UnitUtils.dp(0), UnitUtils.dp(40));
    }

    private void setTopGravity() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // For example, dp(40) plus bar heights of 72 and 168 gives dp(40) + 240 pixels of top
        // padding.
        setPadding(UnitUtils.dp(0), UnitUtils.dp(40) + statusBarHeight, UnitUtils.dp(0), UnitUtils.dp(0));
    }

    private void applyDefaults(ToastApiParam apiParams) {
        // Defaults are written into the caller's param object: font size 14 and two text lines
        // when the values are zero or negative.
        if (apiParams.fontSize <= 0) {
            apiParams.fontSize = 14;
        }
        if (apiParams.textMaxLines <= 0) {
            apiParams.textMaxLines = 2;
        }
        // A left icon forces one line even if the caller asked for more.
        if ("left".equals(apiParams.iconPosition)) {
            apiParams.textMaxLines = 1;
        }
        if (TextUtils.isEmpty(apiParams.iconPosition)) {
            apiParams.iconPosition = "top";
        }
        if (TextUtils.isEmpty(apiParams.toastPosition)) {
            apiParams.toastPosition = "center";
        }

        // Any other icon value, including null or an unknown name, becomes "success".
        if (!"none".equals(apiParams.icon) && !"loading".equals(apiParams.icon)) {
            apiParams.icon = "success";
        }
    }

    /**
     * Mirrors the icon-above layout but sizes the progress bar instead, because
     * setImage("loading") has hidden the image view.
     */
    private void setLoadingIconTop(ToastApiParam apiParams) {
        toastContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        textView.setMaxWidth(UnitUtils.dp(110));
        textView.setPadding(0, UnitUtils.dp(10), 0, UnitUtils.dp(20));
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(UnitUtils.dp(40), UnitUtils.dp(40));
        loadingParams.setMargins(UnitUtils.dp(35), UnitUtils.dp(30), UnitUtils.dp(35), 0);
        loadingBar.setLayoutParams(loadingParams);
    }

}
