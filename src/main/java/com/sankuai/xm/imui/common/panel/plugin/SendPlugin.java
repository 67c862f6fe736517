package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

/**
 * The send button of the send panel: a click asks the panel to send what the input holds.
 */
public class SendPlugin extends Plugin {
    public static final int EVENT_SEND = 0x20001;

    public SendPlugin(Context context) {
        super(context);
    }

    public SendPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "发送";
    }

    @Override
    protected void onClicked() {
        sendPluginEvent(EVENT_SEND, null);
    }

    @Override
    protected void onOpen() {
    }
}
