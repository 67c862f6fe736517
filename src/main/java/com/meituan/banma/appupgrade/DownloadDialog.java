/*
 * Wraps a BmDialog whose content is an inflated DownloadView. AppUpgradeManager builds one each
 * time a download starts and pushes progress through setters that forward to the view.
 */
package com.meituan.banma.appupgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.dialog.v2.BmDialog;

/**
 * Download progress dialog. It is built with setCancelable(false) and
 * setCanceledOnTouchOutside(false), so only its buttons can close it.
 */
public class DownloadDialog {
    private DownloadView downloadView;
    private BmDialog bmDialog;

    public DownloadDialog(Context context, String dialogTitle, boolean forceUpdate, View.OnClickListener listener) {
        // The layout's root must be a DownloadView, or this cast throws ClassCastException.
        downloadView = (DownloadView) View.inflate(context, R.layout.dialog_view_download, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UiUtils.dp2px(21f);
        params.rightMargin = UiUtils.dp2px(21f);
        params.topMargin = UiUtils.dp2px(12f);
        downloadView.setLayoutParams(params);

        // Example: "3.2" becomes the title "V3.2更新中", while an empty or null title leaves just
        // "更新中".
        String title = TextUtils.isEmpty(dialogTitle)? "": ("V" + dialogTitle);
        BmDialog.DialogBuilder builder = new BmDialog.DialogBuilder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addTitle(title + "更新中")
                .addContentView(downloadView);

        // Only non-forced updates get buttons: the left one receives the caller's listener and the
        // right one none. Forced updates get a spacer instead, so that dialog offers no buttons.
        if(!forceUpdate) {
            builder.addDoubleButton(
                    "取消",
                    android.R.color.black, false, R.drawable.base_button_white,
                    listener,
                    "后台下载",
                    android.R.color.black, true, R.drawable.base_button_yellow,
                    null);
        } else {
            builder.addSpace(21);
        }
        bmDialog = builder.build();

    }

    public void show() {
        // Any Throwable from showing or dismissing is logged and swallowed, so callers never see
        // it.
        try {
            bmDialog.showDialog();
        } catch (Throwable e) {
            Logger.info("DownloadDialogHelper", "show download dialog failed: " + e.getMessage());
        }
    }

    public void dismiss() {
        try {
            bmDialog.dismiss();
        } catch (Throwable e) {
            Logger.info("DownloadDialogHelper", "dismiss download dialog failed: " + e.getMessage());
        }
    }

    public boolean isShowing() {
        // False until BmDialog has created its underlying dialog.
        return bmDialog.getDialog() != null && bmDialog.getDialog().isShowing();
    }

    public void setRate(int rate) {
        downloadView.setDownloadRate(rate);
    }

    public void setProgress(int progress) {
        downloadView.setProgress(progress);
    }

    public void setSize(float downloadSize, float totalSize) {
        downloadView.setDownloadSize(downloadSize, totalSize);
    }
}
