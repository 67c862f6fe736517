/*
 * Face login screen that matches its parent except for the button style code it returns.
 */
package com.meituan.android.yoda.fragment;

public class FaceDetectionLoginFragment2 extends FaceDetectionLoginFragment {
    @Override
    int getButtonStyle() {
        return 109;
    }
}
