/*
 * Hosts a KnbCore in a support Fragment. The core is built in onCreate from the host activity and
 * receives each lifecycle, activity-result and permission callback. Resume and result callbacks
 * reach the core after the fragment's super call; pause, stop and destroy reach it before.
 */
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A KNB web page in a fragment. Its core {@code c} is made in onCreate; {@link #e()} opens urls in it.
 */
public class KNBWebFragment extends Fragment {

    protected KnbCore c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance; onCreateView and every forwarding callback below use c,
        // so none of them may run before this.
        c = new KnbCore(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = c.getView();
        // The core's view is reused when the fragment's view is recreated, so it is detached from
        // any old parent first; adding a view that still has a parent would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public KnbCore e() {
        return c;
    }

    @Override
    public void onResume() {
        super.onResume();
        c.onResume();
    }

    @Override
    public void onPause() {
        c.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        c.onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        c.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        c.onDestroy();
        super.onDestroy();
    }
}
