/*
 * Holds a single simulated spend time, kept through code shrinking.
 */
package com.meituan.msc.dev.networkmock;

import android.support.annotation.Keep;

@Keep
class NetworkMockConfig {
    /**
     * 模拟耗时
     */
    long spendTime;

}
