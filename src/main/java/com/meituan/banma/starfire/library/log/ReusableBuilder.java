package com.meituan.banma.starfire.library.log;

/**
 * 可重复使用的StringBuilder
 */
public class ReusableBuilder {

    private final StringBuilder builder;

    public ReusableBuilder(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public StringBuilder clearAndGet() {
        builder.setLength(0); //don't need reallocate internal char[], than create a new StringBuilder
        return builder;
    }

}
