/*
 * Turns an SVG-style list of path commands, received as a ReadableMap, into an Android Path and
 * intersects a Canvas clip with it. parsePath reads the "path" array into PathSegment objects.
 * clipCanvas guards against empty input and reports failures through the ReactContext runtime
 * delegate. buildClipPath walks the segments, converting coordinates from dp to px and tracking
 * three points: the current point, the last control point and the subpath start. Elliptical arcs
 * go through addArc, which uses computeArcCenter, pointAtAngle and angleBetween to turn endpoint
 * form into the oval, start angle and sweep that Path.arcTo takes.
 */
package com.meituan.msc.mmpviews.shell.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.uimanager.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static, and buildClipPath keeps its cursor points as locals, so separate calls
 * share no state.
 */
public class PathClipper {

    /**
     * Returns null when the map is null, lacks a "path" key, or holds a null array. Otherwise it
     * returns a list, possibly empty, with one PathSegment for each entry that has both a type and
     * a points array. Null entries are skipped. Point counts are not checked here; buildClipPath
     * skips any segment whose count is wrong.
     */
    public static List<PathSegment> parsePath(ReadableMap arguments) {
        if (arguments != null && arguments.hasKey("path")) {
            ReadableArray segments = arguments.getArray("path");
            if (segments == null) {
                return null;
            }

            List<PathSegment> result = new ArrayList<>();
            for (int i = 0, len = segments.size(); i < len; i++) {
                ReadableMap segment = segments.getMap(i);
                String type = null;
                if (segment == null) {
                    continue;
                }
                if (segment.hasKey("type")) {
                    type = segment.getString("type");
                }

                ReadableArray rawPoints = null;
                if (segment.hasKey("points")) {
                    rawPoints = segment.getArray("points");
                }

                if (type == null || rawPoints == null ) {
                    continue;
                }

                PathSegment parsed = new PathSegment(type);
                // Points are copied in order as raw numbers, still in dp; conversion to pixels
                // happens in buildClipPath.
                parsed.points = new double[rawPoints.size()];
                for (int pos = 0, posLen = rawPoints.size(); pos < posLen; pos++) {
                    parsed.points[pos] = rawPoints.getDouble(pos);
                }

                result.add(parsed);
            }
            return result;
        }
        return null;
    }

    public static void clipCanvas(Context context, Canvas canvas, List<PathSegment> pathSegments) {
        // Null or empty input leaves the canvas clip untouched.
        if (pathSegments == null || pathSegments.size() <= 0) {
            return;
        }

        // 尝试构建 Path 进行裁剪
        try {
            // A Throwable from building or clipping is caught here, so the clip is not applied.
            // The error is forwarded to the runtime delegate only when context is a ReactContext.
            buildClipPath(canvas, pathSegments);
        } catch (Throwable e) {
            // 异常监听
            if (context instanceof ReactContext) {
                ReactContext reactContext = (ReactContext) context;
                reactContext.getRuntimeDelegate().handleException(new Exception(e));
            }
        }

    }

