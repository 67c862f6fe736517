package com.meituan.banma.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.banma.jarvis.config.AppInfo;
import com.meituan.banma.jarvis.config.CacheConfig;
import com.meituan.banma.jarvis.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JarvisTest {

    @Test
    public void cachedConfigWithinItsExpiryReachesTheProviderAtInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(new File(app.getFilesDir(), "jarvis"), "config.json");
        assertTrue(FileUtils.writeFile(cache, "{\"version\":3,\"configData\":{\"mapDegrade\":1}}", false));

        final CountDownLatch delivered = new CountDownLatch(1);
        final Map<String, Object> received = new HashMap<>();
        Jarvis.getInstance().setCacheConfig(new CacheConfig() {
            @Override
            public long getExpireSeconds() {
                return 180L;
            }

            @Override
            public int getRetryCount() {
                return 1;
            }
        });
        Jarvis.getInstance().init(app, new AppInfo() {
            @Override
            public int getVersionCode() {
                return 10;
            }

            @Override
            public Map<String, Object> getExtras() {
                return new HashMap<>();
            }
        }, new ConfigProvider() {
            @Override
            public void onConfigChanged(Map<String, Object> config) {
                received.putAll(config);
                delivered.countDown();
            }
        });

        assertTrue(delivered.await(10, TimeUnit.SECONDS));
        assertEquals(1.0, ((Number) received.get("mapDegrade")).doubleValue(), 0);
        assertEquals(10, com.meituan.banma.jarvis.config.JarvisConfig.getInstance().getVersionCode());
    }
}
