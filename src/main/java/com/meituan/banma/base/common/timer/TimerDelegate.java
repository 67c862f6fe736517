/*
 * Empty marker type, stored by the dispatchers as their callback.
 */
package com.meituan.banma.base.common.timer;

public interface TimerDelegate {

}
