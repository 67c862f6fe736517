package com.meituan.msc.modules.devtools.automator;

/**
 * An automated test session driving the mini-program from a test server.
 */
public interface Automator {

    /**
     * Whether a session was asked for (its mocks then apply).
     */
    boolean isEnabled();

    /**
     * Whether the session is connected to its test server.
     */
    boolean isStarted();

    void stop();

    /**
     * Loads the script the session injects into each page and hands it to callback (null when there
     * is none).
     */
    void loadScript(AutomatorCallback callback);
}
