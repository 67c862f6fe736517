/*
 * Drives the scan launcher end to end under Robolectric. The scan helper starts
 * ScanQRInMeituanActivity and takes the capture activity it launches for a result. It then builds
 * an ArSupportCaptureActivity from a copy of that intent, calls a with the code, and feeds the
 * capture result back, so the launcher finishes and starts the page the tests inspect. The partner
 * hosts stored under homepage_bicycle decide between the plain web page and the bicycle-map
 * wrapping. The last test reads the statistics channel's queued events to check that a scan tag
 * already taken keeps its own url after a later scan, and the album tests build the capture
 * activity on its own.
 */
package com.meituan.android.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanQRInMeituanActivityTest {

    /**
     * The scanner's scan-line animation restarts itself forever; with frames paused it waits for
     * the clock instead of running while the looper idles.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Opens the scan launcher, lets the capture screen it starts read the code, and hands the
     * capture screen's result back; gives what the launcher opens then.
     */
    private Intent scan(String code) {
        // Written before every launch, so each call of scan starts from the same stored time
        // value, the second call in the last test included.
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "homepage_scan").setLong("time", 0);
        ScanQRInMeituanActivity launcher = Robolectric.buildActivity(ScanQRInMeituanActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // Setup has already made the launcher start the capture screen for a result; this pops
        // that record, and a launcher that started nothing gives null and fails at the next line.
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        // Resolving through the package manager checks where the intent lands, whether it names
        // the class outright or only describes it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(capture.intent, 0);
        assertNotNull(target);
        assertEquals(ArSupportCaptureActivity.class.getName(), target.activityInfo.name);

        // The scanner gets a copy, so capture.intent, which the result is later handed back
        // against, stays as the launcher sent it.
        ArSupportCaptureActivity scanner = Robolectric.buildActivity(ArSupportCaptureActivity.class, new Intent(capture.intent)).setup().get();
        scanner.a(code);
        // Runs the work the scanner posted to the main thread, so its finish and result can be
        // checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        ShadowActivity scannerShadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, scannerShadow.getResultCode());
        assertEquals(code, scannerShadow.getResultIntent().getStringExtra("result_url"));

        // Hands the capture result to the launcher, which must finish on it; the activity it
        // starts on the way is what scan returns.
        shadow.receiveResult(capture.intent, scannerShadow.getResultCode(), scannerShadow.getResultIntent());
        assertTrue(launcher.isFinishing());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void albumTapReportsItsTypeLabel() {
        ArSupportCaptureActivity scanner = Robolectric.buildActivity(ArSupportCaptureActivity.class).setup().get();
        scanner.findViewById(R.id.album_view).performClick();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            // The |= keeps a match once found, so any one of the logged lines may carry the
            // report, in any order.
            reported |= item.msg.contains("bid=b_group_yr5pudei_mc") && item.msg.contains("type=1001");
        }
        assertTrue(reported);
    }

    @Test
    public void albumPickWithoutAnImageLeavesTheScannerOpen() {
        // With the permission granted, the album tap is expected to start an activity for a
        // result, which the next lines take and answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ArSupportCaptureActivity scanner = Robolectric.buildActivity(ArSupportCaptureActivity.class).setup().get();
        scanner.findViewById(R.id.album_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertNotNull(pick);
        // An OK result whose intent carries no image data; the scanner must stay open rather than
        // finish.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void scannedWebLinkOpensInTheAppWebPage() {
        // An empty partner set means no host counts as a bicycle partner, so the link goes to the
        // web page unchanged.
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "homepage_bicycle")
                .setStringSet("partner", Collections.<String>emptySet());
        Intent web = scan("https://shop.example/item?id=3");
        Uri page = web.getData();
        assertEquals("imyapp", page.getScheme());
        assertEquals("/web", page.getPath());
        assertEquals("https://shop.example/item?id=3", page.getQueryParameter("url"));
    }

    @Test
    public void scannedBicycleLinkOpensTheBicycleMap() {
        // The scanned link's host is in the partner set, so the link is wrapped in the bicycle-map
        // page.
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "homepage_bicycle")
                .setStringSet("partner", Collections.singleton("bike-partner.example"));
        Intent web = scan("https://bike-partner.example/unlock?b=42");
        Uri page = web.getData();
        assertEquals("/web", page.getPath());
        // getQueryParameter decodes once, so the full data uri holds the scanned link encoded
        // twice, and the value read back is the bicycle-map page with the link encoded once as its
        // url parameter.
        assertEquals("https://bicycle-map.example/web/bicycle?url=" + Uri.encode("https://bike-partner.example/unlock?b=42"),
                page.getQueryParameter("url"));
    }

    @Test
    public void reportKeepsTheScanTagOfItsOwnTime() {
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "homepage_bicycle")
                .setStringSet("partner", Collections.<String>emptySet());
        Backend.get();
        StartDriver.confirmAgreement();
        scan("https://shop.example/item?id=1");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        StatisticsTracker.sendClick(page, "b_scan_result_mc", "c_9y81noj");
        // Keeps the tag map of the last queued event with this bid; if none is queued, tag stays
        // null and the lookup after the second scan fails.
        Map<?, ?> tag = null;
        for (Map<String, Object> event : Statistics.getChannel().pendingEvents()) {
            if ("b_scan_result_mc".equals(event.get("bid"))) {
                tag = (Map<?, ?>) event.get("tag");
            }
        }

        // A second scan after the tag has been taken: the map already held must still show the
        // first scan's url, not this one's.
        scan("https://shop.example/item?id=2");
        Map<?, ?> scanTag = (Map<?, ?>) ((Map<?, ?>) tag.get("group")).get("c_9y81noj");
        assertEquals("https://shop.example/item?id=1", scanTag.get("url"));
    }
}
