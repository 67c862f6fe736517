package com.meituan.android.mrn.containerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The container runs its plugins when it creates a page: MinVersionPlugin, configured from the
 * page uri, makes an installed bundle older than the minimum count as missing, so the page opens
 * its backup web page; a bundle at or above the minimum runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MinVersionPluginTest {

    static {
        Backend.get();
    }

    private static ActivityController<MRNBaseActivity> open(String minVersion, String backup) {
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=versioned&mrn_component=main")
                .buildUpon()
                .appendQueryParameter("mrn_plugins", "{\"MinVersionPlugin\":{\"minVersion\":\"" + minVersion + "\"}}")
                .appendQueryParameter("mrn_backup_url", backup).build();
        return Robolectric.buildActivity(MRNBaseActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
    }

    @Test
    public void bundleBelowTheMinimumVersionOpensTheBackupPage() throws Exception {
        StartDriver.confirmAgreement();
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_versioned", "1.10.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        String backup = "starfire://banma.meituan.com/web?url=https%3A%2F%2Fexample.test%2Fversioned";

        ActivityController<MRNBaseActivity> old = open("1.12.0", backup);
        assertNull(old.get().getContainer().getMRNInstance());
        assertEquals(backup, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(old.get().isFinishing());

        ActivityController<MRNBaseActivity> current = open("1.9.5", backup);
        assertNotNull(current.get().getContainer().getMRNInstance());
        current.destroy();
    }
}
