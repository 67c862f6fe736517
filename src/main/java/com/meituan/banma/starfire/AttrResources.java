package com.meituan.banma.starfire;

/**
 * 自定义控件的 styleable 数组（取自 R.styleable），下标与 res/values 中声明的属性顺序一致。
 */
public final class AttrResources {

    private AttrResources() {
    }

    public static final class Styleable {
        /**
         * 0 settingDescription, 1 settingName, 2 settingShowArrow
         */
        public static final int[] DebugSettingsItemView = R.styleable.DebugSettingsItemView;

        private Styleable() {
        }
    }
}