    private static void buildClipPath(Canvas canvas, List<PathSegment> pathSegments) {
        Path path = new Path();
        path.reset();

        // SVG 指令中，绝对值指令为绝对坐标，相对值指令为相对坐标。为此，我们需要记录当前点与控制点
        // 1. 当前点
        PathPoint current = new PathPoint(0, 0);
        // 2. 当前控制点：用于决定如何进行曲率生长（由于曲率生长需要控制点存在）。每次行为执行后，都需要刷新控制点
        PathPoint c = new PathPoint(0, 0);
        // 3. 当前子路径起点：闭合后当前点回到此处
        PathPoint subpathStart = new PathPoint(0, 0);

        String type;
        double[] p; // points

        // Each type must be non-null, which parsePath guarantees, because a switch on a null
        // String throws. Types matching no case are ignored, and so are segments with the wrong
        // number of points.
        for (PathSegment item : pathSegments) {
            type = item.type;
            p = item.points;

            switch (type) {
                // 绝对值指令。会改变控制点位置
                /*
                格式：M x y
                直接：M 30 100
                转dp：M 10dp 33.33dp
                 */
                case "M":
                    if (p.length != 2) {
                        break;
                    }

                    // Absolute M resets all three cursors. A following z therefore returns here,
                    // and a following S or T reflects around this point itself, which makes its
                    // first control point equal to it.
                    float px = PixelUtil.dpToPx(p[0]),
                            py = PixelUtil.dpToPx(p[1]);

                    path.moveTo(px, py);
                    current.set(px, py);
                    subpathStart.set(px, py);
                    c.set(px, py);
                    break;
                // 相对值指令
                /*
                格式：m dx dy
                直接：m 30 100
                转dp：m 10dp 33.33dp
                 */
                case "m":
                    if (p.length != 2) {
                        break;
                    }

                    float m_x = PixelUtil.dpToPx(p[0]),
                            m_y = PixelUtil.dpToPx(p[1]);

                    // rMoveTo is relative to the Path's own last point, and current mirrors it:
                    // current (10, 10) plus m 5 5 in px moves both to (15, 15).
                    path.rMoveTo(m_x, m_y);
                    current.set(current.x + m_x, current.y + m_y);
                    subpathStart.set(current.x, current.y);
                    c.set(current.x, current.y);
                    break;
                /*
                格式：L x y        20 30
                说明：此命令会绘制一条当前点到(x, y)的线段。(x, y) 会成为新的当前点。
                 */
                case "L":
                    if (p.length != 2) {
                        break;
                    }

                    float l_x = PixelUtil.dpToPx(p[0]),
                            l_y = PixelUtil.dpToPx(p[1]);

                    // Line commands set the control point to the new end point, so a following S
                    // or T gets no reflected tangent.
                    path.lineTo(l_x, l_y);
                    current.set(l_x, l_y);
                    c.set(l_x, l_y);
                    break;
                /*
                格式：l dx dy        20dp
                说明：此命令会绘制一条当前点到(cx + dx, cy + dy)的线段。(cx + dx, cy + dy) 会成为新的当前点。
                 */
                case "l":
                    if (p.length != 2) {
                        break;
                    }

                    float l_dx = PixelUtil.dpToPx(p[0]),
                            l_dy = PixelUtil.dpToPx(p[1]);

                    path.rLineTo(l_dx, l_dy);
                    current.set(current.x + l_dx, current.y + l_dy);
                    c.set(current.x, current.y);
                    break;
                /*
                格式：H x        20
                说明：此命令会绘制一条当前点到(x, cy)的线段。(x, cy) 会成为新的当前点。
                 */
                case "H":
                    if (p.length != 1) {
                        break;
                    }

                    float h_x = PixelUtil.dpToPx(p[0]);

                    // Absolute H is issued as a relative line from the tracked current point.
                    // Current (30, 40) and H 100 px give rLineTo(70, 0), which is correct only
                    // while current matches the Path's last point.
                    path.rLineTo(h_x - current.x, 0);
                    current.set(h_x, current.y);
                    c.set(h_x, current.y);
                    break;
                /*
                格式：h dx        20dp
                说明：此命令会绘制一条当前点到(cx + dx, cy)的线段。(cx + dx, cy) 会成为新的当前点。
                 */
                case "h":
                    if (p.length != 1) {
                        break;
                    }

                    float h_dx = PixelUtil.dpToPx(p[0]);

                    path.rLineTo(h_dx, 0);
                    current.set(h_dx + current.x, current.y);
                    c.set(current.x, current.y);
                    break;
                /*
                格式：V y            20
                说明：此命令会绘制一条当前点到(cx, y)的线段。(cx, y) 会成为新的当前点。
                 */
                case "V":
                    if (p.length != 1) {
                        break;
                    }

                    float v_y = PixelUtil.dpToPx(p[0]);

                    // Same approach as H: the absolute y is turned into an offset from the tracked
                    // current y.
                    path.rLineTo(0, v_y - current.y);
                    current.set(current.x, v_y);
                    c.set(current.x, v_y);
                    break;
                /*
                格式：v dy            20dp
                说明：此命令会绘制一条当前点到(cx, cy + dy)的线段。(cx, cy + dy) 会成为新的当前点。
                 */
                case "v":
                    if (p.length != 1) {
                        break;
                    }

                    float v_dy = PixelUtil.dpToPx(p[0]);

                    path.rLineTo(0, v_dy);
                    current.set(current.x, current.y + v_dy);
                    c.set(current.x, current.y);
                    break;
                /*
                格式：C x1 y1, x2 y2, x3 y3
                说明: 该命令会从当前点到(x3, y3)绘制一条曲线。(x1 y1)是第一个控制点，(x2 y2)是第二个控制点。命令结束后，(x3, y3)会成为新的当前点，(x2, y2)成为当前控制点。
                 */
                case "C":
                    if (p.length != 6) {
                        break;
                    }

                    // 从当前点到(x3, y3)点，以 (x1, y1) 与 (x2, y2)为控制点，绘制一条三次贝塞尔曲线
                    float c_x1 = PixelUtil.dpToPx(p[0]),
                            c_y1 = PixelUtil.dpToPx(p[1]),
                            c_x2 = PixelUtil.dpToPx(p[2]),
                            c_y2 = PixelUtil.dpToPx(p[3]),
                            c_x3 = PixelUtil.dpToPx(p[4]),
                            c_y3 = PixelUtil.dpToPx(p[5]);

                    // x1, y1, x2, y2是第一个和第二个控制点的位置参数，x3,y3是最终点的位置参数
                    path.cubicTo(c_x1, c_y1, c_x2, c_y2, c_x3, c_y3);

                    // 更新当前点与路线控制点
                    current.set(c_x3, c_y3);
                    // Remembering the second control point lets a following S reflect it about
                    // (x3, y3).
                    c.set(c_x2, c_y2);
                    break;
                /*
                格式：c dx1 dy1, dx2 dy2, dx3 dy3
                说明：该命令会从当前点到(cx + dx3, cy + dy3)绘制一条曲线。(cx + dx1, cy + dy1)是第一个控制点，(cx + dx2, cy + dy2)是第二个控制点。命令结束后，(cx + dx3, cy + dy3)会成为新的当前点，(cx + dx2, cy + dy2)成为当前控制点。
                 */
                case "c":
                    if (p.length != 6) {
                        break;
                    }

                    // 与 'C' 不同之处在于，此处坐标系是相对于当前点的坐标
                    float c_dx1 = PixelUtil.dpToPx(p[0]),
                            c_dy1 = PixelUtil.dpToPx(p[1]),
                            c_dx2 = PixelUtil.dpToPx(p[2]),
                            c_dy2 = PixelUtil.dpToPx(p[3]),
                            c_dx3 = PixelUtil.dpToPx(p[4]),
                            c_dy3 = PixelUtil.dpToPx(p[5]);

                    // rCubicTo takes all three pairs relative to this segment's start. The tracked
                    // points below are therefore rebuilt from the old current point before current
                    // is moved.
                    path.rCubicTo(c_dx1, c_dy1, c_dx2, c_dy2, c_dx3, c_dy3);
                    // 以新坐标系而言，部分坐标需求基于此原点
                    float c_origin_x = current.x, c_origin_y = current.y;
                    // 更新当前点与控制点
                    current.set(c_origin_x + c_dx3, c_origin_y + c_dy3);
                    c.set(c_origin_x + c_dx2, c_origin_y + c_dy2);
                    break;
                /*
                格式：S x2 y2, x y
                说明：该命令会从当前点到(x, y)绘制一条三次贝塞尔曲线。(x2, y2) 是第二个控制点；第一个控制点是当前控制点关于当前点的中心对称点。
                 */
                case "S":
                    if (p.length != 4) {
                        break;
                    }
                    // The first control point is the old control reflected through current.
                    // Current (10, 10) and control (6, 8) give (14, 12).
                    float s_x2 = PixelUtil.dpToPx(p[0]),
                            s_y2 = PixelUtil.dpToPx(p[1]),
                            s_x = PixelUtil.dpToPx(p[2]),
                            s_y = PixelUtil.dpToPx(p[3]);

                    // 构建对称点（该控制点与当前点为中心完全对称）：symmetric = 2 * current - c
                    float symmetric_x = 2 * current.x - c.x;
                    float symmetric_y = 2 * current.y - c.y;

                    // 以当前点为开始点，symmetric 为第一个控制点，(x2, y2) 为第二个控制点，(x, y) 为终点
                    path.cubicTo(symmetric_x, symmetric_y, s_x2, s_y2, s_x, s_y);

                    // 设置新点与控制点
                    current.set(s_x, s_y);
                    c.set(s_x2, s_y2);
                    break;
                /*
                格式：s dx2 dy2, dx dy
                说明：该命令会从当前点到(cx + dx, cy + dy)绘制一条三次贝塞尔曲线。(cx + dx2, cy + dy2) 是第二个控制点；第一个控制点是当前控制点关于当前点(cx, cy)的中心对称点。该命令结束后，(cx + dx, cy + dy)会成为新的当前点。
                 */
                case "s":
                    // Like S, but rCubicTo needs offsets, so the reflected point is computed as
                    // current minus control. Current (10, 10) and control (6, 8) give (4, 2).
                    if (p.length != 4) {
                        break;
                    }

                    // 与 'S' 不同之处在于，此处坐标系是相对于当前点的坐标
                    float s_dx2 = PixelUtil.dpToPx(p[0]),
                            s_dy2 = PixelUtil.dpToPx(p[1]),
                            s_dx = PixelUtil.dpToPx(p[2]),
                            s_dy = PixelUtil.dpToPx(p[3]);

                    // 以当前点为中心，构建对称点
                    float symmetric_dx = 2 * current.x - c.x - current.x;
                    float symmetric_dy = 2 * current.y - c.y - current.y;

                    // 以当前点为开始点，symmetric 为第一个控制点，(x2, y2) 为第二个控制点，(x, y) 为终点
                    path.rCubicTo(symmetric_dx, symmetric_dy, s_dx2, s_dy2, s_dx, s_dy);

                    // 设置新点与控制点（均相对于原当前点）
                    float s_origin_x = current.x, s_origin_y = current.y;
                    current.set(s_dx + s_origin_x, s_dy + s_origin_y);
                    c.set(s_origin_x + s_dx2, s_origin_y + s_dy2);
                    break;

                /* 生长二阶贝塞尔曲线指令。*/

                /*
                格式：Q x1 y1, x y
                说明：此命令会用二次Bezier曲线从当前点画到(x, y)，并以(x1, y1)为控制点。一旦命令结束，(x, y)就成为了新的当前点。
                 */
                case "Q":
                    if (p.length != 4) {
                        break;
                    }

                    // 简单二阶贝塞尔曲线
                    float q_x1 = PixelUtil.dpToPx(p[0]),
                            q_y1 = PixelUtil.dpToPx(p[1]),
                            q_x = PixelUtil.dpToPx(p[2]),
                            q_y = PixelUtil.dpToPx(p[3]);

                    // 以当前点为开始点
                    path.quadTo(q_x1, q_y1, q_x, q_y);

                    // 更新当前点与控制点
                    current.set(q_x, q_y);
                    // Storing (x1, y1) lets a following T reflect it. A following S would reflect
                    // it too, since one control point is shared by the cubic and quadratic
                    // commands.
                    c.set(q_x1, q_y1);

                    break;
                /*
                格式：q dx1 dy1, dx dy
                说明：此命令会用二次Bezier曲线从当前点画到(cx + dx, cy + dy)，并以(cx + dx1, cy + dy1)为控制点。(cx + dx, cy + dy)成为新的当前点。
                 */
                case "q":
                    // As with c and s, the control point and the end point are offsets from the
                    // old current point.
                    if (p.length != 4) {
                        break;
                    }

                    // 简单二阶贝塞尔曲线
                    float q_dx1 = PixelUtil.dpToPx(p[0]),
                            q_dy1 = PixelUtil.dpToPx(p[1]),
                            q_dx = PixelUtil.dpToPx(p[2]),
                            q_dy = PixelUtil.dpToPx(p[3]);

                    // 以当前点为开始点，路线相对于当前点
                    path.rQuadTo(q_dx1, q_dy1, q_dx, q_dy);

                    // 更新当前点与控制点（均相对于原当前点）
                    float q_origin_x = current.x, q_origin_y = current.y;
                    current.set(q_dx + q_origin_x, q_dy + q_origin_y);
                    c.set(q_origin_x + q_dx1, q_origin_y + q_dy1);

                    break;
                /*
                格式：T x y
                说明：此命令从当前点到(x, y)画一条二次Bezier曲线。控制点是当前控制点关于当前点的对称点。(x, y)成为新的当前点。
                 */
                case "T":
                    if (p.length != 2) {
                        break;
                    }

                    float t_x = PixelUtil.dpToPx(p[0]),
                            t_y = PixelUtil.dpToPx(p[1]);

                    // 基于前一控制点，构建与当前点呈中心对称的控制点
                    float t_c_x = 2 * current.x - c.x,
                            t_c_y = 2 * current.y - c.y;

                    // 以当前点为开始点，镜像对称点为控制点，去往 (x, y)
                    path.quadTo(t_c_x, t_c_y, t_x, t_y);

                    // 更新当前点與控制点
                    current.set(t_x, t_y);
                    // The reflected point becomes the new control, so chained T commands keep
                    // reflecting: current (10, 0) with control (5, 5) gives control (15, -5).
                    c.set(t_c_x, t_c_y);
                    break;
                /*
                格式：t dx dy
                说明：此命令从当前点到(cx + dx, cy + dy)画一条二次Bezier曲线。控制点是当前控制点关于当前点的对称点。(cx + dx, cy + dy)成为新的当前点。
                 */
                case "t":
                    if (p.length != 2) {
                        break;
                    }

                    float t_dx = PixelUtil.dpToPx(p[0]),
                            t_dy = PixelUtil.dpToPx(p[1]);

                    // 基于前一控制点，构建与当前点呈中心对称的控制点
                    float t_cdx = 2 * current.x - c.x - current.x,
                            t_cdy = 2 * current.y - c.y - current.y;

                    // 以当前点为开始点，镜像对称点为控制点，去往 (x, y)
                    path.rQuadTo(t_cdx, t_cdy, t_dx, t_dy);

                    // 更新当前点與控制点（均相对于原当前点）
                    float t_origin_x = current.x, t_origin_y = current.y;
                    current.set(t_dx + t_origin_x, t_dy + t_origin_y);
                    // The control is stored in absolute terms even though rQuadTo received it as
                    // an offset.
                    c.set(t_origin_x + t_cdx, t_origin_y + t_cdy);
                    break;
                /*
                格式：A rx ry x-axis-rotation large-arc-flag sweep-flag x y"
                说明：
                    此命令会从当前点到(x, y)画一条椭圆弧。rx和ry是椭圆的x轴半径和y轴半径；x-axis-rotation是椭圆的x轴与水平方向的夹角，单位为度；如果large-arc-flag为1，则弧形的弧度大于等于180度，反之小于180度；如果 sweep-flag为1，则弧线的方向为顺时针的，反之为逆时针的；(x, y)是大椭圆弧的新的当前点。
                 代码描述： 详见方法 {@link #addArc}
                 */
                case "A":
                    if (p.length != 7) {
                        break;
                    }

                    // Only the end point is converted here; addArc converts the radii itself and
                    // reads the flags from p[3] and p[4].
                    float a_x = PixelUtil.dpToPx(p[5]),
                            a_y =  PixelUtil.dpToPx(p[6]);

                    // 构建弧线
                    addArc(p, path, a_x, a_y, current.x, current.y);

                    // 更新当前点與控制点
                    current.set(a_x, a_y);
                    // Arcs leave no tangent to reflect, so the control point is the end point.
                    c.set(a_x, a_y);
                    break;
                /*
                格式：a rx ry x-axis-rotation large-arc-flag sweep-flag dx dy
                说明：此命令会从当前点到(cx + dx, cy + dy)画一条椭圆弧。rx和ry是椭圆的x轴半径和y轴半径；x-axis-rotation是椭圆的x轴与水平方向的夹角，单位为度；如果large-arc-flag为1，则弧形的弧度大于等于180度，反之小于180度；如果sweep-flag为1，则弧线的方向为顺时针的，反之为逆时针的；(cx + dx, cy + dy)是大椭圆弧的新的当前点。
                 */
                case "a":
                    if (p.length != 7) {
                        break;
                    }

                    // The relative end point is made absolute before the call, because addArc
                    // works only in absolute coordinates.
                    float a_dx = PixelUtil.dpToPx(p[5]),
                            a_dy = PixelUtil.dpToPx(p[6]);

                    // 构建弧线
                    addArc(p, path, current.x + a_dx, current.y + a_dy, current.x, current.y);

                    // 更新当前点與控制点
                    current.set(current.x + a_dx, current.y + a_dy);
                    // 当前控制点与当前点一致
                    c.set(current.x, current.y);
                    break;
                /*
                格式：Z
                说明：此命令会通过一条从当前点到开始点的直线来闭合当前的子路径。
                 */
                case "Z":
                // Closes the subpath; the tracked current and control points return to the
                // subpath start.
                case "z":
                    path.close();
                    current.set(subpathStart.x, subpathStart.y);
                    c.set(subpathStart.x, subpathStart.y);
                    break;
            }
        }

        // 裁剪路径： 相交之外的区域将被剪裁
        canvas.clipPath(path, Region.Op.INTERSECT);

    }

