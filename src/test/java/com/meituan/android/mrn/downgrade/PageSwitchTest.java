package com.meituan.android.mrn.downgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageSwitchTest {

    static {
        Backend.get();
    }
    private CatalystInstanceImpl bridge;

    @Before
    public void openPage() throws Exception {
        StartDriver.confirmAgreement();
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_switch", "0.1.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=switch&mrn_component=main");
        MRNBaseActivity page = Robolectric.buildActivity(MRNBaseActivity.class, new Intent(Intent.ACTION_VIEW, uri))
                .setup().get();
        bridge = (CatalystInstanceImpl) page.getContainer().getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance();
        DowngradeConfigs.update("[{\"activity\":{"
                + "\"src\":\"starfire://banma.meituan.com/web?url=https://example.test/app/orders\","
                + "\"target\":\"starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=orders&mrn_component=main\"},"
                + "\"params\":{\"oid\":\"orderId\"}}]");
    }

    @Test
    public void webPageWithARuleSwitchesToItsReactPageWithRenamedParams() {
        ReadableArray result = (ReadableArray) bridge.callNativeMethod("MRNPageSwitch", "checkDowngrade",
                "starfire%3A%2F%2Fbanma.meituan.com%2Fweb",
                Collections.<String, Object>singletonMap("url", "https://example.test/app/orders?oid=7"));

        assertEquals(3, result.size());
        assertEquals("starfire://banma.meituan.com/mrn", result.getString(0));
        ReadableMap params = result.getMap(1);
        assertEquals("orders", params.getString("mrn_entry"));
        assertEquals("7", params.getString("orderId"));
        assertTrue(result.getBoolean(2));
    }

    @Test
    public void pageWithoutARuleStays() {
        ReadableArray result = (ReadableArray) bridge.callNativeMethod("MRNPageSwitch", "checkDowngrade",
                "starfire://banma.meituan.com/web",
                Collections.<String, Object>singletonMap("url", "https://example.test/app/settings"));

        assertEquals(0, result.size());
    }

    @Test
    public void ruleForThePageBundleApplies() {
        DowngradeConfigs.update("[{\"biz\":\"rn_banma_switch\",\"activity\":{"
                + "\"src\":\"starfire://banma.meituan.com/web?url=https://example.test/app/settings\","
                + "\"target\":\"starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=settings&mrn_component=main\"}}]");

        ReadableArray result = (ReadableArray) bridge.callNativeMethod("MRNPageSwitch", "checkDowngrade",
                "starfire://banma.meituan.com/web",
                Collections.<String, Object>singletonMap("url", "https://example.test/app/settings"));

        assertEquals(3, result.size());
        assertEquals("settings", result.getMap(1).getString("mrn_entry"));
    }
}
