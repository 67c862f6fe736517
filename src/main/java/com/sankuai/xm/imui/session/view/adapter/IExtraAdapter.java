package com.sankuai.xm.imui.session.view.adapter;

/**
 * Shows the messages of one extra command type in a chat screen.
 */
public interface IExtraAdapter {
}
