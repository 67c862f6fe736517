package com.meituan.android.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.TimeUnit;

/**
 * The dynamic loader the start installs (MBarDynloaderTask) fetches the library list from the
 * backend and downloads the library it names (reported as action 11 with the library's md5).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DynLibraryListTest {

    static {
        Backend.get();
    }

    @Test
    public void syncDownloadsTheListedLibrary() throws Exception {
        Backend.get().publishDynLibrary("mbar", new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        StartDriver.confirmAgreement();
        // the loader's remote switch (nothing in the tree sets it)
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "dynloader_switch").setBoolean("enable", true);
        assertTrue(DynLoader.toggleDownload(null, false));

        JSONObject downloaded = Backend.reports().awaitLog("dynloader.action", 30, TimeUnit.SECONDS);
        assertNotNull("no library was downloaded", downloaded);
        assertEquals(11, downloaded.getInt("value"));
        assertEquals("mbar", downloaded.getJSONObject("optional").getString("name"));
    }
}
