package com.sankuai.xm.imui.session.view.adapter;

/**
 * How a chat screen shows its messages: the adapter common to all messages and one for each extra
 * command type (null where the screen has none).
 */
public interface IMsgViewAdapter {
    ICommonAdapter getCommonAdapter();

    IExtraAdapter getExtraAdapter(int cmdType);
}
