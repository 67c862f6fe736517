/*
 * Inflates an optional layout for subclasses, then binds ButterKnife views and registers with the
 * shared message bus once that view exists. onDestroyView undoes both steps and hides the loading
 * indicator of a BaseActivity host. It also tracks whether the fragment is resumed, and logs
 * instead of throwing when starting an activity fails.
 */
package com.meituan.banma.starfire.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.starfire.common.bus.MessageBusHolder;
import com.meituan.banma.starfire.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    private Unbinder unbinder;
    /**
     * Set true in onResume and false in onPause, so it is true only while the fragment is resumed.
     */
    private boolean resumed;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A result of 0 (the default from getLayoutResId) gives a null view; the framework then
        // skips onViewCreated, so no ButterKnife binding or bus registration happens.
        int layoutResId = getLayoutResId();
        return layoutResId != 0 ? inflater.inflate(layoutResId, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        MessageBusHolder.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onViewCreated so the bus stops delivering to this fragment
        // once its views are gone.
        MessageBusHolder.getInstance().unregister(this);
        super.onDestroyView();

        // Stays null when no view was created, because onViewCreated never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Only a BaseActivity host has its loading indicator hidden; other hosts are left alone.
        hideActivityLoading();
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

    public void hideActivityLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any exception, such as having no activity to handle the intent, is logged and swallowed,
        // so the caller gets no signal that the start failed.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Subclasses return a layout resource here; 0 means no view.
     */
    protected int getLayoutResId() {
        return 0;
    }
}
