package com.meituan.msc.mmpviews.msiviews.progress;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Props sent by the front end. A null field leaves the current value unchanged. Sizes and colors
 * arrive as strings and are parsed in Progress.readParams.
 */
@MsiSupport
public class ProgressParam {
    public Boolean showInfo; // false（是否在进度条右侧显示百分比）
    public String strokeWidth; // 6（进度条线宽）

    public String progressColor; // 进度条颜色
    public String progressFontSize; // 百分比字符大小，默认 16

    // 进度条相关
    public String progressBorderRadius; // 进度条圆角半径（默认不圆角）
    public String progressBackgroundColor; // #EBEBEB（进度条背景色）
    public String activeColor; // #09BB07（已选择的进度条的颜色）

    // 动画相关
    public Float percent; // 百分比数字
    public Boolean active; // 是否执行进度增长动画
    // 动画类型：[backwards] 动画从之前的值进行到现在的 [percent]
    // 或者 [forwards] 动画从 0 进行到 [percent]
    public String activeMode;
    public Float duration; // 指定进度增长动画每 % 所需毫秒数

    // 百分比相关样式
    public String color; // 百分比字符颜色

    public String fontStyle; // 百分比字符样式，normal/bold/italic
    public String fontFamily; // 百分比字符字体
    public String fontWeight; // 百分比字符权重
}
