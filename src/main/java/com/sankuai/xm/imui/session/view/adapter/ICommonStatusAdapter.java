package com.sankuai.xm.imui.session.view.adapter;

import android.view.View;

import com.sankuai.xm.imui.session.entity.UIMessage;

/**
 * The status line of a message (sending, failed, read receipts): whether it shows and what a tap
 * on it does.
 */
public interface ICommonStatusAdapter {
    int getMsgStatusVisibility(UIMessage message);

    void onMsgStatusClick(View view, UIMessage message);
}
