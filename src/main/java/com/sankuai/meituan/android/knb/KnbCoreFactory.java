package com.sankuai.meituan.android.knb;

/**
 * Makes the core of a KNB page ({@link KnbCore}) for a host that builds it before it has an
 * activity: the host hands over the activity and arguments with
 * {@code KnbCore.a(Activity, Bundle)}.
 */
public class KnbCoreFactory {

    public static KnbCore create(int type) {
        return new KnbCore();
    }
}
