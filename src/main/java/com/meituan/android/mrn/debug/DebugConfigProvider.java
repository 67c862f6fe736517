/*
 * Config provider for the biz name "mrn" that adds one DebugReactPackage to the global React
 * packages, built fresh on each call.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.config.IMRNConfigProvider;

import java.util.Collections;
import java.util.List;

public class DebugConfigProvider extends IMRNConfigProvider {
    @Override
    public List<ReactPackage> getGlobalReactPackage() {
        return Collections.<ReactPackage>singletonList(new DebugReactPackage());
    }

    @Override
    public String getBizName() {
        return "mrn";
    }
}
