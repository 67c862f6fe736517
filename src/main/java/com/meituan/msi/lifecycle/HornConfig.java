package com.meituan.msi.lifecycle;

/**
 * Marks an API whose behaviour is switched by remote config (see FeatureSwitch).
 */
public interface HornConfig {
}
