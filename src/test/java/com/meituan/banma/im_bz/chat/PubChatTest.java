/*
 * Checks that opening a pub chat through the MSI call openImSession reaches the pub chat screen,
 * and that its title shows the waybill's status. The customer's text carries the order id in its
 * extension. The test waits for that text to arrive unread, then invokes the API through the MSI
 * portal with a callback that records failures. Finally it builds SessionActivity from the intent
 * the call started and reads the title's order-status view.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.pub.ui.ImBzPubSessionFragment;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.imui.session.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import host.backend.ImBusinessData;

/**
 * A customer (pub) chat opened by a page through the MSI call openImSession: the chain takes the
 * order from the extension of the customer's last message, fetches its waybill from the backend
 * (im/getWaybillInfoForIm) and the chat screen shows the order's status.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PubChatTest {

    private static final long PUB_CHAT = 5001;
    private static final int PUB_CHANNEL = 1079;
    private static final long CUSTOMER = 3003;

    static {
        // The backend chat is bound to PUB-ORDER-1, and the waybill under the same id has the
        // status title the screen is expected to show.
        Backend.get().imData().addChat(PUB_CHAT, PUB_CHANNEL, 3, CUSTOMER, 0, "PUB-ORDER-1");
        ImBusinessData.Waybill waybill = Backend.get().imData().addWaybill("PUB-ORDER-1", null, 0, "顾客订单");
        waybill.statusTitle = "配送中";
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
    public void openImSessionOpensTheCustomerChatWithItsOrder() throws Exception {
        ImDriver.startImAsTheAppDoes();

        // The customer writes in the pub chat; the message carries the order it is about.
        JsonObject extension = new JsonObject();
        // This must be the id the waybill was registered under, since the chain reads the order
        // from this extension.
        extension.addProperty("orderId", "PUB-ORDER-1");
        extension.addProperty("peerUserNameDM", "张先生");
        extension.addProperty("channelName", "测试渠道");
        im.sendText(CUSTOMER, PUB_CHAT, 3, PUB_CHANNEL, "餐到哪了？", extension.toString());
        // Waits until the SDK holds the customer's message, so the chain has a last message to
        // take the order from.
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);

        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        // Stays null unless the MSI callback's onFail runs; the assertion after the call requires
        // that.
        String[] failure = new String[1];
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
        // The intent that openImSession started from the home activity.
        Intent started = ImDriver.startedChat(home);

        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, started));
        // Runs the paused main looper so the fragment is attached and its views are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chat = chatScreen.getSupportFragmentManager().getFragments().get(0);
        // A chat of category 3 on the pub channel must get the pub session fragment.
        assertTrue(chat instanceof ImBzPubSessionFragment);
        TextView orderStatus = chatScreen.findViewById(ImBzResources.Id.tv_pub_title_order_status);
        assertEquals("配送中", orderStatus.getText().toString());
    }
}
