/*
 * Inflates the publish chat title bar layout into the parent and hands it to a
 * PubTitleBarController. The controller uses the dialog renderer when isDialogMode reports true
 * and the full-view renderer otherwise. The chosen renderer fills the view from the startup detail
 * and waybill data passed to the constructor.
 */
package com.meituan.banma.im_bz.chat.pub.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.pub.titlebar.base.AbsImBzTitleBar;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.nativecore.NativeLogger;

/**
 * 聊天面板头适配
 */
public class ImBzPubTitleBarAdapter extends AbsImBzTitleBar {
    private ImStartupConfig.Detail detail;
    // 当前运单数据
    private ImPubWaybillInfo.PubWaybillData waybillData;
    // 外观控制器
    private PubTitleBarController controller = new PubTitleBarController();

    public ImBzPubTitleBarAdapter(ImStartupConfig.Detail detail, ImPubWaybillInfo.PubWaybillData waybillData) {
        super();
        this.waybillData = waybillData;
        this.detail = detail;
    }

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        NativeLogger.log("ImBzTitleBar", "ImBzPubTitleBarAdapter.");
        // With attachToRoot true, inflate returns parent itself, so v is the parent and the
        // renderer looks up its views beneath it.
        View v = LayoutInflater.from(context).inflate(ImBzResources.Layout.layout_pub_qingyun, parent, true);

        // 选择外观模式，目前有两种 ， 对话框模式 及 全屏模式
        if (isDialogMode()) {
            controller.useDialogMode();
        } else {
            controller.useViewMode();
        }

        controller.render(v, detail, waybillData);

        return v;
    }
}
