package com.meituan.android.mrn.container;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.engine.MRNInstance;

/**
 * A page the container runs: its bundle, component and launch options, the instance it runs on,
 * its delegate and host activity.
 */
public interface MRNContainer {
    String getBundleName();

    String getComponentName();

    Bundle getLaunchOptions();

    MRNInstance getMRNInstance();

    MRNContainerDelegate getDelegate();

    Activity getActivity();

    ReactRootView getReactRootView();
}
