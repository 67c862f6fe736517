/*
 * Holds one dialog renderer and one full-view renderer, both created once in the constructor, and
 * forwards render calls to whichever one the last useDialogMode or useViewMode call selected.
 */
package com.meituan.banma.im_bz.chat.pub.titlebar;

import android.view.View;

import com.meituan.banma.im_bz.chat.pub.titlebar.base.PubTitleBarRenderer;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;

/**
 * titlebar外观控制器
 */
public class PubTitleBarController {
    // 对话框外观渲染器
    private PubTitleBarRenderer dialogRenderer;
    // 全屏外观渲染器
    private PubTitleBarRenderer viewRenderer;
    // 当前渲染器
    private PubTitleBarRenderer renderer;


    public PubTitleBarController() {
        dialogRenderer = new PubDialogTitleBarRenderer();
        viewRenderer = new PubTitleBarViewBinder();
    }

    /**
     * render reads this field with no fallback, so one of the use…Mode methods must run before
     * render; calling one again switches the renderer for the next render.
     */
    private void setRenderer(PubTitleBarRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * 使用对话框模式外观
     */
    public void useDialogMode() {
        setRenderer(dialogRenderer);
    }

    /**
     * 使用全屏模式外观
     */
    public void useViewMode() {
        setRenderer(viewRenderer);
    }

    /**
     * 外观渲染
     */
    public void render(View rootView, ImStartupConfig.Detail detail, ImPubWaybillInfo.PubWaybillData waybillData) {
        // 使用选中的渲染器进行渲染
        renderer.render(rootView, detail, waybillData);
    }
}
