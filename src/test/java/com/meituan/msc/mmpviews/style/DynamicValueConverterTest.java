/*
 * Converts length props to physical pixels on a 360dp-wide xhdpi screen, density 2, so 750 rpx
 * span 720 px. Worked through: 100rpx is 96 px, 10px and the bare number 12 double to 20 and 24,
 * 0.1rpx is expected to become 1 px, and true gives 0.
 */
package com.meituan.msc.mmpviews.style;

import static org.junit.Assert.assertEquals;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicValueConverterTest {

    private MSCReadableMap props;

    @Before
    public void setUp() throws Exception {
        // The display metrics are loaded before any conversion, since the rpx results depend on
        // the screen width.
        DynamicValueConverter.initDisplayMetrics(RuntimeEnvironment.getApplication());
        props = new MSCReadableMap(new JSONObject(
                "{\"width\":\"100rpx\",\"height\":\"10px\",\"top\":12,\"hairline\":\"0.1rpx\","
                        + "\"flag\":true,\"margin\":[4,\"8px\",{\"a\":1}]}"));
    }

    @Test
    public void lengthPropsBecomePhysicalPixels() {
        assertEquals(96D, DynamicValueConverter.dynamicToPixels(props.getDynamic("width")), 0D);
        assertEquals(20D, DynamicValueConverter.dynamicToPixels(props.getDynamic("height")), 0.001D);
        assertEquals(24D, DynamicValueConverter.dynamicToPixels(props.getDynamic("top")), 0.001D);
        assertEquals(1D, DynamicValueConverter.dynamicToPixels(props.getDynamic("hairline")), 0D);
        assertEquals(0D, DynamicValueConverter.dynamicToPixels(props.getDynamic("flag")), 0D);

        // Array items convert one at a time: 4 and 8px give 8 and 16, and the map entry keeps the
        // Map type.
        ReadableArray margin = props.getArray("margin");
        assertEquals(3, margin.size());
        assertEquals(8D, DynamicValueConverter.dynamicToPixels(margin.getDynamic(0)), 0.001D);
        assertEquals(16D, DynamicValueConverter.dynamicToPixels(margin.getDynamic(1)), 0.001D);
        assertEquals(ReadableType.Map, margin.getType(2));
    }
}
