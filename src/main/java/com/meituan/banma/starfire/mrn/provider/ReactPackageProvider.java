package com.meituan.banma.starfire.mrn.provider;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.component.map.MRNMapPackage;
import com.meituan.banma.starfire.mrn.map.MapComponentProvider;

import java.util.Arrays;
import java.util.List;

public class ReactPackageProvider implements com.meituan.android.mrn.AppPackageProvider {
    @Override
    public List<ReactPackage> getPackages() {
        // Fixed-size list: the shared bridge package, then MRNMapPackage wrapping a new MapComponentProvider.
        return Arrays.asList(new CommonReactPackage(), new MRNMapPackage(new MapComponentProvider()));
    }
}
