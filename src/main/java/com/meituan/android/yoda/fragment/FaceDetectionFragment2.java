/*
 * Same face detection fragment as its parent, overriding only the request code, which it returns
 * as 109.
 */
package com.meituan.android.yoda.fragment;

public class FaceDetectionFragment2 extends FaceDetectionFragment {

    @Override
    int getRequestCode() {
        return 109;
    }

}
