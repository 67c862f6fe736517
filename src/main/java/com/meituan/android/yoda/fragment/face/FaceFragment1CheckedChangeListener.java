/*
 * Adapts a CompoundButton check-state change into a call on FaceDetectionSubFragment1's static
 * onCheckedChanged, passing the bound fragment, the button and the new checked state.
 */
package com.meituan.android.yoda.fragment.face;

import android.widget.CompoundButton;

final class FaceFragment1CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final FaceDetectionSubFragment1 fragment;

    private FaceFragment1CheckedChangeListener(FaceDetectionSubFragment1 fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new adapter bound to the given fragment; the private constructor forces
     * creation through here.
     */
    public static CompoundButton.OnCheckedChangeListener create(FaceDetectionSubFragment1 fragment) {
        return new FaceFragment1CheckedChangeListener(fragment);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        FaceDetectionSubFragment1.onCheckedChanged(fragment, compoundButton, z);
    }
}
