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
public class Config2 {

    private static final String HORN_KEY = "msi_config";
    private static final Gson GSON = new Gson();
    private static volatile Config2 instance;

    public int screenshotInterval = 10;
    public int legacyScreenshotInterval = 10;
    public List<String> screenshotKeywords;
    public List<String> oppoKeywords;
    public boolean useMtAddressApi = true;

    public static Config2 getInstance() {
        if (instance == null) {
            synchronized (Config2.class) {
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

    private static Config2 parse(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                Config2 config = GSON.fromJson(content, Config2.class);
                if (config != null) {
                    return config;
                }
            } catch (JsonParseException e) {
                MsiLogger.log("Config2: bad config " + content);
            }
        }
        return new Config2();
    }
}
