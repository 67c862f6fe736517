/*
 * Base fragment that inflates its view from getLayoutResId. When the view is created, it binds
 * ButterKnife fields and registers on the event bus. It undoes both when the view is destroyed, so
 * registration follows the view's lifetime, not the fragment's. onStart is wrapped between
 * ComponentHolder hooks, and the fragment becomes visible it is recorded in ActivityTracker.
 * Start-activity failures are logged instead of thrown.
 */
package com.meituan.banma.base.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.component.ComponentHolder;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    private Unbinder unbinder;

    private boolean resumed;

    /**
     * The default of 0 means no layout; onCreateView then returns null and the fragment has no
     * view.
     */
    protected int getLayoutResId() {
        return 0;
    }

    public void dismissProgressDialog() {
        // A missing host or one that is not a BaseActivity makes this a no-op, since instanceof is
        // false for null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = getLayoutResId();
        return resId != 0 ? inflater.inflate(resId, container, false) : null;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; a view recreated from the back stack
        // registers again.
        BusHolder.getBus().unregister(this);
        super.onDestroyView();
        // Null when onViewCreated never ran, for example when no view was created.
        if (unbinder != null) {
            unbinder.unbind();
        }
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        ComponentHolder.getInstance().onFragmentPreStart(this);
        super.onStart();
        ComponentHolder.getInstance().onFragmentPostStart(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        BusHolder.getBus().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is recorded, under the fragment's class name; recordActivity
        // drops consecutive repeats.
        if (isVisibleToUser) {
            ActivityTracker.recordActivity(this.getClass().getSimpleName());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            // Logged instead of thrown, so the caller cannot tell the start failed.
            Logger.logThrowable(TAG, e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.logThrowable(TAG, e);
        }
    }
}
