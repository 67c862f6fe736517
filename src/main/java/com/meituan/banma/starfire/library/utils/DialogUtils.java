/*
 * Builds Android dialogs and shows or dismisses them only while the host Activity is still usable.
 * isContextAlive unwraps ContextWrapper layers down to an Activity and checks its lifecycle.
 * showDialog and dismissDialog consult it before touching the dialog and log failures instead of
 * throwing. showMessageDialog builds a one-button dialog and routes it through showDialog.
 */
package com.meituan.banma.starfire.library.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.meituan.banma.starfire.library.log.Logger;

public class DialogUtils {
    public static Dialog buildDialog(Context ctx, CharSequence title, CharSequence message, @StringRes int positiveRes, @StringRes int negtiveRes, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negtiveListener) {
        // Uses the support-library builder, unlike showMessageDialog, and only creates the dialog;
        // the caller still has to show it, for example through showDialog.
        return new android.support.v7.app.AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton(positiveRes, positiveListener).setNegativeButton(negtiveRes, negtiveListener).create();
    }

    public static void showMessageDialog(@NonNull Activity activity, String title, String message, DialogInterface.OnClickListener onConfirmListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("知道了", onConfirmListener);
            // Non-cancelable, so a back press or an outside tap cannot close it and only the
            // single confirm button does; any exception while building or showing is swallowed.
            builder.setCancelable(false);
            showDialog(builder.create());
        } catch (Exception ex) {
        }
    }

    public static boolean isContextAlive(Context context) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            // isDestroyed exists only from API 17, so older versions can check isFinishing alone.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                if(activity == null || activity.isFinishing()){
                    return false;
                }
            }else{
                if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                    return false;
                }
            }
            return true;
        }else if(context instanceof ContextWrapper){
            // Recurses through wrapper layers until it reaches an Activity; a chain ending in a
            // context that is neither an Activity nor a wrapper returns false, so no dialog is
            // shown for it.
            return isContextAlive(((ContextWrapper) context).getBaseContext());
        }else{
            return false;
        }
    }

    public static boolean showDialog(Dialog dialog) {
        if(dialog ==null){
            return false;
        }
        if(isContextAlive(dialog.getContext())){
            try{
                dialog.show();
                return true;
            }catch (Exception ex){
                Logger.log("Dialog","show dialog error "+ex.getMessage());
            }
        }
        return false;
    }

    public static boolean dismissDialog(Dialog dialog) {
        // Returns false without dismissing when the dialog is null, not showing, or its Activity
        // is finishing or destroyed; returns true only when dismiss ran without throwing.
        if(dialog!=null && dialog.isShowing() && isContextAlive(dialog.getContext())){
            try{
                dialog.dismiss();
                return true;
            }catch (Exception ex){
                Logger.log("Dialog","dismiss dialog error "+ex.getMessage());
            }
        }
        return false;
    }
}
