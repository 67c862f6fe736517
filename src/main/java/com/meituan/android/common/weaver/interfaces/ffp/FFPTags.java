package com.meituan.android.common.weaver.interfaces.ffp;

import java.util.Map;

/**
 * A page view that adds its own tags to the first-screen report.
 */
public interface FFPTags {

    Map<String, Object> ffpTags();
}
