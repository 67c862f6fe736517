/*
 * Checks the colours a new TitleBarConfig reports: the subtitle and divider match their hex
 * strings, and the title colour is -1.
 */
package com.dianping.titans.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A default title bar config answers the colours its constructor sets.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarConfigTest {

    @Test
    public void defaultConfigAnswersItsSubtitleAndDividerColors() {
        TitleBarConfig config = new TitleBarConfig();

        // Color.parseColor turns a six-digit hex string into an ARGB int, so both sides are
        // compared as ints.
        assertEquals(Color.parseColor("#999999"), config.getSubtitleColor());
        assertEquals(Color.parseColor("#f0f0f0"), config.getDividerColor());
        assertEquals(-1, config.getTitleColor());
    }
}
