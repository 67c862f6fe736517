package com.meituan.android.common.horn.extra.sharkpush;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * A push channel that tells the config client to fetch a type again.
 */
public interface ISharkPushService {

    void init(@NonNull Context context);

    int registerPush(String key, ISharkPushListener listener);
}
