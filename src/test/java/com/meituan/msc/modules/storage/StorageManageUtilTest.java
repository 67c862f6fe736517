/*
 * Tests StorageManageUtil and the temp-file clean report. One test merges a package clean result
 * with an attachment result. The others write files of chosen sizes and ages into an app's temp
 * and user directories, run getCacheDirs with a limit of 1, and check which files survive and what
 * the per-directory results or reported events say.
 */
package com.meituan.msc.modules.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.report.ReportListener;
import com.meituan.msc.common.report.TempFileCleanReporter;
import com.meituan.msc.common.utils.StoragePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The framework's clean result merges the package and attachment results (sizes summed, items
 * joined, strategy and limit of the first); trimming an app's directories deletes the oldest
 * temporary files over the limit, and in the user directory only the "tmp_" files; the clean report
 * gives each directory's size before and after and the size cleaned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageManageUtilTest {

    /**
     * One mebibyte, 1,048,576 bytes; the int product fits and widens to long.
     */
    private static final long MB = 1024 * 1024;

    @Test
    public void mergeSumsSizesAndJoinsItems() {
        // From the assertions, the first arguments are size, limit and strategy, followed by
        // package entries and attachment entries. The merge gives a total of 30 + 20 = 50, takes
        // strategy 4 and limit "80" from the first result, and lists p1 before a1.
        CIPSStrategy.CleanResult packages = StorageManageUtil.createStrategy(30, 80, 4,
                Collections.singletonList(StorageManageUtil.createEntry("p1", 30)), null);
        CIPSStrategy.CleanResult attachments = StorageManageUtil.createStrategy(20, 10, 5, null,
                Collections.singletonList(StorageManageUtil.createEntry("a1", 20)));

        CIPSStrategy.CleanResult merged = StorageManageUtil.mergeStrategies(packages, attachments);

        assertEquals(50, merged.totalSize);
        assertEquals(4, merged.strategy);
        assertEquals("80", merged.extras.get("limit"));
        assertEquals(2, merged.cleanItems.size());
        assertEquals("p1", merged.cleanItems.get(0).name);
        assertEquals("a1", merged.cleanItems.get(1).name);
        // When one side is null, the other result object itself is returned, not a copy.
        assertSame(packages, StorageManageUtil.mergeStrategies(packages, null));
        assertSame(attachments, StorageManageUtil.mergeStrategies(null, attachments));
    }

    /**
     * Writes size zero bytes, then sets the modification time ageMinutes in the past, at 60000 ms
     * per minute. The int cast keeps size below 2 GiB.
     */
    private static File file(File dir, String name, long size, long ageMinutes) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) size]);
        }
        file.setLastModified(System.currentTimeMillis() - ageMinutes * 60000L);
        return file;
    }

    @Test
    public void trimDeletesOldestFilesOverTheLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = StoragePathUtils.getAppDir(StoragePathUtils.getRootPath(context), "app1");
        File tempDir = StoragePathUtils.getTempDir(appDir);
        File usrDir = StoragePathUtils.getUsrDir(appDir);
        // Each directory gets an older and a newer 1 MB file, and the user directory also holds an
        // older 2 MB file without the "tmp_" prefix.
        File oldTemp = file(tempDir, "a", MB, 30);
        File newTemp = file(tempDir, "b", MB, 10);
        File oldUsrTmp = file(usrDir, "tmp_a", MB, 30);
        File newUsrTmp = file(usrDir, "tmp_b", MB, 10);
        File userFile = file(usrDir, "notes", 2 * MB, 60);

        // With limit 1, the older file of each pair is deleted. The 2 MB user file is both oldest
        // and largest yet survives, since only "tmp_" files in the user directory are trimmed.
        Map<String, CleanupResult> results = StorageManageUtil.getCacheDirs(context, "appLaunch", "app1", 1, 1);

        assertFalse(oldTemp.exists());
        assertTrue(newTemp.exists());
        assertFalse(oldUsrTmp.exists());
        assertTrue(newUsrTmp.exists());
        assertTrue(userFile.exists());
        // Temp lost 1 MB and usr lost one file.
        assertEquals(MB, results.get("temp").totalDeletedSize);
        assertEquals(1, results.get("usr").deletedFileCount);
    }

    @Test
    public void cleanReportCarriesSizesBeforeAndAfterOfEachDir() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = StoragePathUtils.getAppDir(StoragePathUtils.getRootPath(context), "app2");
        // The temp directory holds 3 MB, and removing the old 2 MB file leaves 1 MB. The user
        // directory holds one 1 MB tmp file, already within the limit, so nothing is cleaned
        // there.
        file(StoragePathUtils.getTempDir(appDir), "a", 2 * MB, 30);
        file(StoragePathUtils.getTempDir(appDir), "b", MB, 10);
        file(StoragePathUtils.getUsrDir(appDir), "tmp_a", MB, 10);
        final Map<String, Map<String, Object>> events = new HashMap<>();
        TempFileCleanReporter reporter = TempFileCleanReporter.getInstance();
        reporter.addListener(new ReportListener() {
            @Override
            public void onReport(ReportEvent event) {
                // Events are kept by dirName; a later event for the same directory replaces an
                // earlier one.
                events.put((String) event.getParams().get("dirName"), event.getParams());
            }
        });

        reporter.reportCleanedFiles("app2", "appLaunch", StorageManageUtil.getCacheDirs(context, "appLaunch", "app2", 1, 1));

        assertEquals(3 * MB, events.get("temp").get("totalSizeBeforeClean"));
        assertEquals(MB, events.get("temp").get("totalSizeAfterClean"));
        assertEquals(2 * MB, events.get("temp").get("cleanedSize"));
        assertEquals(MB, events.get("usr").get("totalSizeAfterClean"));
        // Written as 0L because the reported value is a boxed Long; a plain 0 would box to Integer
        // and not be equal.
        assertEquals(0L, events.get("usr").get("cleanedSize"));
    }
}
