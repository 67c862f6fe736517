/*
 * Shows a horizontal progress bar with an optional percent label beside it, and applies property
 * updates from the component bridge. createView stores the event dispatcher and calls applyParam,
 * as updateView does. applyParam first lets readParams copy new values into fields and raise three
 * dirty flags, then redraws only the height, progress or colors whose flag is set. When active is
 * on and the progress changed, a ValueAnimator moves the bar: its ProgressUpdateListener writes
 * each frame back through progressBar and setPercentText, and "onActiveEnd" is dispatched when it
 * finishes. Otherwise the final percent is shown at once.
 */
package com.meituan.msc.mmpviews.msiviews.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.util.UnitUtils;
import com.meituan.msi.util.NumberUtil;

@MsiComponent(name = "MSIProgress", docName = "MSIProgress", property = ProgressParam.class)
public class Progress extends LinearLayout implements IMsiComponent<ProgressParam> {

    /**
     * Package-private so ProgressUpdateListener can set its progress on each animation frame.
     */
    ProgressBar progressBar; // 进度条
    // 控制进度条大小
    private LinearLayout.LayoutParams progressBarParams;
    private TextView percentText; // 文本

    private GradientDrawable backgroundDrawable; // 背景
    private GradientDrawable progressDrawable; // 前景

    private EventDispatcher dispatcher;

    /**
     * Held so a new animation can cancel the running one, leaving only the latest animator driving
     * the bar.
     */
    private ValueAnimator progressAnimator; // 当前进度动画

    // =================================props===================================
    private int lastPercent = 0;
    private int percent = 0; // x% 的进度
    private boolean showInfo = false; // 显示 x%

    private float progressBorderRadius = 0; // 进度条圆角半径
    /**
     * In dp and converted to pixels for the bar height; readParams accepts only positive
     * replacements.
     */
    public int strokeWidth = 6; // 进度的线框宽度
    public int activeColor = 0xff09bb07; // 进度颜色-前景颜色
    public int progressBackgroundColor = 0xffebebeb; // 背景颜色
    public boolean active = false; // 是否执行进度增长的动画
    // 进度增长的类型，有两种：forwards 动画由零到 percent，时间为 percent * duration；backwards 动画由上次百分比到 percent，时间为两者差值 * duration
    public String activeMode = "backwards";
    // 指定进度增长动画每 % 所需毫秒数
    public long duration = 30;

    public int color = 0xff000000; // 百分比字符颜色
    public int progressFontSize = 16; // 百分比字符大小

    public String fontStyle;
    public String fontFamily;
    public String fontWeight;

    /**
     * All three flags start true, so the first applyParam sets the height, progress and drawables
     * even when no property differs from the defaults.
     */
    private boolean heightDirty = true;
    private boolean colorDirty = true;
    private boolean progressDirty = true;


    public Progress(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutParams linearParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        linearParam.gravity = Gravity.CENTER;
        setLayoutParams(linearParam);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        initProgressBar(context);
        initTextView(context);
    }

    private void initProgressBar(Context context) {
        // 初始化节点 (只设置了进度条高度)
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width 0 with weight 1 lets the bar take all horizontal space left after the wrap-content
        // label.
        progressBarParams = new LayoutParams(0, UnitUtils.dp(strokeWidth), 1);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);

        backgroundDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();

