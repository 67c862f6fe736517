package com.meituan.banma.starfire.ui;

/**
 * Lets an object subscribe to activity results and later unsubscribe, for example around a single
 * capture.
 */
public interface ActivityResultRegistry {
    /**
     * Adds a new listener that can handle activity result
     *
     * @param listener The new listener
     */
    void addResultListener(ActivityResultListener listener);

    /**
     * Removes the handler previously added with {@link #addResultListener(ActivityResultListener)}
     */
    void removeResultListener(ActivityResultListener listener);
}
