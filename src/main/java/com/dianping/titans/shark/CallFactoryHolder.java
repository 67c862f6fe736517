package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class CallFactoryHolder {

    /**
     * Gives the app's default call factory, as the KNB Retrofit factory uses.
     */
    private static CallFactoryProvider provider = new CallFactoryProvider() {
        @Override
        public RawCall.Factory getCallFactory() {
            return com.meituan.android.callfactory.CallFactoryProvider.getCallFactory("defaultokhttp");
        }
    };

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
