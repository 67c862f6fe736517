package com.facebook.react.log;

import android.os.SystemClock;

/**
 * Times a React page's first screen: from the start of the page's app until the user first
 * touches it. That time goes once to the render tracer ({@link e}) under the page name.
 */
public class a {
    private final String pageName;
    private final long startTime;
    private boolean reported;

    public a(String pageName) {
        this.pageName = pageName;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * The user touched the page: the first-screen time ends here.
     */
    public void a() {
        if (reported) {
            return;
        }
        reported = true;
        b_2 tracer = e.a().b();
        if (tracer != null) {
            tracer.a(pageName, (int) (SystemClock.elapsedRealtime() - startTime));
        }
    }
}
