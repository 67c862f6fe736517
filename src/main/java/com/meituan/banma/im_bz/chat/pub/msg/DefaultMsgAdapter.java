/*
 * Fallback renderer for pub chat messages whose type has no dedicated adapter. It inflates a
 * default layout and keeps the text view in a holder on the view tag. It always shows a fixed
 * notice to check the message on the merchant side, ignoring the message content.
 */
package com.meituan.banma.im_bz.chat.pub.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;

/**
 * 未知消息提示
 */
public class DefaultMsgAdapter implements PubMessageViewAdapter {

    @Override
    public View createView(Context context, UIMessage<GeneralMessage> message, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(ImBzResources.Layout.imbz_pub_default_msg, parent, false);
        view.setTag(new DefaultViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, UIMessage<GeneralMessage> message) {
        DefaultViewHolder viewHolder = (DefaultViewHolder) view.getTag();
        // The message argument is never read here.
        viewHolder.messageText.setText("[未知信息]请在商家端查看");
    }

    class DefaultViewHolder {

        TextView messageText;

        DefaultViewHolder(View view) {
            messageText = view.findViewById(ImBzResources.Id.im_pub_default_msg);
        }
    }
}
