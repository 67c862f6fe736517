/*
 * Implements LayoutTransition.TransitionListener with startTransition and endTransition bodies
 * that do nothing, giving a listener that ignores every transition event; a subclass can override
 * just one callback.
 */
package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * 空的LayoutTransition.TransitionListener
 */
public class EmptyTransitionListener implements LayoutTransition.TransitionListener {

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

    }
}
