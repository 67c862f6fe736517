package com.meituan.android.common.dfingerprint;

/**
 * 获取dfpId回调接口
 */
public interface DFPIdCallBack {
    /**
     * dfpId获取成功的回调
     *
     * @param dfId dfpId
     * @param dfpid_ts dfpId的生成时间
     * @param dfpid_sign dfpId的签名值
     */
    void onSuccess(String dfId, long dfpid_ts, String dfpid_sign);

    /**
     * dfpId获取失败的回调
     *
     * @param errorCode 失败的错误码
     * @param message 失败的错误信息
     */
    void onFailed(int errorCode, String message);
}
