package com.sankuai.xm.imui.session.view.adapter;

import android.view.View;

import com.sankuai.xm.imui.session.entity.b_2;

/**
 * The status line of a message (sending, failed, read receipts): whether it shows and what a tap
 * on it does.
 */
public interface ICommonStatusAdapter {
    int getMsgStatusVisibility(b_2 message);

    void onMsgStatusClick(View view, b_2 message);
}
