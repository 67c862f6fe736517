/*
 * Writes the three bytes 7, 8, 9 to dynloader/assets/models/m.bin in the app's files dir, after
 * confirming the agreement. It then checks that DynLoader.available accepts the path relative to
 * the assets root but rejects a "../" path and a missing name. Finally it checks that
 * DynLoader.open returns a stream for the file and null for the missing name.
 */
package com.meituan.android.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.start.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MBarDynloaderTaskTest {

    static {
        Backend.get();
    }

    @Test
    public void installedLoaderServesDownloadedAssetsAndRejectsPathsOutsideIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();

        // "models/m.bin" below is this path, relative to dynloader/assets.
        File asset = new File(app.getFilesDir(), "dynloader/assets/models/m.bin");
        asset.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(asset);
        out.write(new byte[]{7, 8, 9});
        out.close();

        assertTrue(DynLoader.available("models/m.bin", 2));
        // The leading "../" climbs one level above the assets root.
        assertFalse(DynLoader.available("../models/m.bin", 2));
        assertFalse(DynLoader.available("missing.bin", 2));
        InputStream in = DynLoader.open(app, "models/m.bin");
        assertNotNull(in);
        // 7 is the first byte written to the file above.
        assertEquals(7, in.read());
        in.close();
        assertNull(DynLoader.open(app, "missing.bin"));
    }
}
