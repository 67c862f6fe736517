package com.meituan.android.mrn.containerplugin.stage;

import com.meituan.android.mrn.containerplugin.base.LaunchOptions;
import com.meituan.android.mrn.engine.BundleVersionChecker;

/**
 * The stages of a container's life a plugin can take part in; a plugin implements the stage
 * interfaces it needs.
 */
public interface IContainerLifeCycleStage {

    /**
     * Runs when the container has found the page's bundle, before the page starts.
     */
    interface IContainerCreateStage extends IContainerLifeCycleStage {

        void onContainerCreate(CreateContext context);

        /**
         * What a plugin sees of the container being created: its launch options and the check the
         * installed bundle's version has to pass.
         */
        class CreateContext {
            private final LaunchOptions launchOptions;
            private final BundleVersionChecker versionChecker;

            public CreateContext(LaunchOptions launchOptions, BundleVersionChecker versionChecker) {
                this.launchOptions = launchOptions;
                this.versionChecker = versionChecker;
            }

            public LaunchOptions getLaunchOptions() {
                return launchOptions;
            }

            public BundleVersionChecker getVersionChecker() {
                return versionChecker;
            }
        }
    }
}
