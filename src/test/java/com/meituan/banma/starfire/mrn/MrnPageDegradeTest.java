/*
 * Stores a degrade config in PrefsStore and opens an MRN link that matches it. The config pairs
 * the link's entry and component with a web target. The test checks that MrnActivity starts
 * KNBWebViewActivity with the target url and finishes itself. Backend.get() runs at class
 * initialization, and the agreement is confirmed before the config is written.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.starfire.mrn.ui.MrnActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The app's MRN page screen, which the manifest gives the starfire://banma.meituan.com/mrn links:
 * a page the remote config lists as offline opens its web page instead.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnPageDegradeTest {

    static {
        Backend.get();
    }

    @Test
    public void offlineListedPageOpensItsWebPageInstead() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // The config is a JSON array whose one entry names the entry and component of the link
        // opened below and the web page to open in its place.
        PrefsStore.setMrnBundleDegradeConfig("[{\"bundlePrefix\":\"mrn_entry=orders&mrn_component=list\","
                + "\"target\":\"https://page.example/orders\"}]");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=orders&mrn_component=list"));
        // Confirms that the manifest routes the link to MrnActivity before the activity is built
        // directly from it.
        assertEquals(MrnActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // setup() runs through resume, and by then the activity must have started the web page.
        MrnActivity page = Robolectric.buildActivity(MrnActivity.class, link).setup().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KNBWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The target travels as the url extra, not as the intent's data.
        assertEquals("https://page.example/orders", next.getStringExtra("url"));
        assertTrue(page.isFinishing());
    }
}
