package com.meituan.banma.im_bz.service;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The unread counts the app's pages ask for over MSI (imbz_* APIs of the ServiceLoader table):
 * a message of a site group counts for the site chats and not for the order chats.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnreadCountApiTest {

    static {
        Backend.get();
    }

    private final ImDriver im = new ImDriver();
    private String success;
    private String failure;

    @Before
    public void startImServer() throws Exception {
        im.addUser(2002);
        im.server.addMember(4001, ImDriver.RIDER);
        im.server.addMember(4001, 2002);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    private int unreadCount(ApiPortal portal, String api) {
        success = null;
        failure = null;
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"banma\",\"name\":\"" + api
                + "\",\"callbackId\":\"1\",\"args\":{}}").build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                success = response;
            }

            @Override
            public void onFail(String response) {
                failure = response;
            }
        });
        assertNull(failure);
        return new JsonParser().parse(success).getAsJsonObject().getAsJsonObject("data").get("unreadCount").getAsInt();
    }

    @Test
    public void siteGroupMessageCountsForTheSiteChatsOnly() throws Exception {
        ImDriver.startImAsTheAppDoes();
        im.sendText(2002, 4001, 2, 1146, "明天早班", null);
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);

        ApiPortal portal = new ApiPortal.Builder().build();
        assertEquals(1, unreadCount(portal, "getIMStandardUnreadCount"));
        assertEquals(0, unreadCount(portal, "getOrderIMUnreadCount"));
        assertEquals(1, unreadCount(portal, "getStarFireIMUnreadCount"));
    }
}
