/*
 * Writes a string to the Android log in slices of at most 4000 characters: log cuts the text and
 * hands each slice to emit, which picks Log.d or Log.e from the LogLevel value.
 */
package com.meituan.android.common.utils.mtguard.MTGLog;

import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 按chunk打印log, 超过4000字符时按每段4000字符拆分打印
 */
public final class ChunkedLogger {

    private static void log(String TAG, String content) {
        log(TAG, content, LogLevel.DEBUG);
    }

    /**
     * Example: 9000 characters go out as [0,4000), [4000,8000) and [8000,9000), the last slice
     * clipped to length. Content of 4000 or fewer characters is emitted in one call.
     */
    static void log(String TAG, String content, int logLevel) {
        int length = content.length();
        if (length > 4000) {
            for (int start = 0; start < length; start += 4000) {
                int max = start + 4000;
                if (max >= length) {
                    emit(TAG, content.substring(start, length), logLevel);
                } else {
                    emit(TAG, content.substring(start, max), logLevel);
                }
            }
        } else {
            emit(TAG, content, logLevel);
        }
    }

    private static void emit(String tag, String content) {
        log(tag, content, LogLevel.ERROR);
    }

    private static void emit(String tag, String content, @LogLevel int logLevel) {
        switch (logLevel) {
            case LogLevel.DEBUG:
                Log.d(tag, content);
                break;
            case LogLevel.ERROR:
                Log.e(tag, content);
                break;
            // Any other level value is dropped without output.
            default:
                break;
        }
    }


    /**
     * Checked only at compile time; SOURCE retention leaves nothing at run time.
     */
    @IntDef({LogLevel.DEBUG, LogLevel.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface LogLevel {
        int DEBUG = 1;
        int ERROR = 1 + 1;
    }
}
