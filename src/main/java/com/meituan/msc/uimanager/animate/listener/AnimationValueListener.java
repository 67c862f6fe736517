package com.meituan.msc.uimanager.animate.listener;

/**
 * Receives timing progress for one property. The frame driver passes the property name as the tag
 * and times in seconds.
 */
public interface AnimationValueListener {

    /**
     * 动画开始前，将该属性的初始值发送出去
     * @param animatorTag 驱动标记
     */
    void setInitialValue(String animatorTag, double value);

    /**
     * 单次迭代完成后，将该属性的当前值发送出去
     * @param animatorTag 驱动标记
     */
    void setIterationValue(String animatorTag, double value);

    /**
     * 动画结束时，将该属性的最终值发送出去
     * @param animatorTag 驱动标记
     */
    void setFinalValue(String animatorTag, double value);
  }
