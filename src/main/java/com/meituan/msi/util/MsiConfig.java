package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

import java.util.List;

/**
 * MSI's settings kept under the Horn key "msi_config": how old (seconds) a screenshot may be to
 * count as just taken, the names that mark a screenshot (empty lists mean the built-in ones), and
 * which location address API to read.
 */
public class MsiConfig {

    private static final String HORN_KEY = "msi_config";
    private static final Gson GSON = new Gson();
    private static volatile MsiConfig instance;

    public int screenshotInterval = 10;
    public int legacyScreenshotInterval = 10;
    public List<String> screenshotKeywords;
    public List<String> oppoKeywords;
    public boolean useMtAddressApi = true;

    public static MsiConfig getInstance() {
        if (instance == null) {
            synchronized (MsiConfig.class) {
                if (instance == null) {
                    instance = parse(Horn.accessCache(HORN_KEY));
                    Horn.register(HORN_KEY, new HornCallback() {
                        @Override
                        public void onChanged(boolean enable, String content) {
                            if (enable) {
                                instance = parse(content);
                            }
                        }
                    });
                }
            }
        }
        return instance;
    }

    private static MsiConfig parse(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                MsiConfig config = GSON.fromJson(content, MsiConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (JsonParseException e) {
                MsiLogger.log("MsiConfig: bad config " + content);
            }
        }
        return new MsiConfig();
    }
}
