/*
 * Hosts a SeekBar and an optional value label, mapping a double slider range with a step onto the
 * SeekBar's integer ticks. createView and updateView both go through applyParam: readParams copies
 * properties into fields and raises layoutDirty or textDirty, updateSeekBar recomputes the tick
 * count, snaps value to the step, tints the track and redraws the thumb, and updateValueText
 * formats the label. Drags arrive in onProgressChanged, which snaps the tick to a step, stores
 * value and dispatches "onChanging"; releasing the thumb dispatches "onChange". Both events carry
 * the value as a string from formatValue, the same format the label uses.
 */
package com.meituan.msc.mmpviews.msiviews.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meituan.msc.jse.bridge.DynamicFromObject;
import com.meituan.msc.mmpviews.style.ColorParser;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.util.UnitUtils;
import com.meituan.msi.util.NumberUtil;

import org.json.JSONObject;

import java.util.Locale;

@MsiComponent(docName = "MSISlider", name = "MSISlider", property = MSISliderParam.class)
public class MSISlider extends LinearLayout implements SeekBar.OnSeekBarChangeListener, IMsiComponent<MSISliderParam> {

    private SeekBar seekBar;
    private TextView valueText;

    /**
     * The SeekBar's own layer drawable; its progress and background layers are tinted in place,
     * and the same object is set back after each update.
     */
    private LayerDrawable progressLayer;
    private Drawable progressDrawable;
    private Drawable backgroundDrawable;

    private EventDispatcher dispatcher;

    // attr
    // 0-100
    public double minValue = 0;
    /**
     * Bounds, step and value are doubles; readParams accepts min and max only together, as an
     * ordered pair.
     */
    public double maxValue = 100;
    /**
     * Cached maxValue minus minValue, refreshed in updateSeekBar and used by onProgressChanged to
     * turn ticks back into values.
     */
    public double range = maxValue - minValue;
    /**
     * Number of SeekBar ticks: with a step below 1 it is the range scaled by the step's decimal
     * places, otherwise the range itself.
     */
    public int seekMax = 100;
    public double step = 1;

    public boolean disabled = false;
    //根据滑动取值
    public double currentValue = 0;
    /**
     * Slider value as last set by a property or a drag; updateSeekBar snaps it to the step but
     * leaves it unclamped, while the ticks and label are clamped.
     */
    public double value = 0;

    public int backgroundColor = ColorUtils.parseColor("#e9e9e9");
    public int activeColor = ColorUtils.parseColor("#1aad19");
    /**
     * Thumb diameter in dp, held between 12 and 28 by readParams.
     */
    public int blockSize = 28;
    public int blockColor = ColorUtils.parseColor("#ffffff");

    public boolean showValue = false;
    public int color = ColorUtils.parseColor("#8b8b8b");
    public String fontStyle;
    public String fontFamily;
    public String fontWeight;
    /**
     * Label size in pixels, not sp, since updateValueText passes COMPLEX_UNIT_PX.
     */
    public int fontSize = 16;

    /**
     * Reused for every thumb redraw; each redraw draws onto a new bitmap.
     */
    Paint thumbPaint = new Paint();
    Canvas thumbCanvas = new Canvas();

    /**
     * Both flags start true, so the first applyParam builds the track, thumb and label state.
     */
    private boolean layoutDirty = true;
    private boolean textDirty = true;


    public MSISlider(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        initSeekBar(context);
    }

    private void initSeekBar(Context context) {
        seekBar = new SeekBar(context);
        LayoutParams params = new LayoutParams(
                0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1
        );
        seekBar.setLayoutParams(params);
        //设置最大进度
        seekBar.setMax(seekMax);
        seekBar.setOnSeekBarChangeListener(this);

        // The cast requires the default progress drawable to be a LayerDrawable; its background
        // and progress layers are kept for tinting.
        progressLayer = (LayerDrawable) seekBar.getProgressDrawable();
        progressDrawable = progressLayer.findDrawableByLayerId(android.R.id.progress);
        backgroundDrawable = progressLayer.findDrawableByLayerId(android.R.id.background);

        // 实心圆形
        createThumb();

        // 把滑动条放到容器里
        addView(seekBar);
    }

    /**
     * Creates the label the first time it is needed; later calls return at once, so the view is
     * added only once.
     */
    private void initValueText(Context context) {
        if (valueText != null) {
            return;
        }

        valueText = new TextView(context);
        valueText.setSingleLine(true);
        valueText.setVisibility(GONE);
        valueText.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        valueText.setLayoutParams(params);
        addView(valueText);
    }

    @Override
    public View createView(String componentId, String namespace, MSISliderParam param, ApiContext apiContext) {
        this.dispatcher = apiContext.getEventDispatcher();
        // componentId must be a decimal integer or Integer.parseInt throws; the dispatcher is
        // stored first so drag events can be sent.
        this.setId(Integer.parseInt(componentId));
        applyParam(param);
        return this;
    }

