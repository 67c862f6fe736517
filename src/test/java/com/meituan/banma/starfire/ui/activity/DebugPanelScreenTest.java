/*
 * Builds DebugPanelActivity directly and idles the main looper. It then checks that the visible
 * texts include the online configuration's name and url joined by "_", plus the SSO label. Next it
 * clicks the scan view, reads the for-result intent aimed at QRScanCommonActivity and feeds back a
 * scanned URL under the online base. It expects a CommonKnbWebViewActivity to be started with that
 * URL in its "url" extra.
 */
package com.meituan.banma.starfire.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The debug panel, started from the manifest's declaration after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DebugPanelScreenTest {

    static {
        Backend.get();
    }

    @Test
    public void showsTheEnvironmentAndOpensAScannedPage() {
        DebugPanelActivity activity = Robolectric.buildActivity(DebugPanelActivity.class).setup().visible().get();
        // In PAUSED looper mode, posted work runs only when the looper is idled, so texts set by
        // posted work would be missing without this.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = StartDriver.visibleTexts(activity.getWindow().getDecorView());
        Configuration online = ConfigRegistry.getInstance().getOnlineConfiguration();
        // Passing texts.toString() as the message lists every visible text when the check fails.
        assertTrue(texts.toString(), texts.contains(online.name + "_" + online.url));
        assertTrue(texts.toString(), texts.contains("SSO线上登录"));

        activity.findViewById(R.id.qr_scan).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(QRScanCommonActivity.class.getName(), scan.intent.getComponent().getClassName());

        String scanned = online.url + "/page/app/sfHome/index";
        // The scan result is delivered through the shadow for the same intent, carrying the code
        // in "qr_code" as a finished scan would. The panel's handling of it then starts the page
        // read next.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_code", scanned));
        Intent page = shadow.getNextStartedActivity();
        assertEquals(CommonKnbWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(scanned, page.getStringExtra("url"));
    }
}
