/*
 * Retry step for VoicePrintSubFragment2: it closes the fragment's dialog and then requests a fresh
 * voice prompt. RetryClickListener posts it onto the main-thread handler.
 */
package com.meituan.android.yoda.fragment.voiceprint;

final class RefreshRunnable implements Runnable {
    private final VoicePrintSubFragment2 fragment;

    private RefreshRunnable(VoicePrintSubFragment2 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(VoicePrintSubFragment2 fragment) {
        return new RefreshRunnable(fragment);
    }

    public void run() {
        this.fragment.dialog.dismiss();
        this.fragment.requestVoicePrompt();
    }
}
