package com.sankuai.xm.imui.common.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sankuai.xm.imui.session.entity.UIMessage;

/**
 * A view beside or under a message bubble that shows something of the message (its status, its
 * receipts). The chat list binds it to its message and tells it when the message changes.
 */
public abstract class AbstractMsgSideView extends FrameLayout {
    private UIMessage message;

    public AbstractMsgSideView(Context context) {
        this(context, null);
    }

    public AbstractMsgSideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractMsgSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMessage(UIMessage message) {
        this.message = message;
    }

    public UIMessage getMessage() {
        return message;
    }

    /** The view shows message (a new one or the same one again). */
    public void bindMessage(UIMessage message) {
        setMessage(message);
    }

    /** Something of the shown message changed. */
    public void updateMessage(UIMessage message) {
        setMessage(message);
    }

    public void onMessageStatusChanged(UIMessage message) {
        updateMessage(message);
    }

    public void onMessageReceiptChanged(UIMessage message) {
        updateMessage(message);
    }
}
