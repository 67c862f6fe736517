/*
 * Checks that two share switches served by Horn reach the share module and change what it does.
 * Both switches are served as true from a local Horn server, HornTask runs, and the test polls
 * ShareSettings until both read as on. It then opens ShareActivity with a poster-enabled bean and
 * looks for the poster channel view. Last, it shares to a WeChat friend while a local HTTP server
 * records the link-check query. The switches are process-wide, so tearDown turns both off and
 * stops both servers.
 */
package com.sankuai.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.common.poster.ShareSettings;
import com.sankuai.android.share.helper.ShareHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;

/**
 * The share module's remote switches come from Horn: turned on there, the panel offers the poster
 * channel and a WeChat link share has its link checked for a WeChat ban.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSwitchesTest {

    static {
        // Runs once when the class is loaded, so Backend.get() has been called before any test
        // method starts.
        Backend.get();
    }

    private final HornStandInServer horn = new HornStandInServer();
    /**
     * Stays null if the test fails before creating it, which is why tearDown checks before
     * stopping it.
     */
    private HttpServer wechat;

    @After
    public void tearDown() {
        // the switches are process-wide: later tests start with them off again
        ShareSettings.setEnabled("share_poster_channel_enable", false);
        ShareSettings.setEnabled("share_wechat_check_enable", false);
        horn.stop();
        if (wechat != null) {
            wechat.stop(0);
        }
    }

    @Test
    public void hornSwitchesOfferThePosterAndCheckWechatLinks() throws Exception {
        // Holds the query string of each link-check request; add throws IllegalStateException once
        // four are queued and none taken.
        final BlockingQueue<String> probed = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        wechat = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        wechat.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                probed.add(exchange.getRequestURI().getQuery());
                // Any path under "/" gets a 302 whose location is a banned page; the length -1
                // means no body is sent.
                exchange.getResponseHeaders().set("location", "https://weixin.example/banned");
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
        wechat.start();
        // The check URL points at the local server, and its /mp/wapredirect path is served by the
        // "/" context.
        System.setProperty("share.wechat.check.url", "http://127.0.0.1:" + wechat.getAddress().getPort() + "/mp/wapredirect");
        horn.put("share_poster_channel_enable", "true").put("share_wechat_check_enable", "true").start();
        System.setProperty("horn.base.url", horn.address());
        Application app = RuntimeEnvironment.getApplication();
        new HornTask().run(app);
        // Waits at most 400 × 50 ms = 20 s; each pass idles the main looper so work posted to the
        // main thread gets to run.
        for (int i = 0; i < 400 && !(ShareSettings.isEnabled("share_poster_channel_enable") && ShareSettings.isWechatCheckEnabled()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        ShareBaseBean bean = new ShareBaseBean("Order 42", "ready for pickup", "https://page.example/o/42");
        bean.setPosterShare(true);
        bean.setPosterConfig(new PosterConfig());
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra(ShareActivity.EXTRA_SHARE_DATA, bean)).setup().get();
        assertNotNull(((ViewGroup) panel.findViewById(android.R.id.content)).findViewWithTag(ShareChannels.Channel.POSTER));

        ShareHelper.share(app, ShareChannels.Channel.WEIXIN_FRIEDN, bean, null);
        // poll returns null if no probe arrives within 10 s, which fails the assertion; the
        // expected query shows the share link sent as the url parameter.
        assertEquals("url=https://page.example/o/42", probed.poll(10, TimeUnit.SECONDS));
    }
}
