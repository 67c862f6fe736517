package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The device id the config client sends with its requests.
 */
public interface IUUIDService {

    String getUUID(@NonNull Context context);

    void getUUID(@NonNull Context context, IUUIDListener listener);

    String loadUUIDFromSelfCache(@NonNull Context context);
}
