package com.meituan.msc.uimanager;

import android.view.View;
import android.view.ViewParent;

import javax.annotation.Nullable;

/**
 * Finds the error handler of a view: the nearest ancestor (or the view) that is one.
 */
public class UiExceptionHandlers {

    @Nullable
    public static UiExceptionHandler findHandler(View view) {
        if (view instanceof UiExceptionHandler) {
            return (UiExceptionHandler) view;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof UiExceptionHandler) {
                return (UiExceptionHandler) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
