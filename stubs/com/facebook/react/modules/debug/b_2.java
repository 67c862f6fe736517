package com.facebook.react.modules.debug;

import com.facebook.react.bridge.ReactContext;

/**
 * React Native stand-in (outside code): the frame-rate counter as another build names its start,
 * b().
 */
public class b_2 extends b {
    public b_2(ReactContext reactContext) {
        super(reactContext);
    }

    public void b() {
        a();
    }
}
