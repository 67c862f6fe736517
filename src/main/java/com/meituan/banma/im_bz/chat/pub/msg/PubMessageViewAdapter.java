/*
 * Per-type renderer contract; every implementation here keeps a holder in the view's tag, so
 * bindView needs a view from its own createView.
 */
package com.meituan.banma.im_bz.chat.pub.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;

public interface PubMessageViewAdapter {

    View createView(Context context, UIMessage<GeneralMessage> message, ViewGroup parent);

    void bindView(View view, UIMessage<GeneralMessage> message);
}
