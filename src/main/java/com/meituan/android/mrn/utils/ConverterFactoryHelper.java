package com.meituan.android.mrn.utils;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;

/**
 * The converter the container's Retrofit clients read and write JSON bodies with.
 */
public class ConverterFactoryHelper {
    private static volatile Converter.Factory factory;

    public static Converter.Factory getFactory() {
        if (factory == null) {
            synchronized (ConverterFactoryHelper.class) {
                if (factory == null) {
                    factory = GsonConverterFactory.create();
                }
            }
        }
        return factory;
    }
}