    @Override
    public boolean updateView(String componentId, String namespace, MSISliderParam param) {
        applyParam(param);
        return true;
    }

    private void applyParam(MSISliderParam param) {
        readParams(param);

        if (layoutDirty) {
            updateSeekBar();
            layoutDirty = false;
        }
        if (textDirty) {
            updateValueText(value);
            textDirty = false;
        }
    }

    private void readParams(MSISliderParam param) {
        if (param == null) {
            return;
        }

        // 范围
        double newMin = minValue;
        double newMax = maxValue;
        double newValue = value;
        double newStep = step;

        double max = DynamicValueConverter.dynamicToNumber(new DynamicFromObject(param.max));
        if (param.max != null && max != maxValue) {
            newMax = max;
        }
        double min = DynamicValueConverter.dynamicToNumber(new DynamicFromObject(param.min));
        if (param.min != null && min != minValue) {
            newMin = min;
        }
        // Min and max are applied together only if ordered, so min 50 with max 10 rejects both;
        // since this also passes when nothing changed, any non-null param marks layout and text
        // dirty.
        if (newMin <= newMax) {
            minValue = newMin;
            maxValue = newMax;
            layoutDirty = true;
            textDirty = true;
        }

        // 步长
        double step = DynamicValueConverter.dynamicToNumber(new DynamicFromObject(param.step));
        // The step is made positive, capped at the range just accepted and replaced by 1 when near
        // zero: -0.5 gives 0.5, 50 over a 0–10 range gives 10, and 0 gives 1.
        if (param.step != null && step != this.step) {
            newStep = Math.abs(step);
            newStep = newStep > (maxValue - minValue) ? (maxValue - minValue) :
                    newStep < 1e-7 ? 1 : newStep;
            if (newStep != this.step) {
                this.step = newStep;
                layoutDirty = true;
                textDirty = true;
            }
        }

        // 进度值
        double value = DynamicValueConverter.dynamicToNumber(new DynamicFromObject(param.value));
        // Any given value is stored as is, even outside the range; it is snapped in updateSeekBar
        // and clamped only for the ticks and label.
        if (param.value != null) {
            newValue = value;
            this.value = newValue;
            layoutDirty = true;
            textDirty = true;
        }

        // disabled
        boolean disabled = DynamicValueConverter.isTruthy(new DynamicFromObject(param.disabled));
        if (param.disabled != null && disabled != this.disabled) {
            this.disabled = disabled;
            layoutDirty = true;
        }

        // ******************* 滑动条颜色 **********************
        // 背景 - 未激活部分
        int newBackgroundColor = parseColor(param.sliderBackgroundColor, this.backgroundColor);
        if (param.sliderBackgroundColor != null) {
            this.backgroundColor = newBackgroundColor;
            layoutDirty = true;
        }

        // 激活部分
        int newActiveColor = parseColor(param.activeColor, this.activeColor);
        if (param.activeColor != null) {
            this.activeColor = newActiveColor;
            layoutDirty = true;
        }

        // 滑动块 - 直径，限制在 12~28 之间
        int newBlockSize = (int) DynamicValueConverter.dynamicToNumber(new DynamicFromObject(param.blockSize));
        if (param.blockSize != null && newBlockSize != blockSize) {
            // The raw size is compared before clamping, so 40 against a current 28 clamps back to
            // 28 and changes nothing.
            newBlockSize = newBlockSize < 12 ? 12 :
                    newBlockSize > 28 ? 28 : newBlockSize;
            if (newBlockSize != this.blockSize) {
                this.blockSize = newBlockSize;
                layoutDirty = true;
            }
        }

        // 滑动块 - 颜色
        int newBlockColor = parseColor(param.blockColor, this.blockColor);
        // Unlike the other colors there is no null check, so only a parsed result that differs
        // from the current color marks the layout dirty.
        if (newBlockColor != this.blockColor) {
            this.blockColor = newBlockColor;
            layoutDirty = true;
        }

        // ******************* 文字显示 **********************
        boolean showValue = DynamicValueConverter.isTruthy(new DynamicFromObject(param.showValue));
        if (param.showValue != null && showValue != this.showValue) {
            this.showValue = showValue;
            textDirty = true;
        }

        Integer textColor = param.color;
        // The Integer is unboxed against the int field, so the comparison is by value.
        if (textColor != null && textColor != color) {
            color = textColor;
            textDirty = true;
        }

        Integer textFontSize = param.fontSize;
        if (textFontSize != null && textFontSize != fontSize) {
            fontSize = textFontSize;
            textDirty = true;
        }

        String textFontStyle = param.fontStyle;
        if (textFontStyle != null && !textFontStyle.equals(fontStyle)) {
            fontStyle = textFontStyle;
            textDirty = true;
        }

        String textFontFamily = param.fontFamily;
        if (textFontFamily != null && !textFontFamily.equals(fontFamily)) {
            fontFamily = textFontFamily;
            textDirty = true;
        }

        String textFontWeight = param.fontWeight;
        if (textFontWeight != null && !textFontWeight.equals(fontWeight)) {
            fontWeight = textFontWeight;
            textDirty = true;
        }
    }

