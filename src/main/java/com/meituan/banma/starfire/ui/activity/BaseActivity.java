/*
 * Base activity. It registers with the message bus in onCreate and unregisters in onDestroy, and
 * tracks itself in PageTrail while resumed. It offers a centered loading spinner that
 * setupStatusBar can show and the first window focus removes. Subclasses override getPageCid for
 * page statistics and onWindowFocused for first-draw work, and one ProgressDialog is created
 * lazily and reused.
 */
package com.meituan.banma.starfire.ui.activity;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.meituan.banma.base.common.ui.PageTrail;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.common.ActivityUtils;
import com.meituan.banma.starfire.common.bus.MessageBusHolder;

/**
 * 应用页面的基类：注册消息总线，记录当前页面，设置沉浸式状态栏与页面加载进度。
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressBar loadingView;
    private ProgressDialog progressDialog;
    /**
     * Lets onWindowFocused run on the first focus gain only; later focus changes are ignored here.
     */
    private boolean windowFocused;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !windowFocused) {
            windowFocused = true;
            onWindowFocused();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBusHolder.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the most recently resumed page is the current one.
        PageTrail.setCurrentActivity(this);
        String cid = getPageCid();
        if (cid != null) {
            StatisticsTracker.resetPageName(this, cid, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity window goes away, so a showing dialog does not leak its
        // window.
        dismissProgressDialog();
        progressDialog = null;
        MessageBusHolder.getInstance().unregister(this);
        // Cleared only while this page is still current, so a newer page that has already resumed
        // is not erased.
        if (PageTrail.getCurrentActivity() == this) {
            PageTrail.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * @param showPadding      内容区顶部是否留出状态栏高度
     * @param showProgress     页面首次获得焦点前是否显示加载进度
     * @param progressColorRes 加载进度的颜色；0 或 -1 用默认颜色
     */
    protected void setupStatusBar(boolean showPadding, boolean showProgress, int progressColorRes) {
        ActivityUtils.applyWindowStyle(this, showPadding, Color.WHITE);
        if (showProgress) {
            showLoading(progressColorRes);
        }
    }

    /**
     * 页面首次绘制完成（窗口获得焦点）时调用。
     */
    protected void onWindowFocused() {
        hideLoading();
    }

    /**
     * 页面的打点 cid，null 时不记录页面。
     */
    protected String getPageCid() {
        return null;
    }

    /**
     * @param lock 对话框能否被取消（传给 setCancelable）
     */
    public void showProgressDialog(String description, Boolean lock) {
        // Reused across calls, so a second call updates the message and cancelability of the same
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(description);
        progressDialog.setCancelable(lock);
        // Skipped while finishing, since showing a dialog on a finishing activity can fail.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Shorthand that makes the dialog non-cancelable.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLoading(int progressColor) {
        // Only one spinner exists at a time; repeated calls are ignored until hideLoading.
        if (loadingView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        loadingView = new ProgressBar(this);
        loadingView.setIndeterminate(true);
        // Any other value is applied directly as the tint color.
        if (progressColor != 0 && progressColor != -1) {
            loadingView.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
        }
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        // Once the view is cleared, further calls return at the null check.
        ViewGroup parent = (ViewGroup) loadingView.getParent();
        if (parent != null) {
            parent.removeView(loadingView);
        }
        loadingView = null;
    }
}
