/*
 * Hands the fragment's UI and lifecycle to a KnbCore delegate. The delegate is built and
 * configured in onCreate with the host activity and the fragment arguments, which has to happen
 * before onCreateView asks it for the view. Each later lifecycle step, activity result and
 * permission result is then forwarded to it. Subclasses can supply a different delegate by
 * overriding the factory method.
 */
package com.meituan.banma.starfire.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.meituan.android.knb.KnbCoreFactory;
import com.sankuai.meituan.android.knb.KnbCore;

public class KnbCommonFragment extends BaseFragment {
    protected KnbCore knbDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must return a non-null delegate, because it is used at once; it is created once per
        // onCreate.
        knbDelegate = createKnbDelegate();
        knbDelegate.b(false);
        knbDelegate.c(false);
        // Gets the host activity and this fragment's arguments before any view is requested.
        knbDelegate.a(getActivity(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the delegate, not from getLayoutResId. If it is non-null,
        // BaseFragment.onViewCreated still binds it and registers with the bus.
        return knbDelegate.a(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then the delegate's matching call.
        knbDelegate.a();
    }

    @Override
    public void onResume() {
        super.onResume();
        knbDelegate.b();
    }

    @Override
    public void onPause() {
        super.onPause();
        knbDelegate.c();
    }

    @Override
    public void onStop() {
        super.onStop();
        knbDelegate.d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        knbDelegate.e();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and data go to the delegate unchanged.
        knbDelegate.a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        knbDelegate.a(requestCode, permissions, grantResults);
    }

    protected KnbCore createKnbDelegate() {
        // Default delegate; override to supply another KnbCore.
        return KnbCoreFactory.create(0);
    }
}
