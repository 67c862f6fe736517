/*
 * A tip bar showing a line of text and an optional forward arrow that opens a web page through the
 * router when tapped. show() fills the bar from a ScrollBarConfig, overlays it on the activity's
 * decor view below the status and action bars, and records the config's page in the shared
 * TipBarCache. The child views are bound in onFinishInflate, so the bar must be inflated from a
 * layout before setYellowBarView or show is called.
 */
package com.meituan.banma.base.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.bean.ScrollBarConfig;
import com.meituan.banma.base.common.ui.helper.StatusBarUtil;
import com.meituan.banma.base.common.ui.helper.TipBarCache;
import com.meituan.banma.router.base.BanmaRouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class YellowBarView extends LinearLayout {
    /**
     * Null until onFinishInflate binds the inflated children.
     */
    @BindView(2131493291)
    TextView tvContent;
    @BindView(2131493058)
    ImageView ivForward;

    public YellowBarView(Context context) {
        this(context, null);
    }

    public YellowBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YellowBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * The URL is percent-encoded so it can travel as a single router parameter; if encoding fails,
     * the error is logged and the jump still happens without a url entry.
     */
    public void openH5Page(String url) {
        Map<String, String> paramsMap = new HashMap<>();
        try {
            paramsMap.put("url", URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error("YellowBarView", "encode url fail");
        }
        BanmaRouter.jump("h5", paramsMap);
    }

    /**
     * Null arguments are ignored; otherwise content is set first, then the bar is attached, then
     * the tip is recorded.
     */
    public void show(Context activityContext, ScrollBarConfig scrollBarConfig){
        if (activityContext == null || scrollBarConfig==null) {
            return;
        }

        setYellowBarView(scrollBarConfig.content, scrollBarConfig.linkUrl);
        attachToWindow(activityContext);
        TipBarCache.getInstance().updateTip(scrollBarConfig.pageUri, 0);
    }

    public void setYellowBarView(final String content, final String url) {
        // Empty content returns before the arrow, enabled state and click listener are touched, so
        // any earlier values stay in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        tvContent.setText(content);
        tvContent.setSelected(true);
        // Posting the focus request runs it on a later pass of the UI loop rather than inside this
        // call.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                tvContent.requestFocus();
            }
        });
        ivForward.setVisibility(TextUtils.isEmpty(url)?GONE:VISIBLE);
        // With no URL the bar is disabled, and a disabled view does not deliver clicks, so the
        // listener below only fires when a URL exists.
        setEnabled(!TextUtils.isEmpty(url));
        setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                YellowBarView.this.openH5Page(url);
            }
        });
    }

    /**
     * Text and link are applied before the colour is parsed, so an unparsable or null colour only
     * skips the background change and is logged.
     */
    public void setYellowBarView(final String content, final String url, final String backgroundColor) {
        try {
            setYellowBarView(content, url);
            setBackgroundColor(Color.parseColor(backgroundColor));
        }catch (Exception e){
            Logger.error("YellowBarView", e.getMessage());
        }
    }

    public void attachToWindow(Context activityContext) {
        if (activityContext == null) {
            return;
        }
        // The context must be an Activity, because the bar is added to its window's decor view.
        Activity activity = (Activity) activityContext;
        View contentView = activity.getWindow().getDecorView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // place the bar below the status bar and the action bar
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight() + UiUtils.getActionBarHeight(activityContext);
        setLayoutParams(layoutParams);

        // If the decor view is not a FrameLayout, the bar is not added and stays off screen.
        if (contentView instanceof FrameLayout) {
            ((FrameLayout) contentView).addView(this);
        }
    }
}
