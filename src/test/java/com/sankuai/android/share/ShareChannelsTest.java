/*
 * Sends ShareBaseBean contents through ShareHelper.share on the COPY, SMS, WEIXIN_CIRCLE and QQ
 * channels and checks each channel's visible effect: the clipboard text, the started SMS intent,
 * the request recorded by WXAPIFactory.sent(), or the bundle recorded by Tencent.shared(). One
 * listener appends every result to results in order, so a test that makes two shares reads indices
 * 0 and 1. Each effect is asserted right after share returns, with no looper pumping in between.
 */
package com.sankuai.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.helper.ShareHelper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;

/**
 * A share through ShareHelper reaches its channel, which does the channel's work and reports the
 * result to the sharer's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

    private final List<ShareListener.ShareResult> results = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        @Override
        public void onResult(ShareChannels.Channel channel, ShareResult shareResult) {
            results.add(shareResult);
        }
    };

    @Test
    public void copyPutsTitleAndDescriptionOnTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();

        ShareHelper.share(context, ShareChannels.Channel.COPY,
                new ShareBaseBean("Order 42", "ready for pickup", "https://page.example/o/42"), listener);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Title and description are expected to be joined by a single space, so "Order 42" and
        // "ready for pickup" give "Order 42 ready for pickup".
        assertEquals("Order 42 ready for pickup", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ShareListener.ShareResult.COMPLETE, results.get(0));
    }

    @Test
    public void smsOpensTheDefaultSmsAppWithTheText() {
        Application context = RuntimeEnvironment.getApplication();
        // Sets the shadow telephony's default SMS package so the channel has an app to address.
        // The started intent must name exactly this package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");

        ShareHelper.share(context, ShareChannels.Channel.SMS, new ShareBaseBean("Order 42", " is ready"), listener);

        Intent sent = shadowOf(context).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.sms", sent.getPackage());
        // The two-argument bean's second part already starts with a space, and the expected text
        // is the two parts run together with nothing added between them.
        assertEquals("Order 42 is ready", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ShareListener.ShareResult.COMPLETE, results.get(0));
    }

    @Test
    public void emptyShareFailsWithoutTouchingTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();

        // FAILED is expected while hasPrimaryClip stays false, so empty content must be rejected
        // before anything is written to the clipboard.
        ShareHelper.share(context, ShareChannels.Channel.COPY, new ShareBaseBean("", ""), listener);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(false, clipboard.hasPrimaryClip());
        assertEquals(ShareListener.ShareResult.FAILED, results.get(0));
    }

    @Test
    public void wechatMomentsShareGoesToWechatAsALinkToTheTimeline() {
        Context context = RuntimeEnvironment.getApplication();
        // WXAPIFactory.sent() is read by position. Counting it first makes get(before) the request
        // this share added, even when earlier tests have already sent requests.
        int before = WXAPIFactory.sent().size();

        ShareHelper.share(context, ShareChannels.Channel.WEIXIN_CIRCLE,
                new ShareBaseBean("Order 42", "ready for pickup", "https://page.example/o/42"), listener);

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent().get(before);
        // WEIXIN_CIRCLE must map to the timeline scene, with the page URL carried in a webpage
        // object and the bean's title as the message title.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://page.example/o/42", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Order 42", req.message.title);
        assertEquals(ShareListener.ShareResult.COMPLETE, results.get(0));
    }

    @Test
    public void qqShareNeedsAnActivityAndReportsQqsAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // The application context is not an Activity, and this first share is expected to report
        // FAILED at index 0.
        ShareHelper.share(context, ShareChannels.Channel.QQ, new ShareBaseBean("Order 42", "ready", "https://page.example/o/42"), listener);
        assertEquals(ShareListener.ShareResult.FAILED, results.get(0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This uses the same counting as with WXAPIFactory: get(before) reads the bundle this
        // share handed to QQ, and its targetUrl must be the page URL.
        int before = Tencent.shared().size();
        ShareHelper.share(activity, ShareChannels.Channel.QQ, new ShareBaseBean("Order 42", "ready", "https://page.example/o/42"), listener);

        assertEquals("https://page.example/o/42", Tencent.shared().get(before).getString("targetUrl"));
        assertEquals(ShareListener.ShareResult.COMPLETE, results.get(1));
    }
}
