/*
 * The click does no work inline; it posts a RefreshRunnable to the fragment's main-looper handler,
 * so the dialog dismissal and prompt request run as a later main-thread message.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.view.View;

/**
 * 响应"再试一次"的{@link View.OnClickListener}
 *
 */
final class RetryClickListener implements View.OnClickListener {
    private final VoicePrintSubFragment2 fragment;

    private RetryClickListener(VoicePrintSubFragment2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(VoicePrintSubFragment2 fragment) {
        return new RetryClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        this.fragment.mainHandler.post(RefreshRunnable.create(fragment));
    }
}
