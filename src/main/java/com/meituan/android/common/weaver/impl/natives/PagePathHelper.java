package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;

/**
 * The first-screen detection of one page: the activity it runs on and the page's switches (1 on,
 * 0 off) for the corrected detection rules, image checking and empty-text checking.
 */
public class PagePathHelper {
    private final Activity activity;
    private final int correctFfp;
    private final int detectImage;
    private final int detectEmptyText;

    public PagePathHelper(Activity activity, int correctFfp, int detectImage, int detectEmptyText) {
        this.activity = activity;
        this.correctFfp = correctFfp;
        this.detectImage = detectImage;
        this.detectEmptyText = detectEmptyText;
    }

    public Activity getActivity() {
        return activity;
    }

    public int correctFfp() {
        return correctFfp;
    }

    public int detectImage() {
        return detectImage;
    }

    public int detectEmptyText() {
        return detectEmptyText;
    }
}
