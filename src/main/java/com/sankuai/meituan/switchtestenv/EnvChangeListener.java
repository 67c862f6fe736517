package com.sankuai.meituan.switchtestenv;

/**
 * Told when the list of environment groups was reloaded.
 */
interface EnvChangeListener {

    void onEnvChanged(boolean changed);
}
