package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.g.a_2;

public final class CallFactoryHolder {

    /**
     * Static with no initializer, so getProvider returns null until a value is assigned.
     */
    private static CallFactoryProvider provider;

    public interface CallFactoryProvider {
        /**
         * 获取 CallFactory
         */
        a_2.a_3 getCallFactory();
    }

    public static CallFactoryProvider getProvider() {
        return provider;
    }
}
