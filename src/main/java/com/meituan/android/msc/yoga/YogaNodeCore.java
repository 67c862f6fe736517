package com.meituan.android.msc.yoga;

/**
 * Base of the node implementations that lay out through the flexbox engine.
 */
public abstract class YogaNodeCore extends YogaNodeJNIBase {
}
