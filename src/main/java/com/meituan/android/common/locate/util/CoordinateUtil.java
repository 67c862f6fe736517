/*
 * Converts between "lat,lon" strings and Coordinate objects and does the geodesic arithmetic on
 * coordinates: offsetting a point by a bearing and distance, measuring ellipsoidal distance, and
 * finding a point's perpendicular distance to a line through two others. Parsing and formatting
 * share one comma separator and one formatter. getVerticalDistance builds on the Coordinate
 * overload of getDistance, which delegates to the iterative degree-based version.
 */
package com.meituan.android.common.locate.util;

import android.annotation.SuppressLint;

import com.meituan.android.common.locate.model.Coordinate;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public final class CoordinateUtil {

    /**
     * Shared by every format call; US locale keeps '.' as the decimal mark so it never clashes
     * with the comma separator, and the static block caps it at six fraction digits rounded
     * half-up, with no trailing zeros printed.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);
    private static final String DEFAULT_SEPARATOR = ",";

    static {
        NUMBER_FORMAT.setMaximumFractionDigits(6);
        NUMBER_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    private CoordinateUtil() {

    }

    @SuppressLint("PrimitiveParseDetector")
    public static Coordinate create(String lalo) {

        // The part before the first comma is the latitude and the next part the longitude; further
        // parts are ignored. Input with no comma makes ratio[1] throw
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String[] ratio = lalo.split(DEFAULT_SEPARATOR);

        return new Coordinate(Double.valueOf(ratio[0].trim()), Double.valueOf(ratio[1].trim()));
    }

    /**
     * Example: format(39.9042123, 116.4073967) gives "39.904212,116.407397", since the seventh
     * fraction digit 3 rounds down and 7 rounds up; 30.5 prints as "30.5".
     */
    public static String format(double latitude, double longitude) {
        StringBuilder builder = new StringBuilder(25);
        builder.append(NUMBER_FORMAT.format(latitude));
        builder.append(DEFAULT_SEPARATOR);
        builder.append(NUMBER_FORMAT.format(longitude));
        return builder.toString();
    }

    public static String format(Coordinate coordinate) {
        return format(coordinate.getLatitude(), coordinate.getLongitude());
    }

    /**
     * 根据地理坐标,方位角,距离反算经纬度
     */
    public static Coordinate getCourseCoordinate(Coordinate coordinate, double azimuth, double distance) {
        // Flat step on a sphere with this radius in metres: the azimuth, in degrees clockwise from
        // north, splits the distance into a north part tx (cos) and an east part ty (sin). For
        // azimuth 0 and distance 1000, latitude rises by 1000 / 6372814 rad, about 0.00899
        // degrees, and longitude is unchanged.
        double radius = 6372814.0;
        azimuth = (Math.PI / 180.0) * azimuth;
        double tx = distance * Math.cos(azimuth);
        double ty = distance * Math.sin(azimuth);
        double latitude = coordinate.getLatitude();
        double longitude = coordinate.getLongitude();
        // Metres per radian of longitude shrink with latitude, so the east step divides by radius
        // times cos(latitude); near the poles this divisor tends to zero and the longitude shift
        // grows without bound.
        double cosx = Math.cos(latitude * Math.PI / 180.0);
        cosx = cosx * radius;
        latitude += tx / radius * 180.0f / Math.PI;
        longitude += ty / cosx * 180.0f / Math.PI;

        return new Coordinate(latitude, longitude);
    }

    /**
     * 地理坐标系中两点间距离(按照WGS84椭球计算)
     *
     * @param lat1 点1纬度
     * @param lon1 点1经度
     * @param lat2 点2纬度
     * @param lon2 点2经度
     * @return distance 两点间距离（以m为单位）
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double dblRet;
        int iteratorTimes = 20;        // 设置最大迭代次数

        // WGS84 参数
        final double dblF = 1 / 298.257223563;
        final double dblB = 6356752.3142;
        // 第二偏心率的平方
        final double ePrimeSq = 0.006739496756586903;

        final double PI = Math.PI;

        // 首先求出待求位置的经纬度
        lat1 = lat1 * (PI / 180d);
        lon1 = lon1 * (PI / 180d);
        lat2 = lat2 * (PI / 180d);
        lon2 = lon2 * (PI / 180d);

        // 归算为辅助球面上的纬度
        double U1 = Math.atan((1 - dblF) * Math.tan(lat1));
        double U2 = Math.atan((1 - dblF) * Math.tan(lat2));

        double cosU1 = Math.cos(U1);
        double sinU1 = Math.sin(U1);
        double cosU2 = Math.cos(U2);
        double sinU2 = Math.sin(U2);

        final double sinU1SinU2 = sinU1 * sinU2;
        final double sinU1CosU2 = sinU1 * cosU2;
        final double sinU2CosU1 = sinU2 * cosU1;
        final double cosU1CosU2 = cosU1 * cosU2;

        // 用迭代法，计算微小椭球体
        double lat = lon2 - lon1;
        // The variable named lat holds the fixed longitude difference on the ellipsoid; lada, its
        // counterpart on the auxiliary sphere, starts equal to it and is refined each pass.
        double lada = lat;
        double sinLada;
        double cosLada;
        double theta = 0.0;
        double sinA = 0.0;
        double cosSqA = 0.0;
        double c = 0.0;
        double cos2Theta0 = 0.0;
        double k1 = 0.0;
        double deltaTheta = 0.0;
        // Inverse ellipsoid iteration (Vincenty's method): at most 20 passes, stopping early once
        // lada changes by less than 1e-12 relative to its new value. theta is the arc on the
        // auxiliary sphere, with p and q its sine and cosine.
        for (int i = 0; i < iteratorTimes; i++) {
            sinLada = Math.sin(lada);
            cosLada = Math.cos(lada);
            double tmpMolecule1 = cosU2 * sinLada;
            double tmpMolecule2 = sinU2CosU1 - sinU1CosU2 * cosLada;
            double p = Math.sqrt(tmpMolecule1 * tmpMolecule1 + tmpMolecule2 * tmpMolecule2);
            double q = sinU1SinU2 + cosU1CosU2 * cosLada;
            theta = Math.atan2(p, q);
            sinA = 0.0;
            // p is zero when the two points coincide on the auxiliary sphere; sinA then stays zero
            // instead of dividing by zero.
            if (p != 0.0) {
                sinA = (cosU1CosU2 * sinLada) / p;
            }
            cosSqA = 1 - sinA * sinA;

            // 求两点的大地线长度
            cos2Theta0 = 0.0;
            // cosSqA is zero for a line along the equator, where cos2Theta0 stays zero rather than
            // dividing by zero.
            if (cosSqA != 0) {
                cos2Theta0 = q - 2 * sinU1SinU2 / cosSqA;
            }
            double uSq = ePrimeSq * cosSqA;
            k1 = uSq / 16384d * (((320d - 175d * uSq) * uSq - 768d) * uSq + 4096d) + 1;
            double k2 = uSq / 1024d * (uSq * ((74d - 47d * uSq) * uSq - 128d) + 256d);
            c = dblF / 16d * cosSqA * (4 + dblF * (4 - 3 * cosSqA));
            double cos2Theta0Sq = cos2Theta0 * cos2Theta0;
            deltaTheta = k2 * p * (cos2Theta0 + k2 / 4d * ((cos2Theta0Sq * 2 - 1) * q
                    - k2 / 6d * cos2Theta0 * (p * 4 * p - 3) * (cos2Theta0Sq * 4 - 3)));
            double tmpIterator = lada;
            lada = lat + (1 - c) * dblF * sinA * (theta + p * c * (cos2Theta0 + c * q * (-1 + 2 * cos2Theta0 * cos2Theta0)));
            if (Math.abs((lada - tmpIterator) / lada) < 1E-12) {
                break;
            }
        }
        // k1 scales the corrected arc to metres on the semi-minor axis. Identical points give p =
        // 0, theta = 0 and deltaTheta = 0, so the result is 0. The float cast rounds the metres to
        // float precision.
        dblRet = (float) (dblB * k1 * (theta - deltaTheta));
        return dblRet;
    }

    /**
     * 地理坐标系中两点间距离(按照WGS84椭球计算)
     *
     * @param coordinate1 点1坐标
     * @param coordinate2 点2坐标
     * @return distance 两点间距离（以m为单位）
     */
    public static double getDistance(Coordinate coordinate1, Coordinate coordinate2) {
        return getDistance(coordinate1.getLatitude(), coordinate1.getLongitude(), coordinate2.getLatitude(), coordinate2.getLongitude());
    }

    /**
     * 计算顶点到直线的垂直距离
     *
     * @param vertices 顶点
     * @param endPoint1 直线点1
     * @param endPoint2 直线点2
     * @return 垂直距离
     */
    public static double getVerticalDistance(Coordinate vertices, Coordinate endPoint1, Coordinate endPoint2) {
        // Treats the three geodesic distances as a plane triangle: distas is the distance from
        // endPoint1 to the foot of the perpendicular, by the law of cosines. With 5 m to each
        // endpoint and 6 m between them, distas = |(25 - 25 + 36) / 12| = 3 and the result is
        // sqrt(25 - 9) = 4.
        double distV1V2 = CoordinateUtil.getDistance(vertices, endPoint1);
        double distV1V3 = CoordinateUtil.getDistance(vertices, endPoint2);
        double distV2V3 = CoordinateUtil.getDistance(endPoint1, endPoint2);
        double distas = Math.abs((distV1V2 * distV1V2 - distV1V3 * distV1V3 + distV2V3 * distV2V3) / (2 * distV2V3));
        return Math.sqrt(distV1V2 * distV1V2 - distas * distas);
    }
}