    /**
     * A -1 from ColorParser and any exception both yield defaultColor, so a bad color string keeps
     * the current one.
     */
    private int parseColor(String colorStr, int defaultColor) {
        try {
            int color = ColorParser.parseColor(colorStr);
            return color == -1 ? defaultColor : color;
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Counts characters after the dot in String.valueOf: 0.25 gives 2, 0.1 gives 1, and 1.0 still
     * gives 1.
     */
    private int decimalPlaces(double value) {
        String valueStr = String.valueOf(value);
        int index = valueStr.indexOf(".");
        if (index < 0) {
            return 0;
        }
        return valueStr.length() - index - 1;
    }

    private void updateSeekBar() {
        // disabled
        seekBar.setEnabled(!disabled);


        // range = maxValue - minValue 滑动最大值减最小值
        range = this.maxValue - this.minValue;
        // 按步长的小数位数计算 SeekBar 的最大刻度
        int decimalPlaces = decimalPlaces(step);
        // Fractional steps scale the range into whole ticks, so 0 to 1 with step 0.1 has 1 decimal
        // place and seekMax 10; steps of 1 or more use one tick per unit, so 0 to 100 with step 5
        // gives 100 ticks, and the int cast truncates a range of 10.5 to 10.
        if (step < 1) {
            seekMax = (int) (range * Math.pow(10, decimalPlaces));
        } else if (step > 0){
            seekMax = (int) (range);
        }
        seekBar.setMax(seekMax);

        // 按步长校准当前值
        value = minValue + Math.round((value - minValue) / step) * step;
        // 校准progress，范围在0-seekMax，用于设置滑动条的构成颜色
        int tempProgress = (int) Math.round((value - minValue) / range * seekMax);
        // value was snapped above to the nearest step from minValue (0.34 with step 0.1 becomes
        // about 0.3, tick 3); the tick is clamped, so a value outside the range pins the thumb to
        // an end.
        int progress = Math.max(0, Math.min(seekMax, tempProgress));
        seekBar.setProgress(progress);
        // 设置滑动条的前后颜色
        progressDrawable.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        backgroundDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        // 更新到视图中
        seekBar.setProgressDrawable(progressLayer);


        // 重新绘制滑块
        createThumb();
    }

    private void createThumb() {

        thumbPaint.setColor(blockColor);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setShadowLayer(2f, 0f, 0f, Color.parseColor("#CCCCCC"));

        int size = UnitUtils.dp(blockSize);
        // The bitmap is 3 px wider than the circle to leave room for the 2 px shadow layer around
        // it.
        int canvasSize = size + 3;
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        thumbCanvas.setBitmap(bitmap);
        // CLEAR keeps the corners transparent so only the circle shows.
        thumbCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        thumbCanvas.drawCircle(canvasSize / 2f, canvasSize / 2f, size / 2f, thumbPaint);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // A fresh BitmapDrawable replaces the thumb on every layout update.
        seekBar.setThumb(drawable);
    }

    /**
     * Hidden when showValue is off; the label is created lazily the first time it is shown.
     */
    private void updateValueText(double value) {
        if (!showValue) {
            if (valueText != null) {
                valueText.setVisibility(GONE);
            }
            return;
        }

        initValueText(getContext());
        valueText.setVisibility(VISIBLE);

        // A font size of 0 or less leaves the previous text size and minimum width untouched.
        if (fontSize > 0) {
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            updateMinWidth();
        }

        // The shown value is clamped to min..max even when value lies outside.
        double curValue = value < minValue ? minValue : value;
        curValue = curValue > maxValue ? maxValue : curValue;
        setValueText(curValue);

        // Weight is applied first, then style, then family, so each later setting overrides or
        // builds on the earlier typeface, as in Progress.
        if (fontWeight != null) {
            // 字体权重，不小于 500 时按 bold 处理，否则按 normal 处理
            float w = NumberUtil.parseFloat(fontWeight, 400.0f);
            applyFontStyle(w >= 500.0f ? "bold" : "normal");
        }

        if (fontStyle != null) {
            applyFontStyle(fontStyle);
        }


        if (fontFamily != null) {
            Typeface current = valueText.getTypeface();
            valueText.setTypeface(Typeface.create(fontFamily, current != null ? current.getStyle() : Typeface.NORMAL));
        }
        valueText.setTextColor(color);
    }

    /**
     * Sets a minimum label width from the widest sample value so the layout does not shift while
     * dragging: the integer and fraction parts are each taken from whichever of min, max and step
     * is longest, so min 0.0, max 100.0 and step 0.5 measure "100.0".
     */
    private void updateMinWidth() {
        String[] minValues = String.valueOf(minValue).split("\\.");
        String[] maxValues = String.valueOf(maxValue).split("\\.");
        String[] stepValues = String.valueOf(step).split("\\.");

        int minWidth = measureText(longestString(minValues[0], maxValues[0], stepValues[0]) + "." + longestString(minValues[1], maxValues[1], stepValues[1]));
        // Adds one pixel when min or max is below 1e-13, which includes zero and negative bounds.
        if (minValue * 1e6 < 1e-7 || maxValue * 1e6 < 1e-7) {
            minWidth ++;
        }

        valueText.setMinWidth(minWidth);
    }

    /**
     * Measures with a plain Paint at the label's text size, ignoring its typeface, and rounds up
     * to whole pixels.
     */
    private int measureText(String text) {
        float fontSize = valueText.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * Ties go to the earliest argument.
     */
    private String longestString(String str1, String str2, String str3) {
        int length = Math.max(Math.max(str1.length(), str2.length()), str3.length());
        if (str1.length() == length) {
            return str1;
        } else if (str2.length() == length) {
            return str2;
        }
        return str3;
    }

    /**
     * Rounds to the step's decimal places and then strips trailing zeros and a trailing dot. Step
     * 0.25 with value 3.5 gives "3.50" → "3.5"; step 1.0 with value 42 gives "42.0" → "42".
     * String.format uses Locale.US.
     */
    private String formatValue(double value, double step) {
        String stepStr = String.valueOf(step);
        int decimalPlaces = 0;

        if (stepStr.contains(".")) {
            decimalPlaces = stepStr.length() - stepStr.indexOf(".") - 1;
        }

        // For finite steps String.valueOf always contains a dot, so at least one decimal is
        // formatted and the stripping below removes only fraction zeros: step 1.0 formats 100 as
        // "100.0", then "100." and then "100".
        String valueToDisplay =  String.format(Locale.US, "%." + decimalPlaces + "f", value);
        valueToDisplay = valueToDisplay.replaceAll("0+$", "");
        valueToDisplay = valueToDisplay.replaceAll("\\.$", "");
        return valueToDisplay;
    }

    private void setValueText(double value) {
        // 格式化数值，只保留与step相同的小数位数，小数位都是0时去除，步长为1时直接返回整数值
        String valueToDisplay = formatValue(value, step);
        valueText.setText(valueToDisplay);
    }

    private void applyFontStyle(String fontStyle) {
        switch (fontStyle) {
            // italic 匹配的是斜体，normal 是正常的
            case "bold":
                valueText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case "italic":
                valueText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case "normal":
                valueText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            default:
                break;
        }
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 更新滑块的文字信息。这里的Progress 是 0-seekMax 随滑块移动而变动
        if (!fromUser) {
            return;
        }
        // 计算出当前progress在minValue和maxValue范围内的实际值,并按step调整
        currentValue = minValue + Math.round((progress / (double) seekMax * range + minValue - minValue) / step) * step;
        value = currentValue;

        // When a step spans several ticks, the thumb is moved onto the step's tick (37 to 35);
        // that call re-enters this method with fromUser false.
        int adjustedProgress = (int) Math.round((currentValue - minValue) / range * seekMax);
        if (adjustedProgress != progress) {
            this.seekBar.setProgress(adjustedProgress);
        }


        if (dispatcher != null) {
            try {
                double newProgress = currentValue;
                // 如果maxValue减currentValue小于1e-7，使用maxValue
                if (maxValue - currentValue < 1e-7) {
                    newProgress = maxValue;
                }
                String valueToDisplay = formatValue(newProgress, step);
                JSONObject progressValue = new JSONObject();
                progressValue.put("value", valueToDisplay);
                dispatcher.dispatchEvent("onChanging", progressValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The label is updated only if it was ever created; a hidden label still gets the new
        // text.
        if (valueText != null) {
            setValueText(currentValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * currentValue is set only in onProgressChanged, so a touch without movement reports the last
     * dragged value. Dragging also updates the value field.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same max snapping and format as onChanging.
        if (dispatcher != null) {
            try {
                double newProgress = currentValue;
                if (maxValue - currentValue < 1e-7) {
                    newProgress = maxValue;
                }
                String valueToDisplay = formatValue(newProgress, step);
                JSONObject progressValue = new JSONObject();
                progressValue.put("value", valueToDisplay);
                dispatcher.dispatchEvent("onChange", progressValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
