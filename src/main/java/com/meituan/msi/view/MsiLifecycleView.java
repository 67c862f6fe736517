package com.meituan.msi.view;

/**
 * An MSI component view that follows the life of the page hosting it.
 */
public interface MsiLifecycleView {

    void onCreate();

    void onResume();

    void onDestroy();
}
