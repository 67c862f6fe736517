package com.meituan.android.common.locate.megrez.library.sensor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Errors of the inertial engine (a sensor that fails or stops sending): the last reason is kept
 * until the next start, and each new error is told to the listeners.
 */
public class ErrorProvider {

    public static final int ERROR_SENSOR_REGISTER_FAILED = 1;
    public static final int ERROR_SENSOR_DATA_TIMEOUT = 2;
    public static final int ERROR_ENGINE_DATA_REJECTED = 3;

    public interface ErrorHappenListener {
        void onNewErrorHappended(int errorCode);
    }

    private static final CopyOnWriteArrayList<ErrorHappenListener> sListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean sExceptionHappend;
    private static volatile int sReasonCode;

    public static void addListener(ErrorHappenListener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }

    /**
     * @return false when the object is not an ErrorHappenListener
     */
    public static boolean addListener(Object listener) {
        if (listener instanceof ErrorHappenListener) {
            addListener((ErrorHappenListener) listener);
            return true;
        }
        return false;
    }

    public static void removeListener(Object listener) {
        sListeners.remove(listener);
    }

    public static boolean isExceptionHappend() {
        return sExceptionHappend;
    }

    public static int getReasonCode() {
        return sReasonCode;
    }

    public static void notifyError(int errorCode) {
        sExceptionHappend = true;
        sReasonCode = errorCode;
        for (ErrorHappenListener listener : sListeners) {
            listener.onNewErrorHappended(errorCode);
        }
    }

    static void reset() {
        sExceptionHappend = false;
        sReasonCode = 0;
    }
}
