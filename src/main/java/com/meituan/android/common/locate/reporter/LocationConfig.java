/*
 * Serializable holder for collection and reporting settings, each with a default value and exposed
 * through a getter and setter pair. Setters store values unchanged and without validation, except
 * setDbCacheDurationLimit, which converts hours to milliseconds.
 */
package com.meituan.android.common.locate.reporter;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding, removing
 * or retyping fields changes it and breaks reading previously serialized instances.
 */
public class LocationConfig implements Serializable {
    // 开关 true打开 false关闭
    private boolean enableReport = true;
    // gps收集的模式
    private int gpsMode = 1;
    // 自动上报间隔,单位ms
    private long interval = 60 * 10 * 1000;
    // 配置本身更新的时间
    private long updateTime = 0;
    // 更新jar的配置表
    private String repoUrl = null;
    // 上次更新jar的的时间
    private long lastUpdateJar = 0;
    // 清除collectjar包开关
    private boolean clearCollectorJar = false;
    // locate wifi扫描间隔
    private long locateWifiScanInterval = 0;
    // wifi扫描时长
    private long collectWifiScanDurationTime = 0;
    // IMU的采集时长
    private long collectInertDurationTime = 0;
    // IMU的采集间隔
    private long collectInertIntervalTime = 0;
    // 采集wifi间隔
    private long collectWifiScanInterval = 0;
    // 单日崩溃后收集jar的上传限制
    private int crashDailyUploadLimit = 0;
    // megrez开关
    private boolean enableMegrezSensorModule = false;
    // 日志是否写入alog开关
    private boolean enableAlogWrite = false;
    // 日志是否自动上报开关
    private boolean enableAlogUpload = false;
    // 是否在子进程运行megrez
    private boolean enableSubprocessMegrez = false;

    /**
     * Default 500; written through setMaxAppColl and read through getMaxAppsColl, whose names
     * differ.
     */
    private int maxAppsColl = 500;

    /**
     * Default 20; stored and returned unchanged by its accessors.
     */
    private int fsAppsMin = 20;

    /**
     * The field is spelled gpsFixFirtWaitNormal, while its accessors are getGpsFixFirstWaitNormal
     * and setGpsFixFirstWaitNormal; default 0.
     */
    private long gpsFixFirtWaitNormal = 0;

    /**
     * Default 0; set and read unchanged, alongside the normal-mode value.
     */
    private long gpsFixFirstWaitInstant = 0;

    // alog每日自动上报最大次数
    private int alogUploadLimit = 100;
    // 是否上报app信息
    private boolean isReportAppInfo = true;
    // AppInfo上报时间间隔
    private long appInfoReportInterval = 30;

    //collector采集时的gps距离过滤
    private int collectorGpsMinDistanceFilter = 3;

    //辅助定位channel
    private String assistLocChannel = "";

    /**
     * The capitalized field name is used as is; default 0 and stored unchanged by its setter.
     */
    private long AlogByMobileDataVolumn = 0;

    // 导航sensor上报开关，默认开启
    private boolean isPermitNaviReportSensor = true;

    // 默认为false
    private boolean isPermitLollipopCollect  = false;
    // 航迹点存储系统失败的定位点
    private boolean isEnableFailedTrackPoint = false;

    // db数据缓存时长上限，默认值12h
    private long dbCacheDurationLimit = 43200000;

    //控制是否开启BLE扫描
    private boolean allowOpenBLEScan = false;


    /**航迹点是否存储失败的定位点**/
    public boolean isEnableFailedTrackPoint() {
        // Default false, so failed fixes are left out unless a setter enables them.
        return isEnableFailedTrackPoint;
    }

    public void setEnableFailedTrackPoint(boolean enableFailedTrackPoint) {
        isEnableFailedTrackPoint = enableFailedTrackPoint;
    }

