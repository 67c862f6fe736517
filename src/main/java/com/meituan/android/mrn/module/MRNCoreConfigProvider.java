/*
 * Registers MRNCorePackage as a global package under the biz name "mrn-core"; every call returns a
 * new one-element list holding a new package.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.config.IMRNConfigProvider;

import java.util.Collections;
import java.util.List;

/**
 * Adds the container's own modules to every page.
 */
public class MRNCoreConfigProvider extends IMRNConfigProvider {
    @Override
    public List<ReactPackage> getGlobalReactPackage() {
        return Collections.<ReactPackage>singletonList(new MRNCorePackage());
    }

    @Override
    public String getBizName() {
        return "mrn-core";
    }
}
