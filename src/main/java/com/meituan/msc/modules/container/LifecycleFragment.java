package com.meituan.msc.modules.container;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments shown next to mini-program widgets in a {@link LifecycleActivity}; the
 * support fragment gives them the host activity's lifecycle. Subclasses build their view with the
 * host activity at hand.
 */
public class LifecycleFragment extends Fragment {

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateView(getActivity(), container, inflater, savedInstanceState);
    }

    @Nullable
    protected View onCreateView(FragmentActivity activity, ViewGroup container, LayoutInflater inflater,
                                @Nullable Bundle savedInstanceState) {
        return null;
    }
}
