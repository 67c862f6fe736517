/*
 * Read-only page status: lifecycle flags, URL, title, description, and the ready, finished and
 * loaded states.
 */
package com.sankuai.titans.protocol.core;

public interface PageState {
    LifecycleFlags getFlags();

    boolean isReady();

    String getUrl();

    String getTitle();

    String getDescription();

    boolean isFinished();

    boolean isLoaded();
}