    /**
     * Adds an axis-aligned elliptical arc. If the endpoints are more than a diameter apart on
     * either axis, a straight line to the endpoint is added instead. Example: rx 10 px and a 25 px
     * x distance draw a line instead of the arc.
     */
    private static void addArc(double[] p, Path path, float a_x, float a_y, float current_x, float current_y) {
        // Radii arrive in dp in p[0] and p[1]. The flags are truncated to int, so any flag value
        // between 0 and 1 counts as 0.
        float rx = PixelUtil.dpToPx(p[0]),
                ry =  PixelUtil.dpToPx(p[1]);
        int flag1 = (int) p[3], flag2 = (int) p[4];

        // x 或 y 上的距离超过 2r，证明不可能生成有效曲线
        float add_deltaX = Math.abs(a_x - current_x),
                add_deltaY =  Math.abs(a_y - current_y);
        if (add_deltaX > 2 * rx || add_deltaY > 2 * ry) {
            path.lineTo(a_x, a_y);
            return;
        }

        // 半径不足以连接两端点时，等比放大
        float halfDx = (current_x - a_x) / 2, halfDy = (current_y - a_y) / 2;
        // With rx = ry = 10 and endpoints 18 apart in x and 12 in y, lambda is 0.81 + 0.36 = 1.17.
        // Both radii grow by about 1.082, to roughly 10.82, which makes the two endpoints opposite
        // ends of a diameter.
        float lambda = halfDx * halfDx / (rx * rx) + halfDy * halfDy / (ry * ry);
        if (lambda > 1) {
            float scale = (float) Math.sqrt(lambda);
            rx *= scale;
            ry *= scale;
        }

        // The center is found with rotation 0. For rx = ry = 10, start (0, 0) and end (12, 0),
        // computeArcCenter gives (6, 8) when the two flags differ and (6, -8) when they match.
        PathPoint pathStart = new PathPoint(current_x, current_y);
        PathPoint pathEnd = new PathPoint(a_x, a_y);
        // 弧线中心点
        PathPoint arcCenter = computeArcCenter(pathStart, pathEnd, rx, ry, 0, flag1, flag2);
        // 弧线上一点
        PathPoint tempArc = pointAtAngle(arcCenter, rx, ry, 0);
        // tempArc is (center.x + rx, center.y), so the angles are measured from the positive x
        // axis and run clockwise on screen. With center (6, 8), start (0, 0) is at about 233.13
        // degrees and end (12, 0) at about 306.87, a sweep of 73.74.
        RectF ovalRectF = new RectF(arcCenter.x - rx, arcCenter.y - ry, arcCenter.x + rx, arcCenter.y + ry);
        // 计算开始角度（这里的角度是顺时针，与数学坐标系略有区别）
        float startAngle = (float) angleBetween(arcCenter, tempArc, pathStart);
        // 计算终点角度
        float anglePassHalfPointEnd = (float) angleBetween(arcCenter, tempArc, pathEnd);
        // 计算扫过的角度
        float sweepAngle = anglePassHalfPointEnd - startAngle;
        // Both angles lie in [0, 360), so one addition brings the clockwise sweep into [0, 360).
        if (sweepAngle < 0) {
            sweepAngle += 360;
        }

        // large-arc-flag 为 1，弧形的弧度大于等于180度
        // The large-arc flag is honoured through the center chosen in computeArcCenter, so the
        // clockwise sweep above already has the matching size for its direction.

        // sweep-flag 为 1，弧线的方向为顺时针的，反之为逆时针的
        if (flag2 <= 0 && sweepAngle > 0) {
            // A negative sweep makes arcTo draw counterclockwise, by the 360 complement.
            sweepAngle -= 360;
        }

        // With sweep flag 1, the 73.74 degree example stays clockwise. With flag 0 it becomes
        // -286.26, the counterclockwise way round. A sweep of exactly 0 stays 0.
        path.arcTo(ovalRectF, startAngle, sweepAngle);

    }
    /**
     * Converts an arc from endpoint form to center form for an ellipse with radii rx and ry
     * rotated by phi degrees. The half-chord is rotated into the ellipse frame, the radii are
     * enlarged if they are too small, and the center is placed on one side of the chord according
     * to the flags. addArc passes phi 0.
     */
    public static PathPoint computeArcCenter(
            PathPoint current, PathPoint target,
            double rx, double ry, double phi,
            int largeArcFlag, int sweepFlag) {

        // 预处理旋转
        double phiRad = Math.toRadians(phi);
        double cosPhi = Math.cos(phiRad);
        double sinPhi = Math.sin(phiRad);

        // 步骤1: 计算转换后的坐标
        double x1p = cosPhi * (current.x - target.x) / 2 + sinPhi * (current.y - target.y) / 2;
        double y1p = -sinPhi * (current.x - target.x) / 2 + cosPhi * (current.y - target.y) / 2;

        // 步骤2: 半径修正
        double rx2 = rx * rx;
        double ry2 = ry * ry;
        double x1p2 = x1p * x1p;
        double y1p2 = y1p * y1p;

        // 若半径不足则放大
        double rx2ry2 = rx2 * ry2;
        double radiusCheck = rx2ry2 - rx2 * y1p2 - ry2 * x1p2;
        // When the endpoints lie outside the ellipse, the radii are scaled until the center lands
        // on the chord's midpoint. With rx = ry = 10 and endpoints (0, 0) and (30, 0), radiusCheck
        // is -12500 and the scale is 1.5, giving radius 15 and center (15, 0).
        if (radiusCheck < 0) {
            double scale = Math.sqrt(1 - radiusCheck / rx2ry2);
            rx *= scale;
            ry *= scale;
            rx2 = rx * rx;
            ry2 = ry * ry;
        }

        // 步骤3: 计算中心点
        double sign = (largeArcFlag == sweepFlag) ? -1 : 1;
        double center_coeff = sign * Math.sqrt(
                Math.max(0, rx2 * ry2 - rx2 * y1p2 - ry2 * x1p2) /
                        (rx2 * y1p2 + ry2 * x1p2)
        );

        double center_x = center_coeff * (rx * y1p / ry);
        double center_y = center_coeff * (-ry * x1p / rx);

        // 转换回原坐标系
        double cx = cosPhi * center_x - sinPhi * center_y + (current.x + target.x) / 2;
        double cy = sinPhi * center_x + cosPhi * center_y + (current.y + target.y) / 2;

        return new PathPoint((float) cx, (float) cy);
    }

