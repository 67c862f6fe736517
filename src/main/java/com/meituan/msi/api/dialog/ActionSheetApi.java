/*
 * Shows an action sheet on the current activity and reports either the tapped index or a cancel
 * error. One dialog and the activity it was built for are kept across calls and reused while the
 * activity stays the same. The object returns itself as its page lifecycle callback, so the page
 * hooks and showActionSheet share the dialog and page id fields.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.lifecycle.HornConfig;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.view.ActionSheetDialog;

public class ActionSheetApi extends IPageLifecycleCallback implements IMsiApi, LifecycleObserver, HornConfig {
    private Activity activity;
    private ActionSheetDialog dialog;

    //用于区分不同页面同时调用
    private int pageId = -1;

    /**
     * Only a switch from one known page to another dismisses the dialog. The first notification
     * (pageId still -1) or a repeat of the same id only records the id. The dialog object is kept
     * for reuse.
     */
    @Override
    public void onPageChanged(int id, com.meituan.msi.bean.PageInfo bean) {
        if (pageId != id && pageId != -1 && dialog != null) {
            dialog.dismiss();
        }
        pageId = id;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and released so it does not outlive its activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            activity = null;
        }
    }

    @Override
    public IPageLifecycleCallback getPageLifecycleCallback() {
        return this;
    }

    @MsiApiMethod(name = "showActionSheet", request = ActionSheetParam.class, response = ActionSheetResponse.class, onUiThread = true)
    public void showActionSheet(ActionSheetParam param, ApiContext context) {

        // Refuses to show while the page is paused or no activity is attached, because the dialog
        // is built on that activity.
        if (Lifecycle.Event.ON_PAUSE.equals(context.getLifecycleEvent()) || context.getActivity() == null) {
            context.onError("fail to show dialog in background", ApiResultSender.buildError(57897));
            return;
        }

        final ApiContext actionAR = context;
        Activity curActivity = context.getActivity();
        // Rebuilds the dialog when the activity has changed, so it is never shown on an older
        // activity; otherwise the existing dialog is reconfigured.
        if (dialog == null || activity != curActivity) {
            dialog = new ActionSheetDialog(curActivity);
            activity = curActivity;
            dialog.setCanceledOnTouchOutside(true);
        }
        int normalColor = ColorUtils.parseColor(param.itemColor);

        // If the cancel color is absent or can't be parsed, the cancel button uses the item color.
        dialog.setItems(param.itemList, normalColor, ColorUtils.parseColorOrDefault(param.cancelButtonColor, normalColor));
        dialog.setListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                ActionSheetResponse response = new ActionSheetResponse();
                if (position == -1) {//点击了取消
                    actionAR.onError("cancel", ApiResultSender.buildError(10002));
                } else {
                    response.tapIndex = position;
                    actionAR.onSuccess(response);
                }
            }
        });
        // Any other cancellation, such as touching outside the sheet, reports the same cancel
        // error as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                actionAR.onError("cancel", ApiResultSender.buildError(10002));
            }
        });
        dialog.show();
    }
}
