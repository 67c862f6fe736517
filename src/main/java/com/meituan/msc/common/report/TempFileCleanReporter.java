/*
 * Reporter for temporary-file cleanup that sends one count event per cleaned directory. Each event
 * is tagged with the app id, the cleanup scene and the before, after and deleted sizes.
 */
package com.meituan.msc.common.report;

import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.storage.CleanupResult;

import java.util.Map;

public class TempFileCleanReporter extends MSCReporter {
    private TempFileCleanReporter() {
        // Every event built by this reporter takes on this sdkVersion parameter.
        putParam("sdkVersion", "1.60.403");
    }

    public static TempFileCleanReporter getInstance() {
        // Returns a new reporter on each call rather than a shared one.
        return new TempFileCleanReporter();
    }

    public void reportCleanedFiles(String mscAppId, String cleanPhase, Map<String, CleanupResult> results) {
        // An empty results map sends nothing. Each map key is sent as dirName, and cleanPhase is
        // sent under the key cleanScene.
        for (Map.Entry<String, CleanupResult> entry : results.entrySet()) {
            CleanupResult result = entry.getValue();
            ReportEvent event = createEvent("msc.temp.file.clean.count")
                    .putParam("mscAppId", mscAppId)
                    .putParam("cleanScene", cleanPhase)
                    .putParam("dirName", entry.getKey())
                    .putParam("totalSizeBeforeClean", result.totalSizeBeforeClean)
                    .putParam("totalSizeAfterClean", result.totalSizeAfterClean)
                    .putParam("cleanedSize", result.totalDeletedSize);
            event.report();
        }
    }
}
