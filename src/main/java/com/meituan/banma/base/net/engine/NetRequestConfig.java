/*
 * Declares the settings a network engine reads from the host app. These are the base URL, secret
 * key, user token, switches for encryption, signing, retry and logging, timeouts, time source,
 * platform, channel, identifiers, sampling rate and environment. Most members are abstract, so
 * each concrete subclass must supply them. The response check, the interceptor and the two
 * anti-reptile hooks have defaults that a subclass may override. addCommonParams (with an optional
 * path) and fillHeaders receive a map to add request parameters or headers to, and one static list
 * of API paths, filled once at class initialization, is shared by all subclasses.
 */
package com.meituan.banma.base.net.engine;

import com.meituan.banma.base.net.antiReptile.AntiReptileListener;
import com.meituan.banma.base.net.antiReptile.ActivityProvider;
import com.meituan.banma.base.net.time.TimeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NetRequestConfig {

    /**
     * 获取主站域名
     *
     * @return 主站域名
     */
    public abstract String getBaseUrl();

    /**
     * 获取签名秘钥
     *
     * @return 签名秘钥
     */
    public abstract String getSecretKey();

    /**
     * 获取用户令牌
     *
     * @return 用户令牌
     */
    public abstract String getUserToken();

    /**
     * 是否加密
     *
     * @return 开启加密
     */
    public abstract boolean isEncrypted();

    /**
     * 是否签名
     *
     * @return 开启签名
     */
    public abstract boolean isSignRequired();

    /**
     * 是否重试
     *
     * @return 开启重试
     */
    public abstract boolean isRetryable();

    /**
     * 是否日志输出
     *
     * @return 开启日志输出
     */
    public abstract boolean isLogEnabled();

    /**
     * 添加基础参数
     *
     * @param commonParams commonParams
     */
    public abstract void addCommonParams(Map<String, String> commonParams);

    /**
     * 添加基础参数
     *
     * @param commonParams commonParams
     * @param path         path
     */
    public abstract void addCommonParams(Map<String, String> commonParams, String path);

    /**
     * 响应结构是否正确
     *
     * @return 响应结构是否正确
     */
    public boolean isValidResponse() {
        // By default every response is accepted; a subclass overrides this to reject a response
        // structure.
        return true;
    }

    /**
     * 提供连接超时时间
     *
     * @return 连接超时时间
     */
    public abstract int getConnectTimeout();

    /**
     * 提供读超时时间
     *
     * @return 读超时时间
     */
    public abstract int getReadTimeout();

    /**
     * 获取服务器时间
     *
     * @return 服务器时间
     */
    public abstract TimeProvider getTimeProvider();

    /**
     * 获取用户平台
     *
     * @return 用户平台
     */
    public abstract int getPlatformType();

    /**
     * 获取请求渠道
     *
     * @return 请求渠道
     */
    public abstract String getChannel();

    /**
     * 时间同步方式：-1 不同步，1 NTP，其他 服务端接口
     */
    public abstract int getTimeSyncType();

    /**
     * Shark/NV 通道的 appId
     */
    public abstract int getAppId();

    /**
     * Device and union identifiers are plain strings from the subclass, and this class places no
     * format or null rule on them.
     */
    public abstract String getDeviceId();

    public abstract String getUnionId();

    /**
     * 网络检查的采样率，百分比
     */
    public abstract int getSampleRate();

    /**
     * 运行环境，如 test、release
     */
    public abstract String getEnvironment();

    /**
     * 填充公共请求头
     */
    public abstract void fillHeaders(Map<String, String> headers);

    /**
     * 请求是否签名
     */
    public abstract boolean isSignEnabled();

    /**
     * 接口拦截器
     *
     * @return 接口拦截器
     */
    public NetCallback getInterceptor() {
        // Returns null unless a subclass overrides it, which means no interceptor is configured.
        return null;
    }

    /**
     * 获取反爬虫策略
     *
     * @return 反爬虫策略
     */
    public ActivityProvider getAntiReptileStrategy() {
        // Null by default, like the anti-reptile handler below; a subclass supplies either one
        // only by overriding.
        return null;
    }

    /**
     * 获取反爬虫监听器
     *
     * @return 反爬虫监听器
     */
    public AntiReptileListener getAntiReptileHandler() {
        // Null unless overridden.
        return null;
    }

    /**
     * 接口路径列表
     */
    public static final List<String> apiPaths = new ArrayList<>();

    static {
        // The static block runs once, when the class is initialized and before any code can read
        // apiPaths, and appends 104 paths in order. Because the field is static, every
        // NetRequestConfig subclass and instance sees the same list.
        apiPaths.add("/waybill/getWaybillRouteV3");
        apiPaths.add("/lbs/coordinate/uploadDispatchExceptionalInfo");
        apiPaths.add("/batteryExchange/queryPaymentPackageInfo");
        apiPaths.add("/batteryExchange/nearbyStation");
        apiPaths.add("/batteryExchange/validatePreScan");
        apiPaths.add("/batteryExchange/supplierList");
        apiPaths.add("/wap/relay/openDoorToken");
        apiPaths.add("/wap/qrcode/action");
        apiPaths.add("/rider/saveRecruitInfo");
        apiPaths.add("/wap/invite/saveRecruitClue");
        apiPaths.add("/rider/getCityByRecruitType");
        apiPaths.add("/wap/recruit/signup");
        apiPaths.add("/wap/invite/applyCrowdAct");
        apiPaths.add("/rookie/getSiteCheckList");
        apiPaths.add("/rookie/siteCheck");
        apiPaths.add("/rider/verifyCityByLocation");
        apiPaths.add("/wap/rider/getRegisterOrgInfoByLocation");
        apiPaths.add("/iot/iotDataReport");
        apiPaths.add("/wap/rider/sign");
        apiPaths.add("/wap/weather/reportRealWeather");
        apiPaths.add("/wap/meeting/createLepaoMeeting");
        apiPaths.add("/wap/im/reportRiderLocation");
        apiPaths.add("/rider/getHotspotForZb");
        apiPaths.add("/waybill/waiting4ZbVisitor");
        apiPaths.add("/waybill/grabWaybill");
        apiPaths.add("/waybill/delivered/call");
        apiPaths.add("/waybill/isOpenZB");
        apiPaths.add("/waybill/systemArrivePoi4Zb");
        apiPaths.add("/waybill/uploadPoiRevision");
        apiPaths.add("/waybill/planRiderTask4Zb");
        apiPaths.add("/waybill/uploadCustomerRevision");
        apiPaths.add("/voice/getPathPlan");
        apiPaths.add("/waybill/systemArrivePoi4Zs");
        apiPaths.add("/waybill/acceptTransferWaybill");
        apiPaths.add("/report/autoReportException");
        apiPaths.add("/waybill/grabWaybillAssembleGroup");
        apiPaths.add("/rider/getDeliveryAreaData");
        apiPaths.add("/waybill/getWaybillRoute");
        apiPaths.add("/waybill/cancelWaybill");
        apiPaths.add("/waybill/cancelConfirm");
        apiPaths.add("/waybill/hotSpotMap");
        apiPaths.add("/report/preReportForMessage");
        apiPaths.add("/report/privacyContactExceptionWaybill");
        apiPaths.add("/waybill/getWaybillRouteV2");
        apiPaths.add("/waybill/returnMealAndCancel");
        apiPaths.add("/report/mealSlowException");
        apiPaths.add("/waybill/reportAndTransferWaybill4Zb");
        apiPaths.add("/waybill/checkTransferWaybill4Zb");
        apiPaths.add("/report/reportAbnormalScene");
        apiPaths.add("/report/getReportEvidenceList");
        apiPaths.add("/report/getProblemList");
        apiPaths.add("/waybill/returnWaybill");
        apiPaths.add("/waybill/afterDesignateGroupAuto");
        apiPaths.add("/waybill/afterDesignateAuto");
        apiPaths.add("/waybill/confirmCancelWaybill");
        apiPaths.add("/waybill/confirmTransferExceptionWaybill");
        apiPaths.add("/rider/reportLocation");
        apiPaths.add("/rider/recommendCityList");

        // ArrayList keeps insertion order, so this second run follows the first 58 entries.
        apiPaths.add("/waybill/waiting4Homebrew");
        apiPaths.add("/waybill/waitingPage4Zb");
        apiPaths.add("/waybill/searchNearbyPoi");
        apiPaths.add("/waybill/searchPoiByIds");
        apiPaths.add("/waybill/planRiderTask");
        apiPaths.add("/waybill/taskMap4Zb");
        apiPaths.add("/waybill/grabWaybill4Homebrew");
        apiPaths.add("/waybill/grabWaybillGroup");
        apiPaths.add("/waybill/confirmWaybillGroup");
        apiPaths.add("/waybill/confirmWaybill4ZB");
        apiPaths.add("/waybill/refuseWaybill4ZB");
        apiPaths.add("/waybill/refuseWaybillGroup4ZB");
        apiPaths.add("/voice/waybill/confirmGrabWaybillByVoice");
        apiPaths.add("/waybill/updateWaybillByVoice");
        apiPaths.add("/voice/waybill/updateWaybill4ZB");
        apiPaths.add("/waybill/riderArrivePoi");
        apiPaths.add("/waybill/riderArrivePoiBatch");
        apiPaths.add("/waybill/riderArrivePoi4Zb");
        apiPaths.add("/waybill/riderArrivePoiBatchForZb");
        apiPaths.add("/waybill/fetchWaybill");
        apiPaths.add("/waybill/fetchWaybill4Zb");
        apiPaths.add("/waybill/deliveredWaybill");
        apiPaths.add("/waybill/deliveredForZb");
        apiPaths.add("/waybill/preTransferWaybill4Zb");
        apiPaths.add("/waybill/transferWaybill4Zb");
        apiPaths.add("/waybill/answerTransferWaybill4Zb");
        apiPaths.add("/waybill/getTransferStatus4Zb");
        apiPaths.add("/waybill/endTransferWaybill4Zb");
        apiPaths.add("/waybill/approveReschedule");
        apiPaths.add("/waybill/refuseReschedule");
        apiPaths.add("/waybill/detailForZb");
        apiPaths.add("/waybill/groupDetail");
        apiPaths.add("/waybill/getZBProblems");
        apiPaths.add("/wap/mentorship/doMeet");
        apiPaths.add("/batteryExchange/submitPaymentOrder");
        apiPaths.add("/waybill/detailForZbLite");
        apiPaths.add("/waybill/detail4HomebrewLite");
        apiPaths.add("/waybill/postProcess");
        apiPaths.add("/waybill/getEndGuideInfo");
        apiPaths.add("/deliverywaybill/getTaskByScanCode");
        apiPaths.add("/client/queryFilterMenu");

        // The last five entries bring the list to 104.
        apiPaths.add("/waybill/waitingAcceptPageList");
        apiPaths.add("/waybill/riderAccept");
        apiPaths.add("/waybill/riderArrive");
        apiPaths.add("/waybill/riderFetch");
        apiPaths.add("/waybill/riderDelivery");
    }
}
