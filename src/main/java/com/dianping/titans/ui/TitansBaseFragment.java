/*
 * A support-library fragment that hands its lifecycle events, saved state, activity results and
 * permission results to a WebFragmentDelegate, which does the page work. The delegate is created
 * in onCreate, so every later callback depends on onCreate having run first. Subclasses can supply
 * a different delegate by overriding createDelegate.
 */
package com.dianping.titans.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.meituan.android.knb.WebFragmentDelegate;
import com.sankuai.meituan.android.knb.WebFragmentDelegateFactory;

public class TitansBaseFragment extends Fragment {

    protected WebFragmentDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createDelegate is called before delegate.onCreate, which receives the host activity and
        // the fragment's arguments bundle.
        delegate = createDelegate();
        delegate.onCreate(getActivity(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment inflates nothing itself; the view tree comes entirely from the delegate.
        return delegate.onCreateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // super runs first, then the delegate gets the same saved state bundle.
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the delegate receives the result; the superclass method is not called here.
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the delegate, without a call to super.
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected WebFragmentDelegate createDelegate() {
        // The default delegate comes from the factory with argument 0; overriding this method is
        // the way to swap it.
        return WebFragmentDelegateFactory.create(0);
    }
}
