/*
 * Lists the React packages to load: the common bridge modules and the map package, which gets a
 * new MrnMapConfig each time getPackages runs.
 */
package com.meituan.banma.starfire.mrn.reactPackage;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.component.map.MRNMapPackage;
import com.meituan.banma.starfire.mrn.map.MrnMapConfig;

import java.util.Arrays;
import java.util.List;

public class MrnReactPackage implements com.meituan.android.mrn.PackageProvider {
    @Override
    public List<ReactPackage> getPackages() {
        return Arrays.asList(new ReactPackage[]{
                new CommonReactPackage(),
                new MRNMapPackage(new MrnMapConfig())
        });
    }
}
