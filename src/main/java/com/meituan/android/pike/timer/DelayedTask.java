package com.meituan.android.pike.timer;

/**
 * A task that fires once its delay has passed.
 */
public class DelayedTask extends AbstractTask {
}
