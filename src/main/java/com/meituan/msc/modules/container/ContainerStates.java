package com.meituan.msc.modules.container;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.support.annotation.Nullable;

/**
 * The process-wide state of the mini-program containers: whether one has been created yet (a
 * process that has shown none only runs preloads) and whether the app is in front.
 */
public final class ContainerStates {

    public static final com.meituan.msc.modules.container.ForegroundState foregroundState =
            com.meituan.msc.modules.container.ForegroundState.instance;

    private ContainerStates() {
    }

    public static final class PreloadState {

        private static volatile Lifecycle.State state = Lifecycle.State.INITIALIZED;

        private PreloadState() {
        }

        public static void onContainerCreated() {
            state = Lifecycle.State.CREATED;
        }

        /**
         * INITIALIZED until the first container of this process is created, CREATED after.
         */
        public static Lifecycle.State getLifecycle() {
            return state;
        }

        /**
         * Whether no container has been created in this process yet.
         */
        public static boolean isPreload() {
            return !state.isAtLeast(Lifecycle.State.CREATED);
        }
    }

    public static final class ForegroundState {

        private ForegroundState() {
        }

        public static boolean isForeground() {
            return foregroundState.isForeground();
        }

        @Nullable
        public static Activity getCurrentActivity() {
            return foregroundState.getCurrentActivity();
        }

        /**
         * The resumed activity, else the one that resumed last.
         */
        @Nullable
        public static Activity getTopActivity() {
            Activity current = foregroundState.getCurrentActivity();
            return current != null ? current : foregroundState.getLastResumeActivity();
        }
    }
}
