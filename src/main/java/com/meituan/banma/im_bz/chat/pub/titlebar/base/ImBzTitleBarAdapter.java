package com.meituan.banma.im_bz.chat.pub.titlebar.base;

import com.sankuai.xm.imui.common.adapter.DialogModeSupportable;
import com.sankuai.xm.imui.common.view.titlebar.TitleBarAdapter;

/**
 *  基础TitleBar适配接口，标题及未读数回调默认不做处理。
 */
public interface ImBzTitleBarAdapter extends DialogModeSupportable, TitleBarAdapter {
    /**
     * 标题由自定义视图设置，这里不做处理。
     * @param title 不做设置
     */
    @Override
    default void onTitleTextChanged(String title) {
        // do nothing.
    }

    /**
     * 未读数变化回调，这里不做处理。
     *
     * @param num 当前未读数
     */
    @Override
    default void onUnreadCountChanged(int num) {
        // do nothing.
    }
}
