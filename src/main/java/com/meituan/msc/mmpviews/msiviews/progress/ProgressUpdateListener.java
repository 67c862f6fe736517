/*
 * Relays each frame of Progress's ValueAnimator to that view, setting the bar and the percent
 * label together so both show the same integer.
 */
package com.meituan.msc.mmpviews.msiviews.progress;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final Progress progress;

    private ProgressUpdateListener(Progress progress) {
        this.progress = progress;
    }

    public static ValueAnimator.AnimatorUpdateListener create(Progress progress) {
        return new ProgressUpdateListener(progress);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt animators yield Integer values, unboxed here.
        int v = (int) animation.getAnimatedValue();
        progress.progressBar.setProgress(v);
        progress.setPercentText(String.valueOf(v));
    }
}
