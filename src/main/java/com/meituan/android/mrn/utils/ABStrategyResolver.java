package com.meituan.android.mrn.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.abtestv2.ABTestFactory;

/**
 * Looks up the app's A/B test strategy of an experiment for a page.
 */
public class ABStrategyResolver {

    /**
     * The strategy the A/B test service assigned to exptCode, or null when there is none.
     */
    public static String resolve(Context context, String exptCode) {
        if (context == null || TextUtils.isEmpty(exptCode)) {
            return null;
        }
        return ABTestFactory.getInstance(context).getStrategy(exptCode);
    }
}
