/*
 * Fragment that only inflates the customer-service layout. All of its verification and result
 * callbacks are empty, so it never shows or hides progress and keeps no view references. Its page
 * tag is its own class name and its request code is 2147483646, one less than Integer.MAX_VALUE.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.retrofit.Error;

public final class CustomerServicesFragment extends BaseFragment {

    @Override
    String getPageTag() {
        return getClass().getName();
    }

    @Override
    int getRequestCode() {
        return 2147483646;
    }

    @Override
    protected int getVerifyType() {
        return 0;
    }

    @Override
    protected void onSuccess(String requestCode, String response) { }

    @Override
    protected void onSuccessResult(String requestCode, int statusCode, Bundle responseData) { }

    @Override
    protected void onFailureResult(String s, int i, Bundle bundle) { }

    @Override
    void releaseViews() { }

    @Override
    protected void onProcessed(String requestCode) {

    }

    @Override
    protected void onError(String requestCode, Error error) { }

    @Override
    protected void onStateChanged(boolean isNeedRetry) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a top-level instance is retained, since nested fragments cannot use
        // setRetainInstance.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No onViewCreated is overridden here, so this class wires no listeners onto the inflated
        // layout.
        return inflater.inflate(R.layout.yoda_fragment_customerservices, container, false);
    }


}
