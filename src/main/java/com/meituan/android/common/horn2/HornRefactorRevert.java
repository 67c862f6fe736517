/*
 * Switches between two code paths using a marker file at horn/stop under the app's files
 * directory, driven by the horn_refactor config. When constructed for the new path, a true enable
 * flag deletes the file. When constructed for the old path, a false flag creates it. The
 * constructor also hands the IHorn to HighPriorityProcessHelper.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.IHorn;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HornRefactorRevert {
    private final IHorn horn;
    private final Context context;
    private final boolean fromNew;

    public HornRefactorRevert(@NonNull IHorn horn, @NonNull Context context, boolean fromNew) {
        this.horn = horn;
        // Keeps the application context when there is one, and falls back to the given context
        // when it is null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        this.context = context;
        this.fromNew = fromNew;

        HighPriorityProcessHelper.updateIHorn(horn);
    }

    public void listenRevert() {
        horn.register("horn_refactor", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                // Disabled or empty content is ignored, and parse or file errors are printed and
                // swallowed.
                if (enable && !TextUtils.isEmpty(content)) {
                    try {
                        onFetchResult(content);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, queryConfig());
    }

    /**
     * Sends the last dot-separated part of the version name as lIndex; for example, 12.3.405 gives
     * 405. A non-numeric last part or any other error returns null instead of a map.
     */
    @VisibleForTesting
    Map<String, Object> queryConfig() {
        try {
            Map<String, Object> map = new HashMap<>();
            String versionName = Utils.getCurrentVersion(context).versionName;
            int lIndex = Integer.parseInt(versionName.substring(versionName.lastIndexOf('.') + 1));
            map.put("lIndex", lIndex);
            return map;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onFetchResult(String content) throws Throwable {
        JSONObject jsonObject = new JSONObject(content);
        // The enable key's value is used as stop and defaults to false when the key is absent.
        boolean stop = jsonObject.optBoolean("enable", false);

        if (fromNew && stop) {
            File file = getStopFile(context);
            if (file.exists()) {
                System.out.println("HORN_DEBUG: Horn revert to old logic");
                file.delete();
            }
        }

        if (!fromNew && !stop) {
            change2New(context);
        }
    }

    /**
     * Writes 1 into the marker file, creating parent directories first. Does nothing if the file
     * already exists.
     */
    public static void change2New(@NonNull Context context) {
        File file = HornRefactorRevert.getStopFile(context);
        if (file.exists()) {
            return;
        }

        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        System.out.println("HORN_DEBUG: Horn change to new logic ");
        FileUtils.writeFile(file, "1", false);
    }

    public static File getStopFile(@NonNull Context context) {
        return new File(context.getFilesDir(), "/horn/stop");
    }
}
