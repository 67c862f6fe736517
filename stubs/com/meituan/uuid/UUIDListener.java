package com.meituan.uuid;

import android.content.Context;

/**
 * Part of the device-id library replacement (outside library): gets the id once known.
 */
public interface UUIDListener {

    void notify(Context context, String uuid);
}
