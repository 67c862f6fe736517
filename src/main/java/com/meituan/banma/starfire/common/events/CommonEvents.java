/*
 * Two immutable bus event types for page switching and loading state: one carries the Fragment
 * class to switch to, the other a single loading flag. Both fix their values in the constructor.
 */
package com.meituan.banma.starfire.common.events;

import android.support.v4.app.Fragment;

/**
 * 页面导航与加载状态的总线事件。
 */
public class CommonEvents {

    /**
     * 切换到给定的 Fragment 页面
     */
    public static class NavigationEvent {
        public final Class<? extends Fragment> fragmentClass;

        public NavigationEvent(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }
    }

    /**
     * 显示（true）或隐藏（false）加载状态
     */
    public static class LoadingEvent {
        public final boolean loading;

        public LoadingEvent(boolean loading) {
            this.loading = loading;
        }
    }
}
