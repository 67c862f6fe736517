/*
 * Checks that a general message of business type 1 from the customer in a pub chat is drawn as an
 * order card. The card must show the channel order id, the food description, the price and the
 * recipient. The customer first sends a text carrying the order id, so the chat has a message and
 * an order before openImSession is invoked through the MSI portal. The chat screen is then built
 * from the started intent. The card's payload is order JSON turned into a byte array and sent by
 * the driver; the last list row is then inflated through the adapter and read field by field.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.pub.ui.ImBzPubSessionFragment;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;

/**
 * An order card the customer sends in a pub chat (a general message, type 16, business type 1)
 * shows in the open chat as the pub screen's order card: the channel's order id, the food, the
 * price in yuan and the recipient.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PubCardTest {

    private static final long PUB_CHAT = 5002;
    private static final int PUB_CHANNEL = 1079;
    private static final long CUSTOMER = 3004;

    static {
        // The chat's last argument names order PUB-ORDER-2, and the waybill is registered under
        // that same id, so the pub screen finds an order with a status.
        Backend.get().imData().addChat(PUB_CHAT, PUB_CHANNEL, 3, CUSTOMER, 0, "PUB-ORDER-2");
        Backend.get().imData().addWaybill("PUB-ORDER-2", null, 0, "顾客订单").statusTitle = "配送中";
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.addUser(CUSTOMER);
        im.server.addMember(PUB_CHAT, ImDriver.RIDER);
        im.server.addMember(PUB_CHAT, CUSTOMER);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void customersOrderCardShowsInThePubChat() throws Exception {
        ImDriver.startImAsTheAppDoes();
        JsonObject extension = new JsonObject();
        extension.addProperty("orderId", "PUB-ORDER-2");
        im.sendText(CUSTOMER, PUB_CHAT, 3, PUB_CHANNEL, "您好", extension.toString());
        // Waits until the SDK has received the customer's text, so the chat holds a message before
        // it is opened.
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);

        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        // A one-element array lets the anonymous callback record a failure. It stays null unless
        // onFail runs, which is what the assertion after the call requires.
        String[] failure = new String[1];
        // The MSI event key is the whole JSON request: scope banma, the API name openImSession, a
        // callback id, and chatInfo with category 3 and the customer as peer.
        new ApiPortal.Builder().build().invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"banma\","
                + "\"name\":\"openImSession\",\"callbackId\":\"1\",\"args\":{\"chatInfo\":{\"channel\":" + PUB_CHANNEL
                + ",\"chatId\":" + PUB_CHAT + ",\"chatCategory\":3,\"peerAppId\":0,\"peerUid\":" + CUSTOMER + "}}}").build(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFail(String response) {
                        failure[0] = response;
                    }
                });
        assertNull(failure[0]);
        // The pub chat screen is built from the intent openImSession started from the home
        // activity.
        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, ImDriver.startedChat(home)));
        shadowOf(Looper.getMainLooper()).idle();
        ImBzPubSessionFragment chat = (ImBzPubSessionFragment) chatScreen.getSupportFragmentManager().getFragments().get(0);

        JsonObject order = new JsonObject();
        order.addProperty("orderId", "PUB-ORDER-2");
        order.addProperty("channelOrderId", "CH-20261215-9");
        order.addProperty("foodDesc", "黄焖鸡米饭 x1");
        order.addProperty("actualPrice", 2599);
        order.addProperty("recipientName", "张先生");
        JsonArray data = new JsonArray();
        // The card's data is a JSON array of the UTF-8 bytes of the order JSON. Java bytes are
        // signed, so each byte of the Chinese text, being 0x80 or above, is added as a negative
        // number.
        for (byte b : order.toString().getBytes(StandardCharsets.UTF_8)) {
            data.add(b);
        }
        JsonObject card = new JsonObject();
        card.addProperty("chatId", PUB_CHAT);
        card.addProperty("category", 3);
        card.addProperty("channel", PUB_CHANNEL);
        // msgType selects a general message; type 1 is the business type the order card is drawn
        // for.
        card.addProperty("msgType", GeneralMessage.TYPE);
        card.addProperty("type", 1);
        card.add("data", data);
        im.sendMessage(CUSTOMER, card);
        // Waits until the fragment's message list holds a general message, meaning the card has
        // arrived.
        waitFor(() -> chat.getMessages().stream().anyMatch(item -> item.a() instanceof GeneralMessage));

        ListView list = (ListView) ImDriver.findView(chat.getView(), v -> v instanceof ListView);
        // The card is expected to be the newest item, so the last position is read. getView with a
        // null convertView inflates a fresh row.
        int position = list.getCount() - 1;
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("CH-20261215-9", ((TextView) row.findViewById(ImBzResources.Id.im_pub_order_id)).getText().toString());
        assertEquals("黄焖鸡米饭 x1", ((TextView) row.findViewById(ImBzResources.Id.im_pub_order_desc)).getText().toString());
        // actualPrice 2599 must show as 25.99, which is 2599 divided by 100 with two decimals.
        assertEquals("25.99", ((TextView) row.findViewById(ImBzResources.Id.im_pub_order_price)).getText().toString());
        assertEquals("张先生", ((TextView) row.findViewById(ImBzResources.Id.im_pub_order_recipient_name)).getText().toString());
    }
}
