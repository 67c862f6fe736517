/*
 * Reuses one StringBuilder: reset clears its contents, keeps its capacity and returns that same
 * builder.
 */
package com.meituan.banma.starfire.library.log;

public class ResettableStringBuilder {

    private final StringBuilder builder;

    public ResettableStringBuilder(int initialCapacity) {
        builder = new StringBuilder(initialCapacity);
    }

    public StringBuilder reset() {
        builder.setLength(0);
        return builder;
    }

}
