package com.sankuai.xm.imui.session.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;

import java.util.Set;

/**
 * Shows the general (custom) messages of a chat screen, one view type per business type.
 */
public interface IGeneralMsgAdapter extends IExtraAdapter {
    Set<Integer> getViewTypes();

    int getViewType(GeneralMessage message);

    void init(Context context);

    View createView(Context context, UIMessage<GeneralMessage> message, ViewGroup parent);

    void bindView(View view, UIMessage<GeneralMessage> message);

    void release();
}
