/*
 * Feeds the current wall-clock time into MRNFmpDebugView's Timeline from each b call while the
 * view is active.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.monitor.FmpDebugConfig;

public class FmpFrameCallback extends com.facebook.react.modules.core.a_2.a_3 {

    private MRNFmpDebugView view;
    private com.facebook.react.modules.core.a_2 choreographer;

    public FmpFrameCallback(MRNFmpDebugView view, com.facebook.react.modules.core.a_2 choreographer) {
        this.view = view;
        this.choreographer = choreographer;
        if (choreographer != null) {
            // Passes itself to the choreographer's a method at construction. A null choreographer
            // leaves it idle.
            choreographer.a(FmpFrameCallback.this);
        }
    }

    @Override
    public void b(long frameTimeNanos) {
        // With the FMP debug config off, or with no view or choreographer, nothing is refreshed or
        // handed back.
        if (!FmpDebugConfig.enabled || view == null || choreographer == null) {
            return;
        }

        view.setRealTime(System.currentTimeMillis());
        if (view.active) {
            // Hands itself back to a only while the view stays active. After deactivate this step
            // no longer runs.
            choreographer.a(FmpFrameCallback.this);
        }

    }
}