    public boolean isPermitLollipopCollect() {
        // Default false; the setter stores the flag unchanged.
        return isPermitLollipopCollect;
    }

    public void setPermitLollipopCollect(boolean permitLollipopCollect) {
        isPermitLollipopCollect = permitLollipopCollect;
    }

    /**获取navi sensor采集开关**/
    public boolean isEnableNaviReportSensor() {
        // Accessor names differ from the field isPermitNaviReportSensor; default true.
        return isPermitNaviReportSensor;
    }

    public void setNaviReportSensorEnable(boolean naviReportSensorEnable) {
        isPermitNaviReportSensor = naviReportSensorEnable;
    }

    // 根据日志数据量判断SDK日志是否上传的标准
    public void setAlogByMobileDataVolumn(long AlogByMobileDataVolumn) {
        this.AlogByMobileDataVolumn = AlogByMobileDataVolumn;
    }

    public long getAlogByMobileDataVolumn() {
        return this.AlogByMobileDataVolumn;
    }

    //collector中，gps采集距离过滤的最小间距
    public void setCollectorGpsMinDistanceFilter(int min) {
        this.collectorGpsMinDistanceFilter = min;
    }

    public int getCollectorGpsMinDistanceFilter() {
        // Default 3; an int, so fractional distances cannot be configured.
        return this.collectorGpsMinDistanceFilter;
    }

    public void setReportAppInfo(boolean reportAppInfo) {
        isReportAppInfo = reportAppInfo;
    }

    public void setAppInfoReportInterval(long reportInterval) {
        this.appInfoReportInterval = reportInterval;
    }

    public boolean isReportAppInfo() {
        return isReportAppInfo;
    }

    public long getAppInfoReportInterval() {
        // Default 30; the setter does no unit conversion, unlike setDbCacheDurationLimit.
        return appInfoReportInterval;
    }

    public void setAlogUploadLimit(int alogUploadLimit) {
        this.alogUploadLimit = alogUploadLimit;
    }

    public int getAlogUploadLimit() {
        // Default 100; the setter accepts any int, including zero or negative values.
        return alogUploadLimit;
    }

    public long getGpsFixFirstWaitNormal() {
        return gpsFixFirtWaitNormal;
    }

    public void setGpsFixFirstWaitNormal(long gpsFixFirtWaitNormal) {
        this.gpsFixFirtWaitNormal = gpsFixFirtWaitNormal;
    }

    public long getGpsFixFirstWaitInstant() {
        return gpsFixFirstWaitInstant;
    }

    public void setGpsFixFirstWaitInstant(long gpsFixFirstWaitInstant) {
        this.gpsFixFirstWaitInstant = gpsFixFirstWaitInstant;
    }

    public int getFsAppsMin() {
        return fsAppsMin;
    }

    public void setFsAppsMin(int fsAppsMin) {
        this.fsAppsMin = fsAppsMin;
    }

    public int getMaxAppsColl() {
        return maxAppsColl;
    }

    public void setMaxAppColl(int maxAppsColl) {
        this.maxAppsColl = maxAppsColl;
    }

    public boolean isEnableMegrezSensorModule() {
        return enableMegrezSensorModule;
    }

    public void setEnableMegrezSensorModule(boolean enableMegrezSensorModule) {
        this.enableMegrezSensorModule = enableMegrezSensorModule;
    }

    public boolean isEnableReport() {
        // Default true, so reporting is on until configuration turns it off.
        return enableReport;
    }

    public void setEnableReport(boolean enableReport) {
        this.enableReport = enableReport;
    }

    public int getGpsMode() {
        // Default 1; any int is accepted.
        return gpsMode;
    }

    public void setGpsMode(int gpsMode) {
        this.gpsMode = gpsMode;
    }

