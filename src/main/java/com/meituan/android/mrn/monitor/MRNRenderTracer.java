package com.meituan.android.mrn.monitor;

import com.facebook.react.log.b_2;

/**
 * The container's render tracer: a page's render cost (NativeLogger.logReactPageRenderCostTime,
 * the first-screen time) and, when a page exits, the nodes created for it go to the container's log.
 */
public class MRNRenderTracer implements b_2 {
    static final String TAG = "MRNRender";

    @Override
    public void a(String pageName, int costTime) {
        MRNLogger.log(TAG, "page " + pageName + " render cost " + costTime + " ms");
    }

    @Override
    public void a(String pageName, int jsCreatedCount, int nativeCreatedCount) {
        MRNLogger.log(TAG, "page " + pageName + " created js nodes " + jsCreatedCount + ", native nodes " + nativeCreatedCount);
    }
}
