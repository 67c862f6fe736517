/*
 * Paints a linear gradient, described by a GradientSpec, over the inset rectangle that the
 * ShellDrawable base hands to its fill and stroke hooks. Each hook builds a fresh Paint through
 * createGradientPaint, which turns the spec's start and end into pixel endpoints inside
 * getBounds(). Angle-based specs are centred on the box along the gradient angle; other specs are
 * scaled by the longer side. Pixel stops can optionally be converted to fractions. A Throwable
 * raised while painting is not rethrown: reportError can post it to the native-modules queue
 * thread together with the style, class and id of the shadow node found under viewId.
 */
package com.meituan.msc.mmpviews.shell.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.style.Gradients.GradientSpec;
import com.meituan.msc.mmpviews.style.Layouts.Layout;
import com.meituan.msc.mmpviews.style.Styles.Style;
import com.meituan.msc.uimanager.ShadowNode;

public class GradientBorderDrawable extends ShellDrawable {
    /**
     * Read on every paint and by scaleStops; it supplies the angle flag, the start and end points,
     * the colors, the stops and the stop units.
     */
    private final GradientSpec gradientSpec;

    /**
     * Used only by reportError, to resolve the shadow node whose style, class and id go into the
     * error message.
     */
    private final int viewId;
    /**
     * Errors are forwarded only when this is a ReactContext with a runtime delegate; in every
     * other case reportError drops them.
     */
    private final Context context;

    public GradientBorderDrawable(Context context, GradientSpec spec, @NonNull Style style, @NonNull Layout layout, int viewId) {
        super(style, layout);
        this.gradientSpec = spec;
        imageBased = false;
        this.context = context;
        this.viewId = viewId;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // All drawing goes through the inherited drawBackground; this class supplies only the
        // gradient behaviour of the fill and stroke hooks.
        drawBackground(canvas);
    }

