package com.meituan.banma.starfire.csi;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.FaceDetectResult;
import com.meituan.banma.csi.bean.IoTJudgeResult;
import com.meituan.banma.csi.service.business.IIoT;

import java.util.List;
import java.util.Map;

/**
 * IIoT: face and remake detection on a picture, the IoT arrival judgement, the IoT push and the
 * feature cache run on IoT devices and services the tree does not hold (the bioassay face detector
 * is a native library fed by its own camera preview, not a given picture); no method is answered.
 */
public class IoTImpl implements IIoT {

    @Override
    public void faceDetect(String imgPath, int remakeDetect, int timeout, CsiCallback<FaceDetectResult> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cacheFeature(String featureKey, String featureValue, long expireTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remakeDetect(String imgPath, int timeout, CsiCallback<Integer> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IoTJudgeResult> iotArrivePoiJudge(String waybillIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pushWaybillDataToIoT(int listType, String waybillId, Map<String, Object> content) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object featureWithMaxAmount(String key, int max) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object featureWithInterval(String key, int interval) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object featureWithStartTime(String key, long startTime, long endTime) {
        throw new UnsupportedOperationException();
    }
}
