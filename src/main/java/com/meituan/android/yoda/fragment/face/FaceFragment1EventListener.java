/*
 * Shared, stateless EventCallback that routes every onEvent call to the static
 * FaceDetectionSubFragment1.handleEvent; because it holds no fragment reference, one instance
 * serves all callers.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.interfaces.EventCallback;

final class FaceFragment1EventListener implements EventCallback {
    private static final FaceFragment1EventListener INSTANCE = new FaceFragment1EventListener();

    private FaceFragment1EventListener() {
    }

    public static EventCallback getInstance() {
        return INSTANCE;
    }

    @Override // com.meituan.android.yoda.interfaces.EventCallback
    public void onEvent() {
        FaceDetectionSubFragment1.handleEvent();
    }
}
