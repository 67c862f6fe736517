package com.meituan.msc.uimanager;

import android.view.View;

/**
 * An error raised while a native view of a page measured, laid out or drew itself.
 */
public class UiException extends RuntimeException {

    private final transient View mView;

    public UiException(String message, View view, Throwable cause) {
        super(message + (view == null ? "" : " (view " + view.getClass().getSimpleName() + " #" + view.getId() + ")"), cause);
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
