/*
 * Renders an order card message. createView inflates the order layout and stores an
 * OrderViewHolder as the view tag. bindView parses the message bytes as UTF-8 JSON and fills the
 * channel order id, food description, price and recipient name. It also makes the card open the
 * order detail page through the router with the order's orderId.
 */
package com.meituan.banma.im_bz.chat.pub.msg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.BanmaRouter;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义消息展示View：订单卡片
 */
public class OrderMsgAdapter implements PubMessageViewAdapter {

    @NonNull
    @Override
    public View createView(Context context, UIMessage<GeneralMessage> message, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(ImBzResources.Layout.imbz_pub_order_msg, parent, false);
        view.setTag(new OrderViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, UIMessage<GeneralMessage> message) {
        OrderViewHolder viewHolder = (OrderViewHolder) view.getTag();
        JSONObject orderJson = parseOrderMessage(message.a());
        // Null means the data was absent or not valid JSON; the view then keeps whatever it
        // showed, and whatever click listener it had, before.
        if (orderJson == null) {
            return;
        }
        final String orderId = orderJson.optString("orderId");
        String channelOrderId = orderJson.optString("channelOrderId");
        String foodDesc = orderJson.optString("foodDesc");
        // Missing fields do not throw: optString yields an empty string and optDouble yields NaN.
        double actualPrice = orderJson.optDouble("actualPrice");
        String recipientName = orderJson.optString("recipientName");
        // The card shows the channel order id, while the click below passes the internal orderId.
        viewHolder.orderIdText.setText(channelOrderId);
        viewHolder.descText.setText(foodDesc);
        // Divides by 100 for display, so 2550 becomes 25.50.
        String priceText = new DecimalFormat("#.00").format(actualPrice / 100);
        viewHolder.priceText.setText(priceText);
        viewHolder.recipientNameText.setText(recipientName);
        // Setting the listener on every bind replaces the one from the view's previous message, so
        // a recycled card opens the order it now shows.
        view.setOnClickListener(v -> onOrderClicked(orderId, v));
    }

    /**
     * Logs the click and jumps to the order_detail route with orderId as its only parameter.
     */
    private static void onOrderClicked(String orderId, View view) {
        NativeLogger.info("CustomPubOrderMsgAdapter", "pub order card clicked, orderId: " + orderId);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        BanmaRouter.jump("order_detail", params);
    }

    class OrderViewHolder {

        TextView priceText;
        TextView orderIdText;
        TextView descText;
        TextView recipientNameText;

        OrderViewHolder(View view) {
            priceText = view.findViewById(ImBzResources.Id.im_pub_order_price);
            orderIdText = view.findViewById(ImBzResources.Id.im_pub_order_id);
            descText = view.findViewById(ImBzResources.Id.im_pub_order_desc);
            recipientNameText = view.findViewById(ImBzResources.Id.im_pub_order_recipient_name);
        }
    }

    private JSONObject parseOrderMessage(GeneralMessage message) {
        JSONObject orderJson = null;
        try {
            byte[] data = message.getData();
            if (data != null) {
                String msgText = new String(data, "utf-8");
                orderJson = new JSONObject(msgText);
            }
        } catch (Exception e) {
            NativeLogger.error("CustomPubOrderMsgAdapter", "parse pub order message data error:" + e.getMessage());
        }
        return orderJson;
    }

}
