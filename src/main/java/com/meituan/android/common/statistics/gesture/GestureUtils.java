/*
 * Simplifies a sampled gesture path with the Douglas-Peucker algorithm and hands out a wrap-around
 * sequence number shared by the whole process. DouglasPeucker recursively finds the point farthest
 * from the chord between the first and last points. It gets that perpendicular distance from
 * isPointToLine, which builds it from a triangle area computed by helen and side lengths computed
 * by distance. getSeq and reset share one static counter guarded by the class lock.
 */
package com.meituan.android.common.statistics.gesture;

import java.util.ArrayList;
import java.util.List;

public class GestureUtils {

    // 计数器初始值，reset后下一次getSeq()从0开始
    private final static int INIT_VALUE = -1;
    private static int seq = INIT_VALUE;

    /**
     * DP compression algorithm
     */
    public static List<GestureMoveEvent> DouglasPeucker(List<GestureMoveEvent> lis, int b) {
        // res是最后存储的点，index保存最大测距点的下标
        int size = lis.size(), index = 0;
        double distance;
        // 当分割时选取最大的测距
        double maxDis = 0.0;
        // The list must hold at least one point; an empty list throws IndexOutOfBoundsException at
        // get(0).
        List<GestureMoveEvent> res = new ArrayList<GestureMoveEvent>();
        // 选取第一个点与最后一个点相关分割做连线
        for (int i = 1; i < size - 1; i++) {
            distance = isPointToLine(lis.get(i), lis.get(0), lis.get(size - 1));
            // 选取所需的最大的测距
            if (distance > maxDis) {
                index = i;
                maxDis = distance;
            }
        }
        // The split happens only when the farthest point lies strictly beyond b, measured in the
        // same units as x and y; a distance equal to b is dropped.
        if (maxDis > b) {
            // 根据找到的最大测距对原始点集进行分割，分割成两个点链
            List<GestureMoveEvent> l1 = new ArrayList<>(), l2 = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                // The split point ends l1 and starts l2; its copy at the head of l2's result is
                // dropped when the halves are joined.
                if (j <= index)
                    l1.add(lis.get(j));
                if (j >= index)
                    l2.add(lis.get(j));
            }
            List<GestureMoveEvent> l3 = new ArrayList<>();
            List<GestureMoveEvent> l4 = new ArrayList<>();
            // 递归调用分别对生成的两个点链再进行上述操作
            l3 = DouglasPeucker(l1, b);
            l4 = DouglasPeucker(l2, b);
            // The first element of l4 is the split point, which already ends l3, so removing it
            // keeps the point exactly once in the joined result.
            l4.remove(0);
            l3.addAll(l4);
            res = l3;
        } else {
            // 最大测距不超过阈值，只保留首尾两点
            res.add(lis.get(0));
            res.add(lis.get(lis.size() - 1));
        }
        return res;
    }

    /**
     * 根据海伦公式求三角形面积，进而计算点到直线的距离
     */
    private static double isPointToLine(GestureMoveEvent point, GestureMoveEvent l1, GestureMoveEvent l2) {
        // 边长length
        double length = GestureUtils.distance(l1, l2);
        if (length == 0) {
            return GestureUtils.distance(point, l1);
        }
        // The perpendicular distance is twice the triangle's area divided by its base. For
        // example, with l1=(0,0), l2=(4,0) and point=(2,3), the sides are about 3.606, 3.606 and
        // 4, the area is 6, and the result is 2*6/4=3.
        return 2 * helen(GestureUtils.distance(point, l1),
                GestureUtils.distance(point, l2), length) / length;
    }

    private static double distance(GestureMoveEvent point, GestureMoveEvent line) {
        double x1, y1, x2, y2;
        x1 = point.x;
        y1 = point.y;
        x2 = line.x;
        y2 = line.y;
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 根据海伦公式计算三角形面积
     */
    private static double helen(double a, double b, double c) {
        double s = (a + b + c) / 2;
        return Math.sqrt(s * (s - a) * (s - b) * (s - c));
    }

    public static synchronized int getSeq() {
        // Counts up to Integer.MAX_VALUE and then wraps to 0, so it never goes negative. The first
        // call after class load or reset returns 0.
        if (seq < Integer.MAX_VALUE) ++seq;
        else seq = 0;
        return seq;
    }

    // 重置计数器，下一次getSeq()从0开始
    public static synchronized void reset() {
        seq = INIT_VALUE;
    }
}
