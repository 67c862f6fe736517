package com.meituan.android.common.mtguard;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Stand-in for the security SDK's native bridge, a library that does not run here. It does the
 * plain view work its callers hand it: 13 answers the touch listener a view holds, 14 sets the
 * given listener on a view. The native detectors (11, 12) and the native cipher (30, 31) are not
 * present, so those calls, like any other command, answer null, which callers take as no result.
 */
public class NBridge {

    public static Object[] main3(int command, Object[] args) {
        switch (command) {
            case 13:
                return new Object[]{touchListenerOf((View) args[0])};
            case 14:
                ((View) args[0]).setOnTouchListener((View.OnTouchListener) args[1]);
                return new Object[]{0};
            default:
                return null;
        }
    }

    private static View.OnTouchListener touchListenerOf(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnTouchListener");
            listenerField.setAccessible(true);
            return (View.OnTouchListener) listenerField.get(info);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
