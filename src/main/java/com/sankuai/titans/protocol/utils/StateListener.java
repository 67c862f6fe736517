/*
 * Pair of start and stop callbacks; UrlListener extends it with a URL callback.
 */
package com.sankuai.titans.protocol.utils;

public interface StateListener {

    void onStart();

    void onStop();
}
