/*
 * Declares IoT and image-check operations: face detection and remake (re-shot photo) detection on
 * an image path with timeouts, caching named features on the service side, waybill arrival
 * judgement, and pushing waybill content. faceDetect and remakeDetect deliver results through a
 * CsiCallback, while iotArrivePoiJudge returns its list directly. Defaults are written as strings
 * in @CsiParam, for example timeout "5", remakeDetect "1" and expireTime "-1".
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.FaceDetectResult;
import com.meituan.banma.csi.bean.IoTJudgeResult;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.util.List;
import java.util.Map;

public interface IIoT extends ICsi {

    String TAG = "IIoT";
    /**
     * Fetched from ServiceUtils under the "IIoT" key when the interface is first initialized, then
     * reused by every caller.
     */
    IIoT sInstance = (IIoT) ServiceUtils.getService(ICsi.class, "IIoT");

    /**
     * 人脸识别
     * @param imgPath 图片路径
     * @param remakeDetect 是否需要二次检测
     * @param timeout 超时时间
     * @param callback 识别结果回调
     */
    @CsiMethod
    void faceDetect(@CsiParam(name = "imgPath") String imgPath,
                    @CsiParam(defaultValue = "1", name = "remakeDetect") int remakeDetect,
                    @CsiParam(defaultValue = "5", name = "timeout") int timeout,
                    @CsiCallBack CsiCallback<FaceDetectResult> callback)
            throws CsiException;


    /**
     * 在服务侧缓存特征
     * @param featureKey 特征名
     * @param featureValue 特征值
     * @param expireTime 过期时间
     * @throws CsiException 错误信息
     */
    @CsiMethod
    void cacheFeature(@CsiParam(name = "featureKey") String featureKey,
                      @CsiParam(name = "featureValue") String featureValue,
                      @CsiParam(defaultValue = "-1", name = "expireTime") long expireTime)
            throws CsiException;


    /**
     * 翻拍检测
     * @param imgPath  文件路径
     * @param timeout 超时时间
     * @param callback 检测结果回调
     */
    @CsiMethod
    void remakeDetect(@CsiParam(name = "imgPath") String imgPath,
                      @CsiParam(defaultValue = "5", name = "timeout") int timeout,
                      @CsiCallBack CsiCallback<Integer> callback) throws CsiException;

    /**
     * IoT到店判断
     */
    @CsiMethod
    List<IoTJudgeResult> iotArrivePoiJudge(@CsiParam(name = "waybillIds") String waybillIds)
            throws CsiException;

    /**
     * 推送数据给IoT
     *
     * @param listType  列表类型
     * @param waybillId 运单id
     * @param content   推送内容
     */
    @CsiMethod
    void pushWaybillDataToIoT(@CsiParam(name = "listType") int listType,
                              @CsiParam(name = "waybillId") String waybillId,
                              @CsiParam(name = "content") Map<String, Object> content);


    /**
     * Returns an untyped Object, so each caller must cast to the type the implementation actually
     * produces for key.
     */
    @CsiMethod
    Object featureWithMaxAmount(@CsiParam(name = "key") String key,
                                @CsiParam(name = "max") int max  );

    /**
     * Same Object-returning shape as featureWithMaxAmount, with an int interval in place of max.
     */
    @CsiMethod
    Object featureWithInterval(@CsiParam(name = "key") String key,
                               @CsiParam(name = "interval") int interval);

    /**
     * Takes long startTime and endTime arguments; the result is again an Object the caller must
     * cast.
     */
    @CsiMethod
    Object featureWithStartTime(@CsiParam(name = "key") String key,
                                @CsiParam(name = "startTime") long startTime,
                                @CsiParam(name = "endTime") long endTime);

}
