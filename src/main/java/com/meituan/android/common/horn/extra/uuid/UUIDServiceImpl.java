/*
 * Wraps the GetUUID singleton behind IUUIDService: the two getUUID calls delegate synchronously or
 * through a callback. loadUUIDFromSelfCache reads the self cache once and registers a change
 * listener, then serves the cached value that the listener keeps current.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;

class UUIDServiceImpl implements IUUIDService {

    private volatile String mCurrentUUID;
    /**
     * Both fields are volatile so the unlocked fast path in loadUUIDFromSelfCache sees values
     * written under the lock.
     */
    private volatile boolean mUUIDRegistered = false;

    private final UUIDChangedListener mUUIDListener = new UUIDChangedListener() {
        @Override
        public void notifyChanged(String oldUUID, String newUUID) {
            // Runs only after loadUUIDFromSelfCache has registered this listener.
            mCurrentUUID = newUUID;
        }
    };

    @Override
    public String getUUID(@NonNull Context context) {
        return GetUUID.getInstance().getUUID(context);
    }

    @Override
    public void getUUID(@NonNull Context context, final IUUIDListener uuidListener) {
        GetUUID.getInstance().getUUID(context, new UUIDListener() {
            @Override
            public void notify(Context context1, String uuid) {
                if (uuidListener != null) {
                    uuidListener.notify(context1, uuid);
                }
            }
        });
    }

    @Override
    public String loadUUIDFromSelfCache(@NonNull Context context) {
        if (mUUIDRegistered) {
            return mCurrentUUID;
        }
        synchronized (this) {
            // The recheck under the lock ensures only the first caller loads the cache and
            // registers the listener.
            if (mUUIDRegistered) {
                return mCurrentUUID;
            }
            mCurrentUUID = GetUUID.getInstance().loadUUIDFromSelfCache(context, mUUIDListener);
            // Written after mCurrentUUID, so a fast-path reader that sees true also sees the
            // loaded value.
            mUUIDRegistered = true;
            return mCurrentUUID;
        }
    }
}
