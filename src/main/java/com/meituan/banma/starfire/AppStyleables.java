/*
 * Groups the styleable attribute arrays of two custom views, each in its own holder class that
 * points at the matching R.styleable array; neither the outer class nor the inner classes can be
 * instantiated.
 */
package com.meituan.banma.starfire;

/**
 * 自定义控件的 styleable 数组（取自 R.styleable），下标与 res/values 中声明的属性顺序一致。
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class ViewPagerDotIndicatorStyleables {
        public static final int[] ViewPagerDotIndicator = R.styleable.ViewPagerDotIndicator;

        private ViewPagerDotIndicatorStyleables() {
        }
    }

    public static final class PagerIndicatorStyleables {
        public static final int[] PagerIndicatorView = R.styleable.StarfirePagerIndicatorView;

        private PagerIndicatorStyleables() {
        }
    }
}
