/*
 * Holds small callback interfaces; LongCallback receives a single long value.
 */
package com.meituan.msc.modules.service;

public interface Callbacks {

    interface LongCallback {
        void onValue(long value);
    }

}
