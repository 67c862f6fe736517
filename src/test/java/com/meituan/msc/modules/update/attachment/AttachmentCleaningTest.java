/*
 * Covers two disk-cleaning paths. PackageAttachmentManager.refresh reads the info file of each
 * version directory under its root and deletes the directories whose localPath no longer exists.
 * LRUCleaner.cleanPath trims a directory to a size limit, keeping the newest entries. dirWithFile
 * makes a directory holding one file of a given size, then moves both the file and the directory
 * back by whole days. The test therefore sets the age order the cleaner sees, rather than creation
 * time setting it.
 */
package com.meituan.msc.modules.update.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.common.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The attachment directories on disk are loaded on refresh and those whose package is gone are
 * removed; the LRU cleaner keeps the newest directories within the size limit and deletes the
 * older ones, leaving plain files when it cleans directories only.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentCleaningTest {

    static {
        Backend.get();
    }

    /**
     * 1,048,576 bytes, computed as an int and widened to long.
     */
    private static final long MB = 1024 * 1024;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    private static File dirWithFile(File parent, String name, long size, long ageDays) throws IOException {
        File dir = new File(parent, name);
        dir.mkdirs();
        File file = new File(dir, "data");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The size is cast to int for the array; the calls here pass at most 2 MB.
            out.write(new byte[(int) size]);
        }
        // One day is 86,400,000 ms, so an ageDays of 3 puts the time 259,200,000 ms before now.
        long time = System.currentTimeMillis() - ageDays * 86400000L;
        file.setLastModified(time);
        // The directory's time is set after the file is written, because writing the file changes
        // the directory's modification time.
        dir.setLastModified(time);
        return dir;
    }

    @Test
    public void refreshLoadsEntriesAndRemovesAbandonedOnes() throws Exception {
        PackageAttachmentManager manager = PackageAttachmentManager.getInstance();
        File packageDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pkg-live");
        packageDir.mkdirs();
        // Each attachment directory is named by a version and holds an INFO_FILE whose localPath
        // names the package directory it belongs to.
        File live = new File(manager.getRootDir(), "1.0.1");
        live.mkdirs();
        FileUtils.writeStringToFile("{\"localPath\":\"" + packageDir.getPath() + "\"}",
                new File(live, PackageAttachmentManager.INFO_FILE).getPath());
        File abandoned = new File(manager.getRootDir(), "0.9.0");
        abandoned.mkdirs();
        // This localPath does not exist, so refresh treats 0.9.0 as abandoned.
        FileUtils.writeStringToFile("{\"localPath\":\"/no/such/package\"}",
                new File(abandoned, PackageAttachmentManager.INFO_FILE).getPath());

        manager.refresh();
        // refresh can return before the deletion is done, so the test polls up to 100 × 50 ms = 5
        // s.
        for (int i = 0; i < 100 && abandoned.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(abandoned.exists());
        assertTrue(live.isDirectory());
        // The live entry is keyed by its directory name and reports the localPath from its info
        // file.
        assertEquals(packageDir.getPath(), manager.getEntries().get("1.0.1").getPackagePath());
    }

    @Test
    public void lruCleanerKeepsNewestDirectoriesWithinTheLimit() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru");
        File newest = dirWithFile(root, "c_new", 2 * MB, 1);
        File middle = dirWithFile(root, "b_mid", 2 * MB, 2);
        File oldest = dirWithFile(root, "a_old", 2 * MB, 3);
        // A 3 MB plain file at the root, dated 10 days back, older than every directory.
        File plain = new File(root, "0_plain");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(new byte[(int) (3 * MB)]);
        }
        plain.setLastModified(System.currentTimeMillis() - 10 * 86400000L);

        // With limit 5 and directories only, entries are kept newest first: c_new gives 2 MB,
        // b_mid brings it to 4 MB, and a_old would reach 6 MB, so a_old is cleaned. totalSize
        // reports the 2 MB removed, and the older 3 MB plain file is untouched.
        CIPSStrategy.CleanResult result = LRUCleaner.cleanPath(root.getPath(), 5, true);

        assertTrue(newest.exists());
        assertTrue(middle.exists());
        assertFalse(oldest.exists());
        assertTrue(plain.exists());
        assertEquals(2 * MB, result.totalSize);
        assertEquals(1, result.cleanItems.size());
        assertEquals("a_old", result.cleanItems.get(0).name);
    }
}