        addView(progressBar);
    }

    private void initTextView(Context context) {
        // 初始化节点，并设置放置的位置在进度条之后，布局为自然宽高，居中
        percentText = new TextView(context);
        percentText.setVisibility(GONE);
        percentText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the left margin is set, to 5 dp, to separate the label from the bar; the other
        // margins stay as the new params hold them.
        params.setMargins(UnitUtils.dp(5.0f), params.topMargin, params.rightMargin, params.bottomMargin);

        params.gravity = Gravity.CENTER;
        percentText.setLayoutParams(params);
        addView(percentText);
    }

    public void applyParam(ProgressParam param) {
        readParams(param);

        // The height is re-applied through setLayoutParams only when strokeWidth changed, so a
        // repeated update does not request a new layout.
        if (heightDirty) {
            progressBarParams.height = UnitUtils.dp(strokeWidth);
            progressBar.setLayoutParams(progressBarParams);
            heightDirty = false;
        }

        // The flag is cleared only when an animation starts; on the direct path it stays set, and
        // with active on but nothing changed the bar is simply set to percent again.
        if (active && progressDirty) { // 显示进度动画
            animateProgress();
            progressDirty = false;
        } else {
            progressBar.setProgress(percent);
            setPercentText(String.valueOf(percent));
        }

        // Must come after animateProgress, which reads lastPercent as the backwards start; e.g.
        // going from 20 to 50 animates 20→50 and then stores 50 as the next start.
        lastPercent = percent;

        // Colors and radius are rebuilt into a fresh LayerDrawable only when one of them changed.
        if (colorDirty) {
            updateDrawables();
            colorDirty = false;
        }
    }

    private void animateProgress() {
        int from;
        long animateDuration;
        // forwards restarts from 0, so percent 50 with duration 30 runs 1500 ms; backwards starts
        // at lastPercent, so 20 to 50 runs 30 × 30 = 900 ms.
        if (TextUtils.equals(activeMode, "forwards")) {
            from = 0;
            animateDuration = duration * percent; // 指定动画时间
        } else {
            from = lastPercent;
            animateDuration = duration * Math.abs(percent - lastPercent); // 指定动画时间
        }
        // If the old animator is still running, cancel also triggers its onAnimationEnd, so
        // onActiveEnd is dispatched for it as well.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, percent);
        progressAnimator = animator;
        animator.setDuration(animateDuration);
        animator.addUpdateListener(ProgressUpdateListener.create(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // dispatcher is set only in createView; without it the end event is dropped.
                if (dispatcher != null) {
                    dispatcher.dispatchEvent("onActiveEnd", null);
                }
            }
        });
        animator.start();
    }

    private void updateDrawables() {
        backgroundDrawable.setColor(progressBackgroundColor);
        backgroundDrawable.setCornerRadius(UnitUtils.dp(progressBorderRadius));

        progressDrawable.setColor(activeColor);
        progressDrawable.setCornerRadius(UnitUtils.dp(progressBorderRadius));

        // ProgressBar sets the level of the progress layer in proportion to progress, and this
        // ClipDrawable reveals that fraction from the left while the background layer stays whole.
        ClipDrawable clipProgressDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] drawables = {backgroundDrawable, clipProgressDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // ProgressBar looks layers up by these ids to decide which one follows the progress value.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Called on every animation frame and for direct updates; with showInfo off it only hides the
     * label and skips all styling.
     */
    void setPercentText(String per) {
        if (!showInfo) {
            percentText.setVisibility(GONE);
            return;
        }
        percentText.setText(per + "%");
        percentText.setVisibility(VISIBLE);

        // fontWeight is mapped to "bold" or "normal" for display; the stored value is kept as
        // given. For example, 700 maps to "bold" and 400 maps to "normal".
        if (fontWeight != null) {
            // 字体权重，不小于 500 时按 bold 处理，否则按 normal 处理
            float w = NumberUtil.parseFloat(fontWeight, 400.0f);
            String weightStyle = w >= 500.0f ? "bold" : "normal";
            applyFontStyle(weightStyle);
        }

        // Each setTypeface replaces the previous one, so style overrides weight, and a family
        // keeps the bold or italic style already applied.
        if (fontStyle != null) {
            applyFontStyle(fontStyle);
        }


        if (fontFamily != null) {
            Typeface current = percentText.getTypeface();
            percentText.setTypeface(Typeface.create(fontFamily, current != null ? current.getStyle() : Typeface.NORMAL));
        }

        // setTextSize(float) reads the value as scaled pixels (sp).
        percentText.setTextSize(progressFontSize);
        percentText.setTextColor(color);
    }

    /**
     * Unknown style strings leave the current typeface unchanged; a null argument would throw in
     * the string switch, so callers check for null first.
     */
    private void applyFontStyle(String fontStyle) {
        switch (fontStyle) {
            // italic 匹配的是斜体，normal 是正常的
            case "bold":
                percentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case "italic":
                percentText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case "normal":
                percentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            default:
                break;
        }
    }

    /**
     * A null param changes nothing, and applyParam then re-applies the current state.
     */
    private void readParams(ProgressParam param) {
        if (param == null) {
            return;
        }

        // 百分比进度
        if (param.percent != null && param.percent >= 0.0f && param.percent <= 100.0f) {
            if (param.percent.intValue() != percent) {
                percent = param.percent.intValue();
                progressDirty = true;
            }
        }
        if (param.showInfo != null) {
            showInfo = param.showInfo;
        }


        // 进度条线框宽度
        int width = (int) NumberUtil.parseFloat(param.strokeWidth, (float) strokeWidth);
        if (strokeWidth != width && width > 0) {
            strokeWidth = width;
            heightDirty = true;
        }

        // 进度条颜色 / 进度条颜色（进度条激活时）
        int progressActiveColor = ColorUtils.parseColorOrDefault(param.progressColor, activeColor);
        progressActiveColor = ColorUtils.parseColorOrDefault(param.activeColor, progressActiveColor);
        if (activeColor != progressActiveColor) {
            activeColor = progressActiveColor;
            colorDirty = true;
        }

        // 进度条外框圆弧半径
        float borderRadius = (float) NumberUtil.parseFloat(param.progressBorderRadius, progressBorderRadius);
        if (borderRadius != progressBorderRadius) {
            progressBorderRadius = borderRadius;
            colorDirty = true;
        }


        // 进度条背景色
        int progressBkgColor = ColorUtils.parseColorOrDefault(param.progressBackgroundColor, progressBackgroundColor);
        if (progressBkgColor != progressBackgroundColor) {
            progressBackgroundColor = progressBkgColor;
            colorDirty = true;
        }

        // 是否执行进度增长动画
        if (param.active != null && active != param.active) {
            active = param.active;
            progressDirty = true;
        }

        // 进度增长的type
        if (param.activeMode != null && !TextUtils.equals(activeMode, param.activeMode)) {
            activeMode = param.activeMode;
            progressDirty = true;
        }

        // 动画时长
        if (param.duration != null && param.duration > 0 && duration != param.duration) {
            duration = param.duration.longValue();
            progressDirty = true;
        }

        // ====================== 百分比文字的样式，颜色大小等 ======================
        // 百分比字符颜色
        color = ColorUtils.parseColorOrDefault(param.color, color);

        // 百分比字符大小
        int progressTextFontSize = (int) NumberUtil.parseInt(param.progressFontSize, progressFontSize);
        // A font size of 0 falls back to 16.
        progressFontSize = progressTextFontSize == 0 ? 16 : progressTextFontSize;
        // A null font field keeps the previous value, so a font setting cannot be cleared back to
        // null here.
        if (param.fontStyle != null) {
            fontStyle = param.fontStyle;
        }
        if (param.fontFamily != null) {
            fontFamily = param.fontFamily;
        }
        if (param.fontWeight != null) {
            fontWeight = param.fontWeight;
        }
    }


    @Override
    public View createView(String s, String s1, ProgressParam param, ApiContext apiContext) {
        // Stored before applyParam so an animation started there can report onActiveEnd.
        this.dispatcher = apiContext.getEventDispatcher();
        // The component id string must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        this.setId(Integer.parseInt(s));
        applyParam(param);
        return this;
    }

    @Override
    public boolean updateView(String s, String s1, ProgressParam param) {
        applyParam(param);
        return true;
    }
}
