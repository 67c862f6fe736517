package com.meituan.android.mrn.monitor;

import static org.junit.Assert.assertEquals;

import com.meituan.android.mrn.utils.BundleInfoUtils;
import com.meituan.banma.starfire.start.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MRNBridgeErrorBeanTest {

    static {
        Backend.get();
    }

    @Test
    public void knbBridgeErrorCarriesTheKnbPrefix() {
        String bundle = BundleInfoUtils.getBundleName();
        assertEquals("MrnKnbBridgeError." + bundle + ".getUserInfo",
                new MRNBridgeErrorBean("no user", "getUserInfo", true, "{}").subTag);
        assertEquals("MrnBridgeError." + bundle + ".getUserInfo",
                new MRNBridgeErrorBean("no user", "getUserInfo", false, "{}").subTag);
    }
}
