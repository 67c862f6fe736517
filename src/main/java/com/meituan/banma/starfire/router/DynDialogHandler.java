/*
 * Router handler that shows a DynDialogParams dialog on an Activity: the route context if it is
 * one, otherwise the current activity. The callback reports success once the dialog is shown. Any
 * exception along the way is logged with the protocol data and reported with code 400.
 */
package com.meituan.banma.starfire.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.meituan.banma.base.common.ui.dialog.CommonDialog;
import com.meituan.banma.base.common.ui.dialog.DialogClickListener;
import com.meituan.banma.base.common.ui.view.dialog.CommonDialogView;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.banma.DynDialogParams;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.ui.RouteHandler;
import com.meituan.banma.starfire.R;

/**
 * 弹窗路由实现：在当前页面上以 CommonDialog 包裹 CommonDialogView 显示 {@link DynDialogParams}；
 * 左/右按钮关闭弹窗并以 Csi.open 执行 <b>lAction</b>/<b>rAction</b>，与弹窗内容链接执行其点击动作相同。
 */
public class DynDialogHandler implements RouteHandler<DynDialogParams> {
    @Override
    public Class<?> getTargetType() {
        return DynDialogParams.class;
    }

    @Override
    public void handle(Context context, ProtocolDataBean<DynDialogParams> data, JumpCallback callback) {
        try {
            final DynDialogParams params = data.getData();
            if (params == null) {
                callback.onError("no dialog params", 400);
                return;
            }
            // A dialog needs an Activity window, so a non-Activity context is swapped for the
            // current activity, which may be null.
            if (!(context instanceof Activity)) {
                context = CsiActivities.getCurrentActivity();
            }
            if (context == null) {
                callback.onError("no activity", 400);
                return;
            }
            // Inflated without a parent and filled from the same params in this order before being
            // handed to the dialog. setCheckBox gets no listener here, so this handler never reads
            // the checkbox state.
            CommonDialogView view = (CommonDialogView) LayoutInflater.from(context)
                    .inflate(R.layout.base_dialog_style_2, null);
            view.setParams(params);
            view.setBackground(params);
            view.setTitle(params);
            view.setContent(params);
            view.setViceContent(params);
            view.setCheckBox(params, null);
            new CommonDialog.Builder(context)
                    .setCustomView(view)
                    .setNegativeText(TextUtils.isEmpty(params.getlButton()) ? null : params.getlButton())
                    .setPositiveText(TextUtils.isEmpty(params.getrButton()) ? null : params.getrButton())
                    .setListener(new DialogClickListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, int whichClick) {
                            runAction(params.getlAction());
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, int whichClick) {
                            runAction(params.getrAction());
                        }
                    })
                    .create(true)
                    .show();
            // Success carries the route target and is reported before the user has picked a
            // button.
            callback.onSuccess(String.valueOf(data.getTarget()));
            NativeLogger.log("DynDialogHandler", "显示弹窗，title=" + params.getTitle());
        } catch (Exception e) {
            NativeLogger.log("DynDialogHandler", "显示弹窗失败，e=" + e + "\n协议内容=" + data);
            callback.onError(String.valueOf(e.getMessage()), 400);
        }
    }

    /**
     * An empty or null action does nothing beyond the dialog's own click handling.
     */
    private static void runAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            Csi.open(action);
        }
    }
}
