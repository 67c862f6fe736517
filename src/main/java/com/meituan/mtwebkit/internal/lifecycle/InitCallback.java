/*
 * Holds a completion hook whose onComplete receives an integer state and does nothing by default.
 */
package com.meituan.mtwebkit.internal.lifecycle;

public abstract class InitCallback {
    public void onComplete(int state) {

    }
}
