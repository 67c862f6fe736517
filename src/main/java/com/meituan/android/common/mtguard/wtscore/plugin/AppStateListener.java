/*
 * Callback pair for reacting to the app going to background or foreground.
 */
package com.meituan.android.common.mtguard.wtscore.plugin;

public interface AppStateListener {
    void onBackground();
    void onForeground();
}
