/*
 * Mutable holder for a span of changed elements: its start index, its element count and a changed
 * flag, with a readable toString.
 */
package com.meituan.msc.mmpviews.list.cache.affect;

public final class AffectRange {
    // 变化的起始位置
    public int beginIndex;
    // 变化的元素数量
    public int count;
    // 变化状态
    public boolean changed;

    @Override
    public String toString() {
        return "AffectRange{" +
                "beginIndex=" + beginIndex +
                ", count=" + count +
                '}';
    }
}
