/*
 * Static helpers for map geometry and for coordinate strings. They compute perpendicular feet on a
 * route, rectangle and polygon areas, and approximate distances and path lengths, and they test
 * whether a point lies within a radius or a polygon. Coordinate strings use "lng,lat" order, with
 * ";" separating points. The LatLng overloads project through the shared spherical Mercator
 * projection, then delegate to the planar Point versions. calculateLineDistance is the single
 * distance formula, used by length and the radius test.
 */
package com.sankuai.meituan.mapsdk.api.utils;

import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import com.sankuai.meituan.mapsdk.api.Point;
import com.sankuai.meituan.mapsdk.api.SphericalMercatorProjection;
import com.sankuai.meituan.mapsdk.api.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * Shared by the LatLng overload of calShortestDistancePoint to convert to and from planar
     * Points.
     */
    private static final SphericalMercatorProjection projection = new SphericalMercatorProjection(6378000);

    private MapUtils(){}

    /** 角度转弧度 **/
    private static double toRadians(double d){
        return d * Math.PI/180;
    }

    /**
     * 默认保存线路点集合，计算某个点的起点到终点方向的脚和距离点距离最小的点；返回pair， first = -1 则距离最小点不在point集合中
     */
    public static Pair<Integer, Point> calShortestDistancePoint(List<Point> points, Point p) {
        if(points == null || points.size() < 2 || p == null) return null;
        Point sp = points.get(0);
        Point ep = points.get(points.size() - 1);
        // Only the first and last points define the line, and intermediate points are ignored for
        // the geometry.
        double k = (ep.y - sp.y) / (ep.x - sp.x);// 线路斜率
        double d = 1 + Math.pow(k, 2);// 公式分母
        double x = (k * k * sp.x + k * (p.y - sp.y) + p.x) / d;// 落脚点（foot）的x坐标
        double y = k * (x - sp.x) + sp.y;
        // When the line is vertical (equal x), the slope-based x and y are discarded and the foot
        // is taken straight across at p's y.
        Point foot = ep.x == sp.x ? new Point(sp.x, p.y) : new Point(x, y);
        Pair<Integer, Point> result = null;
        int size = points.size();
        Point pk;
        for (int i = 0; i < size; i++){
            pk = points.get(i);
            // Matches by exact Point equality, so a foot that differs from a route point by
            // rounding counts as not on the route.
            if (foot.equals(pk)) {
                result = new Pair<>(i, pk);
                break;
            }
        }
        if(result != null) return result;
        return new Pair<>(-1, foot);
    }

    /**
     * 默认保存线路点集合，计算某个点的起点到终点方向的脚和距离点距离最小的点；返回pair， first = -1 则距离最小点不在point集合中
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng pLatLng) {
        if(points == null || points.size() < 2 || pLatLng == null) return null;
        List<Point> points1 = new ArrayList<>();
        for (LatLng point : points) {
            points1.add(projection.toPoint(point));
        }
        Point p = projection.toPoint(pLatLng);
        Pair<Integer, Point> pair = calShortestDistancePoint(points1, p);
        if(pair == null) return null;
        // Unboxes the index; -1 still means the foot is not one of the input points, and the foot
        // is projected back to LatLng.
        return new Pair<>((int)pair.first, projection.toLatLng(pair.second));
    }


    /** 根据经纬度计算面积 **/
    public static float calculateArea(LatLng southwest, LatLng northeast) {
        // Area follows the sine of latitude difference times the fraction of a full turn in
        // longitude. Example: longitudes 170 to -170 give -340/360, about -0.944, which the +1
        // wrap turns into about 0.056, i.e. the 20 degrees across the antimeridian.
        double latDiff = Math.sin(northeast.latitude * Math.PI / 180) - Math.sin(southwest.latitude * Math.PI / 180);
        double lngFraction = (northeast.longitude - southwest.longitude) / 360;
        return (float) (2.5560394669790553e14 * latDiff * (lngFraction < 0 ? lngFraction + 1 : lngFraction));
    }

    /**
     * 计算点坐标围起来的面积
     */
    public static float calculateArea(List<LatLng> latLngs) {
        if(latLngs == null || latLngs.size() < 3){
            return 0;
        }
        // 对应每经度的弧长
        double arcOfLongitude = 111319.49079327357;

        int size = latLngs.size();

        // 多边形面积
        double area = 0;
        // Shoelace sum over edges; (i + 1) % size closes the polygon by pairing the last vertex
        // with the first.
        for (int i = 0; i < size; i++) {
            LatLng p1 = latLngs.get(i);
            LatLng p2 = latLngs.get((i + 1) % size);

            // 投影到平面后的坐标
            double x1 = p1.longitude * arcOfLongitude * Math.cos(p1.latitude * 0.017453292519943295);
            double y1 = p1.latitude * arcOfLongitude;
            double x2 = p2.longitude * arcOfLongitude * Math.cos(p2.latitude * 0.017453292519943295);
            // The second point's y is computed inline as p2.latitude * arcOfLongitude. The sign
            // depends on vertex order, which is why the result is taken as an absolute value.
            area += x1 * (p2.latitude * arcOfLongitude) - x2 * y1;
        }
        return (float) Math.abs(area / 2);
    }

    /**
     * 两点距离
     */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        double lat1 = p1.latitude;
        double lng1 = p1.longitude;
        double lat2 = p2.latitude;
        double lng2 = p2.longitude;

        // Uses a flat approximation: the longitude gap is shrunk by the cosine of the mean
        // latitude. Example: a 1 degree latitude gap at the same longitude gives h = 0.0174533 *
        // 6367000, about 111125 m.
        double y = (lat1 + lat2) / 2.0;

        double x = (toRadians(lng1 - lng2) * 6367000.0
                * Math.cos(toRadians(y)));

        double h = toRadians(lat1 - lat2) * 6367000.0;
        double dis = Math.sqrt(x * x + h * h);
        return (float) dis;
    }

    /**
     * 点 p2 在直线(out, p1)上的垂足坐标
     */
    public static LatLng getFoot(LatLng out, LatLng p1, LatLng p2) {
        LatLng foot = out;
        // When out equals p1 the line is undefined, so out itself is returned instead of dividing
        // by zero.
        if(!out.equals(p1)){
            double dLng = out.longitude - p1.longitude;
            double dLat = out.latitude - p1.latitude;
            // k is the projection parameter of p2 onto the direction out to p1, in raw degrees.
            // Example: out (0,0), p1 (lat 0, lng 2), p2 (lat 1, lng 1) gives dLng -2, dLat 0, k =
            // -2/4 = -0.5, and a foot at lat 0, lng 1.
            double k = ((p2.longitude - out.longitude) * dLng + (p2.latitude - out.latitude) * dLat)
                    / (dLng * dLng + dLat * dLat);
            foot = new LatLng(out.latitude + dLat * k, out.longitude + k * dLng);
        }
        return foot;
    }

    /**
     * 是否是一个非法的点
     * @param latlngstr 格式为"lng,lat"
     */
    public static boolean illegalLatLng(String latlngstr){
        if(TextUtils.isEmpty(latlngstr)) return true;
        String[] arr = latlngstr.split(",");
        // Fields after the second are ignored, and the first field is read as longitude.
        if(arr.length < 2) return true;
        Double lg;
        Double lt;
        try {
            lg = Double.parseDouble(arr[0]);
            lt = Double.parseDouble(arr[1]);
        } catch (NumberFormatException e) {
            return true;
        }
        // NaN fails every comparison and infinities fail the bounds, so both are reported as
        // illegal.
        if(!(lt >= -90 && lt <= 90 && lg >= -180 && lg <= 180)) return true;
        LatLng latlng = new LatLng(lt, lg);
        return false;
    }

    /**
     * 判断点是否在范围内
     *
     * @param center   中心点
     * @param tp       需要判断的点
     * @param distance 距离中心的距离
     */
    public static boolean inside(LatLng center, LatLng tp, double distance) {
        if (center == null || tp == null) {
            return false;
        }

        // A non-positive radius never contains any point; the boundary itself counts as inside.
        if (distance <= 0) {
            return false;
        }

        float dis = calculateLineDistance(center, tp);
        return dis <= distance;
    }

    /**
     * 判断点是否在范围内
     */
    public static boolean inside(LatLng p, List<LatLng> polygon) {
        if (p == null || polygon == null || polygon.size() < 3) {
            return false;
        }

        int npol = polygon.size();
        boolean result = false;
        // Even-odd ray casting: j trails i so each edge (j, i) is tested once, and each edge
        // crossing a ray toward increasing longitude flips the result.
        for (int i = 0, j = npol - 1; i < npol; j = i++) {
            double xi = polygon.get(i).longitude;
            double yi = polygon.get(i).latitude;
            double xj = polygon.get(j).longitude;
            double yj = polygon.get(j).latitude;

            // The straddle test short-circuits for horizontal edges (yi == yj), so the division
            // below never runs with a zero denominator.
            boolean intersect = ((yi > p.latitude) != (yj > p.latitude))
                    && ((p.longitude) < (xj - xi) * (p.latitude - yi) / (yj - yi) + xi);
            if (intersect) {
                result = !result;
            }
        }
        return result;
    }

    public static String latlngToStr(LatLng latlng){
        StringBuilder s = new StringBuilder();
        // Writes longitude first, matching the "lng,lat" order read by strToLatlng and
        // illegalLatLng.
        s.append(latlng.longitude).append(",").append(latlng.latitude);
        return s.toString();
    }

    /**
     * 计算所有点之间的距离和
     *
     * 米
     */
    public static double length(List<LatLng> points) {
        double lineLength = 0;
        // Null or fewer than two points yield 0; otherwise the result is the sum of consecutive
        // segment distances in metres.
        if (points == null || points.size() < 2) {
            return lineLength;
        }

        LatLng latLng1 = points.get(0);
        LatLng latLng2;
        for (int i = 1; i < points.size(); i++) {
            latLng2 = points.get(i);
            lineLength += calculateLineDistance(latLng1, latLng2);
            latLng1 = latLng2;
        }
        return lineLength;
    }

    /**
     * 坐标转换
     */
    public static String locationToLatLngStr(Location location){
        StringBuilder s = new StringBuilder();
        s.append(location.getLongitude())
                .append(",").append(location.getLatitude());
        return s.toString();
    }

    public static List<LatLng> strToLatLngs(String s) {
        // Empty input returns null, while input with no parsable entries returns an empty list.
        if(TextUtils.isEmpty(s)){
            return null;
        }
        String[] strings = s.split(";");
        List<LatLng> list = new ArrayList<>();
        LatLng latLng;
        for(String s1 : strings){
            latLng = strToLatlng(s1);
            // Entries without a comma come back null and are dropped; unparsable numbers throw
            // instead.
            if(latLng != null){
                list.add(latLng);
            }
        }
        return list;
    }

    /** string to latlng **/
    public static LatLng strToLatlng(String s){
        if(TextUtils.isEmpty(s)){
            return null;
        }
        LatLng location = null;
        // Splits at the first comma, so "1,2,3" passes "2,3" to parseDouble and throws
        // NumberFormatException to the caller.
        int index = s.indexOf(',');
        if(index != -1){
            double lng = Double.parseDouble(s.substring(0, index));
            double lat = Double.parseDouble(s.substring(index+1));
            location = new LatLng(lat, lng);
        }
        return location;
    }
}
