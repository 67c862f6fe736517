package com.meituan.banma.starfire.mrn.map;

import android.content.Context;

import com.meituan.android.mrn.component.map.c;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.t;

import java.io.File;

public class MrnMapConfig implements c {
    @Override
    public String b() {
        return null;
    }

    @Override
    public void a(String mapProvider, Context context, MTMap mtMap) {
    }

    @Override
    public t a(String mapProvider) {
        return null;
    }

    @Override
    public File a() {
        return null;
    }
}
