/*
 * Hosts a given view in a title-less dialog, using the LogBox theme, attached to the supplied
 * activity.
 */
package com.facebook.react.devsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.meituan.android.mrn.debug.R;

public class LogBoxDialog extends Dialog {
    public LogBoxDialog(Activity activity, View view) {
        super(activity, R.style.Theme_Catalyst_LogBox);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }
}
