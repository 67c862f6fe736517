package com.google.zxing.client.android;

/**
 * Names the scanner's worker threads so they can be told apart.
 */
final class ThreadNamer {

    private ThreadNamer() {
    }

    static String nameFor(String task) {
        return "zxing-" + task;
    }
}
