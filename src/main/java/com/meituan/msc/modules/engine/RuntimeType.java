package com.meituan.msc.modules.engine;

/**
 * How the engine a container runs on came to be: created for the launch, taken from a preload of
 * the base library or of the mini-program, or kept alive after an earlier container closed.
 */
public enum RuntimeType {
    NEW,
    BASE_PRELOAD,
    BIZ_PRELOAD,
    KEEP_ALIVE
}
