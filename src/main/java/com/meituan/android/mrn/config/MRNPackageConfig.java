/*
 * A ReactPackage that carries a business name, which ConfigProviderRegistry matches against
 * sub-package keys.
 */
package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

public interface MRNPackageConfig extends ReactPackage {

    String getBizName();
}
