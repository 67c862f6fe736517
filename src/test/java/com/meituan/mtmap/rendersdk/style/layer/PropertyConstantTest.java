/*
 * Formats a color under the German default locale, whose decimal separator is a comma, and
 * restores the previous locale in finally so later tests run unchanged.
 */
package com.meituan.mtmap.rendersdk.style.layer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class PropertyConstantTest {

    @Test
    public void rgbaStringKeepsADecimalPointUnderACommaLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 0x80FF0000 is alpha 0x80 (128) on pure red, and 128/255 gives 0.501961.
            assertEquals("rgba(255, 0, 0, 0.501961)", PropertyConstant.colorToRgbaString(0x80FF0000));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
