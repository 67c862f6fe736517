/*
 * Lets callers reach one debugger whether or not a panel is installed. getFFPDebugger falls back
 * to a shared no-op instance, so callers can use every hook without a null check. A subclass
 * installed in debuger overrides the hooks.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Debug hooks of first-screen detection. The base debugger shows nothing and only keeps the
 * sampling switches; a debug panel is installed through debuger.
 */
public class FFPDebugger {

    /**
     * Volatile, so a panel installed on one thread is seen by the others. Null means no panel.
     */
    public static volatile FFPDebugger debuger;

    /**
     * The fallback shared by every caller while debuger is null. Its sampling switches are
     * therefore common to all of those callers.
     */
    private static final FFPDebugger EMPTY = new FFPDebugger();

    private boolean fullSample;
    private boolean correctFFP;

    @NonNull
    public static FFPDebugger getFFPDebugger() {
        // Reads the field once, so a concurrent reset to null cannot make this return null.
        FFPDebugger debugger = debuger;
        return debugger != null ? debugger : EMPTY;
    }

    /**
     * True while a debug panel is installed.
     */
    public static boolean isDebug() {
        return debuger != null;
    }

    /**
     * This hook and those down to detectBlank do nothing here. Only a subclass gives them
     * behaviour.
     */
    public void setActivity(Activity activity) {
    }

    public void showResult(String result, long startTime) {
    }

    public void showResult(String result) {
    }

    public void showDebugView(Activity activity, Object... messages) {
    }

    public void hideDebugView(Activity activity) {
    }

    public void highLightView(Context context, HashSet<View> viewList) {
    }

    public void highLightUnstableView(Set<View> unstableViews) {
    }

    public void onStartActivity(long time) {
    }

    public void updateStartTime(long startMs) {
    }

    public void detectBlank(@NonNull PagePathHelper helper, boolean result, @Nullable Bitmap bitmap) {
    }

    /**
     * Always false in the base class, so blank-check debugging stays off without a panel.
     */
    public boolean isBlanksDebug() {
        return false;
    }

    public boolean isFullSample() {
        return fullSample;
    }

    public void setFullSample(boolean fullSample) {
        this.fullSample = fullSample;
    }

    public boolean correctFFP() {
        return correctFFP;
    }

    public void setCorrectFFP(boolean correctFFP) {
        this.correctFFP = correctFFP;
    }
}
