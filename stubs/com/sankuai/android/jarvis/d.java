package com.sankuai.android.jarvis;

/**
 * Jarvis thread-pool library's host configuration (shortened name as the app uses it): a gives
 * the reporter pool events go to, b whether debug checks are on.
 */
public abstract class d {

    protected abstract b_2 a();

    protected abstract boolean b();
}
