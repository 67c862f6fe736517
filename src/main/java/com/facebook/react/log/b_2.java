package com.facebook.react.log;

/**
 * Receives the render cost and node counts of React pages.
 */
public interface b_2 {
    void a(String pageName, int costTime);

    void a(String pageName, int jsCreatedCount, int nativeCreatedCount);
}
