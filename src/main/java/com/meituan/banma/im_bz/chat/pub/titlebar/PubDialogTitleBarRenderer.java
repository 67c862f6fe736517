/*
 * Renders the title bar in dialog mode: it returns early when the root view or waybill data is
 * null and otherwise only logs.
 */
package com.meituan.banma.im_bz.chat.pub.titlebar;

import android.view.View;

import com.meituan.banma.im_bz.chat.pub.titlebar.base.PubTitleBarRenderer;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.nativecore.NativeLogger;

/**
 * 对话框外观对应的titlebar样式。
 */
public class PubDialogTitleBarRenderer implements PubTitleBarRenderer {
    @Override
    public void render(View rootView, ImStartupConfig.Detail detail, ImPubWaybillInfo.PubWaybillData waybillData) {
        if (rootView == null || waybillData == null) {
            return;
        }

        // Nothing is bound here, so the layout keeps the content it was inflated with.
        NativeLogger.log("PubDialogTitle", "pub dialog model.");
    }
}
