package com.meituan.banma.nativecore;

import android.util.Log;

import com.meituan.banma.base.common.log.Logger2;

/**
 * INCLog over the app's Logger2.
 */
public class NCLogImpl implements INCLog {

    @Override
    public void log(int priority, String tag, String message) {
        switch (priority) {
            case Log.ERROR:
                Logger2.error(tag, message);
                break;
            case Log.WARN:
                Logger2.warn(tag, message);
                break;
            case Log.DEBUG:
                Logger2.debug(tag, (Object) message);
                break;
            default:
                Logger2.info(tag, (Object) message);
                break;
        }
    }

    @Override
    public void logThrowable(String tag, Throwable throwable) {
        Logger2.logThrowable(tag, throwable);
    }
}
