package com.sankuai.meituan.android.knb;

/**
 * Makes the core of a KNB page ({@link n}) for a host that builds it before it has an activity: the
 * host hands over the activity and arguments with {@code n.a(Activity, Bundle)}.
 */
public class m {

    public static n a(int type) {
        return new n();
    }
}
