/*
 * Merges three separate GPS feeds into one shared GpsInfo record. Provider locations overwrite the
 * position, motion and timing fields, NMEA sentences supply dilution values and a status code, and
 * satellite reports supply visible and used-in-fix counts. Each call touches only its own fields,
 * so calls may arrive in any order.
 */
package com.sankuai.meituan.location.collector.provider;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.sankuai.meituan.location.collector.utils.CollectorLocationUtils;

public class GpsReportInfoCache {
    GpsInfo gpsInfo = new GpsInfo();

    final String tag = "CollectorGpsReportInfoCache ";

    /**
     * Last non-null location passed to recordLocationInfo; it is set even when gpsInfo is null.
     */
    MtLocation lastLocation;

    /**
     * Keeps parsed dilution values within 0.5 to 99.9, so 150 becomes 99.9 and 0.2 becomes 0.5.
     */
    private double clamp(double x) {
        return x > 99.9 ? 99.9 : x < 0.5 ? 0.5 : x;
    }

    /**
     * Returns 0 for null, empty or blank input, and otherwise a clamped value. A plain number that
     * fails to parse throws, and dealGpsNmea catches it.
     */
    private double parseNumber(String numStr) {
        double factor = 1.0;
        if (!TextUtils.isEmpty(numStr)) {    //hdop有类似3.6*0076的格式，解析此种格式
            String tmp = numStr.trim();
            if (TextUtils.isEmpty(tmp)) {
                LogUtils.log("str after trim is empty");
                return 0;
            }
            String[] factorNumStr = tmp.split("\\*");
            double num;
            // With a '*', the part before it is a decimal multiplier and the part after is read as
            // hexadecimal: "3.6*0076" gives 3.6 × 118 = 424.8, clamped to 99.9, and "*1A" gives
            // 26.
            if (factorNumStr.length > 1) {
                try {
                    //有可能*前面是空字符串
                    if (factorNumStr[0].length() != 0) {
                        factor *= Double.parseDouble(factorNumStr[0]);
                    }
                    int factorNum = Integer.parseInt(factorNumStr[1], 16);
                    factor *= factorNum;
                } catch (Throwable e2) {
                    // On a bad part the product so far is kept, so "2*zz" yields 2.0.
                    return clamp(factor);
                }
                num = factor;
            } else {
                num = Double.parseDouble(tmp);
            }
            return clamp(num);
        }
        return 0;
    }

    /**
     * gpsprovider上报的location
     */
    public void recordLocationInfo(MtLocation location) {
        if (location == null) {
            LogUtils.log(tag + "recordLocationInfo location null");
            return;
        }

        lastLocation = location;

        if (gpsInfo == null) {
            LogUtils.log(tag + "recordLocationInfo collectorGpsInfo null");
            return;
        }

        gpsInfo.accuracy = location.getAccuracy();
        gpsInfo.altitude = location.getAltitude();
        gpsInfo.bearing = location.getBearing();
        gpsInfo.speed = location.getSpeed();
        gpsInfo.time = location.getTime();
        gpsInfo.latitude = location.getLatitude();
        gpsInfo.longitude = location.getLongitude();
        // Validity is judged by CollectorLocationUtils using the collector's context.
        gpsInfo.valid = CollectorLocationUtils.isValidLocation(CollectorManager.getContext(), location);
        // Uses time since boot, so the record's age can be measured regardless of wall-clock
        // changes.
        gpsInfo.recordedElapsedRealtime = SystemClock.elapsedRealtime();
        // Falls back to 0 when the extras carry no gpsGotTime entry.
        gpsInfo.gpsGotTime = location.getExtras().getLong("gpsGotTime", 0);
    }

    /**
     * Parses the NMEA sentence held in nema.nmea into gpsInfo's dilution values and status.
     */
    public void dealGpsNmea(GpsData nema) {
        if (gpsInfo == null) {
            LogUtils.log(tag + "dealGpsSatellites dealGpsNmea null");
            return;
        }

        if (nema == null) {
            LogUtils.log(tag + "dealGpsNmea nema null");
            return;
        }

        String innerTag = tag + "dealGpsNmea ";
        // -1 marks a value as not parsed. Only positive results reach gpsInfo, so a missing or
        // failed field keeps the previous value.
        double hdop = -1;
        double pdop = -1;
        double vdop = -1;
        int gpsStatus = -1;
        if (TextUtils.isEmpty(nema.nmea)) {
            LogUtils.log(innerTag + "nema.nmea null");
            return;
        }
        try {
            if (nema.nmea.contains("")) {
                // Fields are comma-separated: index 8 is parsed as hdop and index 6 as the status
                // code, so at least 9 fields are needed.
                String[] tmp = nema.nmea.split(",");
                if (tmp.length < 9) {
                    LogUtils.log(innerTag + "$GPGGA have not HDOP");
                    return;
                }
                LogUtils.log(innerTag + "tmp[8] " + tmp[8] + " tmp[6] " +tmp[6]);
                hdop = parseNumber(tmp[8]);
                gpsStatus = Integer.parseInt(tmp[6]);
            }
            if (nema.nmea.contains("")) {
                // Indexes 15, 16 and 17 are read as pdop, hdop and vdop; this hdop replaces the
                // one from index 8.
                String[] tmp = nema.nmea.split(",");
                if (tmp.length < 17) {
                    LogUtils.log(innerTag + "$GPGGA have not HDOP");
                    return;
                }
                LogUtils.log(innerTag + "tmp[15] " + tmp[15] + " tmp[16] " +
                        tmp[16] + " tmp[17] " + tmp[17]);
                hdop = parseNumber(tmp[16]);
                vdop = parseNumber(tmp[17]);
                pdop = parseNumber(tmp[15]);
            }
        } catch (Throwable e) {
        }
        // After a parse failure the catch falls through to here, so values parsed before the
        // failure are still stored.
        if (hdop > 0) {
            gpsInfo.hdop = hdop;
        }
        if (pdop > 0) {
            gpsInfo.pdop = pdop;
        }
        if (vdop > 0) {
            gpsInfo.vdop = vdop;
        }
        if (gpsStatus > 0) {
            gpsInfo.gpsStatus = gpsStatus;
        }
        LogUtils.log(innerTag + "collectorGpsInfo.hdop " + gpsInfo.hdop + " collectorGpsInfo.pdop " +
                gpsInfo.pdop + " collectorGpsInfo.vdop " + gpsInfo.vdop + " collectorGpsInfo" +
                ".gpsstatus " + gpsInfo.gpsStatus);
    }


    public void dealGpsSatellites(GpsData gpsSatellites) {
        if (gpsSatellites == null) {
            LogUtils.log(tag + "dealGpsSatellites gpsSatellites null");
            return;
        }
        if (gpsInfo == null) {
            LogUtils.log(tag + "dealGpsSatellites collectorGpsInfo null");
            return;
        }

        // Zero counts are ignored, so a report with no satellites keeps the earlier counts.
        if (gpsSatellites.satellitesInView > 0) {
            gpsInfo.satelliteNum = gpsSatellites.satellitesInView;
        }
        if (gpsSatellites.satellitesAvailable > 0) {
            gpsInfo.usedInFixNum = gpsSatellites.satellitesAvailable;
        }

        LogUtils.log(tag + "collectorGpsInfo.satenum " + gpsInfo.satelliteNum +
                " collectorGpsInfo.usedinfixnum " + gpsInfo.usedInFixNum +
                " gpsSatellites.view " + gpsSatellites.satellitesInView + " gpsSatellites.available " +
                gpsSatellites.satellitesAvailable);
    }
}
