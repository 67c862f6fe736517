package com.sankuai.meituan.switchtestenv;

/**
 * Told when the test environment was switched: isPushChanged is true when the selection was
 * cleared (back to the default test environment), false when an environment's URLs were applied.
 */
public interface SwitchTestEnvListener {

    void onEnvSwitched(boolean isPushChanged);
}
