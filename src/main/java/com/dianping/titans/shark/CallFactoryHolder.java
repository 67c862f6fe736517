package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class CallFactoryHolder {

    /**
     * Static with no initializer, so getProvider returns null until a value is assigned.
     */
    private static CallFactoryProvider provider;

    public interface CallFactoryProvider {
        /**
         * 获取 CallFactory
         */
        RawCall.Factory getCallFactory();
    }

    public static CallFactoryProvider getProvider() {
        return provider;
    }
}
