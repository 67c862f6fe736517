package com.meituan.android.yoda.plugins;

/**
 * A string the host app hands to the verification SDK (empty when it has none).
 */
public abstract class YodaStringPlugin {
    public abstract String getValue();
}
