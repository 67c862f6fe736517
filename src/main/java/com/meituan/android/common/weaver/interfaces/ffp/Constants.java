package com.meituan.android.common.weaver.interfaces.ffp;

public class Constants {
    /**
     * View tag key whose value "ffp_placeholder_view" marks a placeholder image.
     */
    public static final int PLACEHOLDER_VIEW_KEY = 2131296710;
}