    public long getInterval() {
        // Default 60 * 10 * 1000 = 600000 ms, which is ten minutes.
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getRepoUrl() {
        // Default null, unlike assistLocChannel, which defaults to an empty string, so callers
        // must handle null here.
        return repoUrl;
    }

    public void setRepoUrl(String repoUrl) {
        this.repoUrl = repoUrl;
    }

    public long getLastUpdateJar() {
        return lastUpdateJar;
    }

    public void setLastUpdateJar(long lastUpdateJar) {
        // Default 0; stored unchanged, without the hour conversion used for the cache limit.
        this.lastUpdateJar = lastUpdateJar;
    }

    public boolean isClearCollectorJar() {
        return clearCollectorJar;
    }

    public void setClearCollectorJar(boolean clearCollectorJar) {
        this.clearCollectorJar = clearCollectorJar;
    }

    public long getCollectInertDurationTime() {
        return collectInertDurationTime;
    }

    public void setCollectInertDurationTime(long collectInertDurationTime) {
        this.collectInertDurationTime = collectInertDurationTime;
    }

    public long getCollectInertIntervalTime() {
        return collectInertIntervalTime;
    }

    public void setCollectInertIntervalTime(long collectInertIntervalTime) {
        this.collectInertIntervalTime = collectInertIntervalTime;
    }

    public long getCollectWifiScanDurationTime() {
        return collectWifiScanDurationTime;
    }

    public void setCollectWifiScanDurationTime(long collectWifiScanDurationTime) {
        this.collectWifiScanDurationTime = collectWifiScanDurationTime;
    }

    public long getCollectWifiScanInterval() {
        return collectWifiScanInterval;
    }

    public void setCollectWifiScanInterval(long collectWifiScanInterval) {
        this.collectWifiScanInterval = collectWifiScanInterval;
    }

    public long getLocateWifiScanInterval() {
        return locateWifiScanInterval;
    }

    public void setLocateWifiScanInterval(long locateWifiScanInterval) {
        this.locateWifiScanInterval = locateWifiScanInterval;
    }

    public int getCrashDailyUploadLimit() {
        return crashDailyUploadLimit;
    }

    public void setCrashDailyUploadLimit(int crashDailyUploadLimit) {
        this.crashDailyUploadLimit = crashDailyUploadLimit;
    }

    public boolean isEnableAlogWrite() {
        return enableAlogWrite;
    }

    public void setEnableAlogWrite(boolean enableAlogWrite) {
        this.enableAlogWrite = enableAlogWrite;
    }

    public boolean isEnableAlogUpload() {
        return enableAlogUpload;
    }

    public void setEnableAlogUpload(boolean enableAlogUpload) {
        this.enableAlogUpload = enableAlogUpload;
    }

    public void setEnableSubprocessMegrez(boolean enable) {
        this.enableSubprocessMegrez = enable;
    }

    public boolean isEnableSubprocessMegrez() {
        return this.enableSubprocessMegrez;
    }


    public String getAssistLocChannel() {
        // Default empty string rather than null.
        return assistLocChannel;
    }

    public void setAssistLocChannel(String assistLocChannel) {
        this.assistLocChannel = assistLocChannel;
    }

    public long getDbCacheDurationLimit() {
        // Always in milliseconds: the default 43200000 is 12 hours already converted, and the
        // setter converts its input.
        return dbCacheDurationLimit;
    }

    public void setDbCacheDurationLimit(long dbCacheDurationLimit) {
        // Takes hours and stores milliseconds in long arithmetic: 12 becomes 12 * 60 * 60 * 1000 =
        // 43200000, equal to the default. A caller passing milliseconds would store a value
        // 3600000 times too large.
        this.dbCacheDurationLimit = dbCacheDurationLimit * 60 * 60 *1000;
    }

    public boolean getAllowOpenBLEScan() {
        return allowOpenBLEScan;
    }

    public void setAllowOpenBLEScan(boolean allowOpenBLEScan) {
        // Default false; the getter uses the get prefix instead of is.
        this.allowOpenBLEScan = allowOpenBLEScan;
    }
}
