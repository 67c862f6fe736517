package com.dianping.titans.js;

import android.content.Context;

/**
 * The answer channel a native KNB capability gets: a handler waiting for a result of type T.
 */
public interface c_2<T> {

    void successCallback(T result);

    void failCallback(int code, String msg);

    Context getContext();

    void setOnDestroyListener(b_2 listener);

    /**
     * Told when the page of the waiting handler goes away.
     */
    interface b_2 {
        void a();
    }
}
