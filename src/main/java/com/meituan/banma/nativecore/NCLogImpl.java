/*
 * Maps an Android log priority to the matching Logger level and hands throwables to Logger
 * unchanged.
 */
package com.meituan.banma.nativecore;

import android.util.Log;

import com.meituan.banma.base.common.log.Logger;

/**
 * INCLog over the app's Logger.
 */
public class NCLogImpl implements INCLog {

    @Override
    public void log(int priority, String tag, String message) {
        switch (priority) {
            case Log.ERROR:
                Logger.error(tag, message);
                break;
            case Log.WARN:
                Logger.warn(tag, message);
                break;
            case Log.DEBUG:
                Logger.debug(tag, message);
                break;
            // Any priority other than ERROR, WARN or DEBUG, such as Log.VERBOSE or Log.ASSERT, is
            // logged at info level.
            default:
                Logger.info(tag, message);
                break;
        }
    }

    @Override
    public void logThrowable(String tag, Throwable throwable) {
        Logger.logThrowable(tag, throwable);
    }
}
