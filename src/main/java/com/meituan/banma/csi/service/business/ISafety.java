/*
 * Declares security operations: fetching registration parameters for a type, building device
 * security parameters for a bill, action and URL path as a string map, and uploading a blood
 * pressure video result. The first two return synchronously and may throw CsiException; the upload
 * reports back a BPUploadResult through a callback.
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.BPUploadResult;
import com.meituan.banma.csi.bean.RegisterParams;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.util.Map;

public interface ISafety extends ICsi {

    String TAG = "ISafety";

    /**
     * Looked up once when ISafety initializes; the cast fails at that point if the returned
     * service does not implement ISafety.
     */
    ISafety sInstance = (ISafety) ServiceUtils.getService(ICsi.class, "ISafety");

    /**
     * 获取注册参数
     */
    @CsiMethod
    RegisterParams getRegisterParams(@CsiParam(name = "type") int type)
        throws CsiException;

    /**
     * 获取设备安全参数
     * @param billId 订单
     * @param action action值
     * @param urlPath urlPath
     * @return params
     */
    @CsiMethod
    Map<String, String> getDeviceSecurityParams(
            @CsiParam(name = "billId") String billId,
            @CsiParam(name ="action") String action,
            @CsiParam(name = "urlPath") String urlPath) throws CsiException;

    /**
     * 血压视频完成后上传结果
     * @param type 血压仪类型
     * @param uploadWay 数据上传方式
     * @param startTime 血压开始时间戳
     * @param callBack 上传结果回调
     */
    @CsiMethod
    void bloodPressureVideoFinish(@CsiParam(name = "type") int type,
                                  @CsiParam(name = "uploadWay") int uploadWay,
                                  @CsiParam(name = "localPath") String localPath,
                                  @CsiParam(name = "startTime") long startTime,
                                  @CsiParam(name = "endTime") long endTime,
                                  @CsiCallBack CsiCallback<BPUploadResult> callBack);

}