    /**
     * Returns the angle from the center-to-start vector to the center-to-end vector, in degrees
     * within [0, 360), increasing clockwise when y grows downward. Center (0, 0), start (1, 0) and
     * end (0, 1) give 90.
     */
    public static double angleBetween(PathPoint center, PathPoint start, PathPoint end) {
        // 计算从圆心到起点的向量
        double dx1 = start.x - center.x;
        double dy1 = start.y - center.y;

        // 计算从圆心到终点的向量
        double dx2 = end.x - center.x;
        double dy2 = end.y - center.y;

        // 计算角度（弧度）
        double angle1 = Math.atan2(dy1, dx1);
        double angle2 = Math.atan2(dy2, dx2);
        double angleRad = angle2 - angle1;

        // 将弧度转换为度数
        double angleDeg = Math.toDegrees(angleRad);

        // 确保角度在0到360度之间
        if (angleDeg < 0) {
            angleDeg += 360;
        }

        return angleDeg;
    }

    /**
     * Gives a point on the axis-aligned ellipse: angle 0 gives (center.x + rx, center.y) and 90
     * gives (center.x, center.y + ry).
     */
    public static PathPoint pointAtAngle(PathPoint center, double rx, double ry, double angleDeg) {
        // 将角度转换为弧度
        double angleRad = Math.toRadians(angleDeg);

        // 计算对应角度弧线上的点
        double x = center.x + rx * Math.cos(angleRad);
        double y = center.y + ry * Math.sin(angleRad);

        return new PathPoint((float) x, (float) y);
    }

    /**
     * buildClipPath reads both fields without null checks; parsePath always fills them.
     */
    public static class PathSegment {
        public String type;
        public double[] points;

        public PathSegment(String type) {
            this.type = type;
        }
    }

    /**
     * A mutable point that set() overwrites in place, which lets buildClipPath reuse three
     * instances as cursors for the whole path.
     */
    public static class PathPoint {
        float x;
        float y;
        public PathPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }
}
