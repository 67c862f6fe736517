package com.meituan.exit;

import android.app.ApplicationExitInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the exit-info upload SDK: sends the recorded exit (reason, importance, description,
 * memory, time) as one log through Babel, the app's report channel.
 */
public class ExitInfoUploader {

    private static final ExitInfoUploader INSTANCE = new ExitInfoUploader();

    public static ExitInfoUploader getInstance() {
        return INSTANCE;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void upload(ApplicationExitInfo info) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("process", info.getProcessName());
        fields.put("importance", info.getImportance());
        fields.put("description", info.getDescription());
        fields.put("pss", info.getPss());
        fields.put("rss", info.getRss());
        fields.put("timestamp", info.getTimestamp());
        Babel.logRT(new Log.Builder("")
                .tag("exit_info_upload")
                .value(info.getReason())
                .optional(fields)
                .build());
    }
}