    @Override
    protected void drawFill(@NonNull Canvas canvas, RectF inset) {
        try {
            // A new Paint and LinearGradient are built on every call. Catching Throwable means a
            // bad spec leaves this area unpainted instead of breaking the draw pass. Color and
            // stop arrays of different lengths are one such case, because Android's LinearGradient
            // rejects them.
            canvas.drawRect(inset, createGradientPaint());
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    protected void drawStroke(@NonNull Canvas canvas, RectF inset) {
        try {
            // This uses the same paint as the fill, and Paint keeps its default FILL style. The
            // whole inset rectangle is therefore filled here too, not only its outline.
            canvas.drawRect(inset, createGradientPaint());
        } catch (Throwable e) {
            reportError(e);
        }
    }

    private void reportError(final Throwable error) {
        if (!(context instanceof ReactContext)) {
            return;
        }
        final ReactContext reactContext = (ReactContext) context;
        if (reactContext.getRuntimeDelegate() == null) return;
        // The shadow-node lookup and the report run on the native-modules queue thread, not on the
        // drawing thread. If no node resolves for viewId, the exception has an empty message but
        // still wraps the caught error as its cause.
        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                ShadowNode shadowNode = reactContext.getUIImplementation().resolveShadowNode(viewId);
                StringBuilder builder = new StringBuilder();
                if (shadowNode != null) {
                    builder.append("style:").append(shadowNode.getStyle()).append("; ")
                            .append("class:").append(shadowNode.getClassName()).append("; ")
                            .append("id:").append(shadowNode.getIdAttribute());
                }
                reactContext.getRuntimeDelegate().handleException(new Exception(builder.toString(), error));
            }
        });
    }

    /**
     * 创建并返回一个线性渐变画笔。
     *
     * <p>该方法主要功能是根据{@link #gradientSpec}对象中定义的起点、终点、渐变色颜色以及停止点位置，创建一个用于绘制渐变的{@link Paint}对象。</p>
     *
     * @return 一个表示线性渐变的{@link Paint}对象。
     */
    private Paint createGradientPaint() {

        // Endpoints are computed with the origin at 0,0 in the bounds' own size; left and top only
        // serve to derive width and height.
        Rect bounds = getBounds(); // 获取绘制区域

        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        float startX, startY, endX, endY;

        // Angle based and axis aligned: the gradient spans the box through its center along that axis.
        // Other angle based: start and end become the feet of the perpendiculars from two opposite
        // corners onto a line of slope k through the box center. Example: 100x50 box, k = 1, end
        // right of and below start gives (12.5, -12.5) to (87.5, 62.5), which has its midpoint at
        // the center (50, 25).
        if (gradientSpec.isAngleBased() && gradientSpec.getStart().x == gradientSpec.getEnd().x) {
            // Start and end share x here, so only the vertical direction matters: a 100x50 box
            // whose end lies below its start gives (50, 0) to (50, 50).
            boolean down = gradientSpec.getEnd().y > gradientSpec.getStart().y;
            startX = endX = width / 2f;
            startY = down ? 0 : height;
            endY = down ? height : 0;
        } else if (gradientSpec.isAngleBased() && gradientSpec.getStart().y == gradientSpec.getEnd().y) {
            boolean right = gradientSpec.getEnd().x > gradientSpec.getStart().x;
            startY = endY = height / 2f;
            startX = right ? 0 : width;
            endX = right ? width : 0;
        } else if (gradientSpec.isAngleBased()) {
            // 根据起点与终点的斜率，计算渐变线在绘制区域上的起点与终点

            float k = (gradientSpec.getStart().y - gradientSpec.getEnd().y)
                    / (gradientSpec.getStart().x - gradientSpec.getEnd().x);

            // The first two branches exclude equal x and equal y, so k is finite and nonzero here,
            // and the divisions by k below rely on that.
            float hk_w = height * k;
            float k2_w = k * k * width;
            float k2 = k * k;

            float r = width;
            float d = height;

            // 按起点与终点的相对方向分别计算
            if (MSCRenderRealtimeConfig.isGradientDirectionFixEnabled()) {
                // With the realtime direction flag on, the formulas are chosen by where end lies
                // relative to start, so opposite directions along one slope swap start and end.
                if (gradientSpec.getEnd().x > gradientSpec.getStart().x) {
                    if (gradientSpec.getEnd().y > gradientSpec.getStart().y) {
                        startX = (k2_w - hk_w) / (k2 + 1) / 2;
                        startY = -(startX) / k;
                        endX = (2 * r + k2_w + hk_w) / (k2 + 1) / 2;
                        endY = d + (r / k) - (endX) / k;
                    } else {
                        startX = (hk_w + k2_w) / (k2 + 1) / 2;
                        startY = d - (startX) / k;
                        endX = (2 * r + k2_w - hk_w) / (k2 + 1) / 2;
                        endY = (r - endX) / k;
                    }
                } else {
                    if (gradientSpec.getEnd().y > gradientSpec.getStart().y) {
                        startX = (2 * r + k2_w - hk_w) / (k2 + 1) / 2;
                        startY = (r - (startX)) / k;
                        endX = (hk_w + k2_w) / (k2 + 1) / 2;
                        endY = d - (endX) / k;
                    } else {
                        startX = (2 * r + k2_w + hk_w) / (k2 + 1) / 2;
                        startY = d + (r / k) - (startX) / k;
                        endX = (k2_w - hk_w) / (k2 + 1) / 2;
                        endY = -(endX) / k;
                    }
                }
            } else {
                // With the flag off, only the sign of k picks the formulas, so both directions
                // along a slope get the same endpoints. On a 100x50 box, k = -1 gives (12.5, 62.5)
                // to (87.5, -12.5) and k = 1 gives (87.5, 62.5) to (12.5, -12.5).
                if (k < 0) {
                    startX = (hk_w + k2_w) / (k2 + 1) / 2;
                    startY = d - (startX) / k;
                    endX = (2 * r + k2_w - hk_w) / (k2 + 1) / 2;
                    endY = (r - endX) / k;
                } else {
                    startX = (2 * r + k2_w + hk_w) / (k2 + 1) / 2;
                    startY = d + (r / k) - (startX) / k;
                    endX = (k2_w - hk_w) / (k2 + 1) / 2;
                    endY = -(endX) / k;
                }
            }
        } else {
            // 假设值为 0,1，则需乘以大小
            int max = Math.max(height, width);
            // Every coordinate is multiplied by the longer side, so both axes use the same scale.
            // On a 200x100 box, start (0, 0) and end (1, 1) give (0, 0) to (200, 200).
            startX = gradientSpec.getStart().x * max;
            startY = gradientSpec.getStart().y * max;
            endX = gradientSpec.getEnd().x * max;
            endY = gradientSpec.getEnd().y * max;
        }

        //region 启用 px stop 配置时，需要将像素单位的 stop 转换为渐变线上的百分比
        Shader gradient;
        if (MSCRenderConfig.isLinearGradientPxEnabled()) {
            float[] resizedStopPercentage = new float[gradientSpec.getStops().length];
            int[] stopType = gradientSpec.getStopUnits();
            for (int i = 0; i < resizedStopPercentage.length; i++) {
                float stopPercentage = gradientSpec.getStops()[i];
                // A stop counts as pixels only when it is nonzero, has an entry in the units
                // array, and that entry is 0. A zero stop, or one past the end of the units array,
                // passes through unchanged.
                boolean isPixelUnit = stopPercentage != 0 && i < stopType.length && stopType[i] == 0;
                if (!isPixelUnit) {
                    resizedStopPercentage[i] = stopPercentage;
                    continue;
                }

                // 计算角度线的总长度，注意是角度线，不是box宽高的对角线
                float deltaX = gradientSpec.getStart().x - gradientSpec.getEnd().x;
                float deltaY = gradientSpec.getStart().y - gradientSpec.getEnd().y;
                // Start (0, 0.5) and end (1, 0.5) on a 200x100 box give a 200 px line, so a 50 px
                // stop becomes 0.25. A zero-length line keeps the raw value.
                float angleLineLength = (float) Math.sqrt(Math.pow(deltaX * width, 2)
                        + Math.pow(deltaY * height, 2));
                if (angleLineLength > 0) {
                    // 像素单位 -> 在角度线上的百分比
                    resizedStopPercentage[i] = stopPercentage / angleLineLength;
                } else {
                    // 兜底：不转换
                    resizedStopPercentage[i] = stopPercentage;
                }
            }
            // REPEAT tiling repeats the color ramp past the two endpoints instead of clamping to
            // the edge colors.
            gradient = new LinearGradient(startX, startY, endX, endY, gradientSpec.getColors(),
                    resizedStopPercentage, Shader.TileMode.REPEAT);
        } else {
            gradient = new LinearGradient(startX, startY, endX, endY, gradientSpec.getColors(),
                    gradientSpec.getStops(), Shader.TileMode.REPEAT);
        }
        //endregion

        Paint grandientPaint = new Paint();
        grandientPaint.setShader(gradient);
        return grandientPaint;

    }

    @Override
    protected float[] scaleStops() {
        float[] scaledStopPercentage = super.scaleStops();

        // Angle-based endpoints already span the box, so the inherited values are returned
        // unchanged.
        if (gradientSpec.isAngleBased()) {
            return scaledStopPercentage;    // 直接使用
        }

        // 长度不是 max 边，需按比例适配
        Rect bounds = getBounds();
        int w = bounds.right - bounds.left, h = bounds.bottom - bounds.top;
        // This balances the longer-side multiplication in createGradientPaint. On a 200x100 box,
        // index 1 is multiplied by 0.5; on a 100x200 box, index 0 is. When both sides are equal,
        // the factor is 1.
        if (w > h) {
            // 宽为长边，需要缩放 y 轴位置
            scaledStopPercentage[1] *= (float) h / w;
        } else {
            // 高为长边，需要缩放 x 轴位置
            scaledStopPercentage[0] *= (float) w / h;
        }

        return scaledStopPercentage;
    }
}
