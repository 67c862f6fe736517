package com.meituan.msc.uimanager;

/**
 * Takes the errors the views under it raise while drawing.
 */
public interface UiExceptionHandler {
    void handleException(Throwable throwable);
}
