package com.meituan.android.common.dfingerprint;

/**
 * 获取指纹信息回调接口
 */
public interface DFPDataCallBack {
    /**
     * 指纹信息获取成功的回调
     *
     * @param data 指纹信息
     */
    void onSuccess(String data);

    /**
     * 指纹信息获取失败的回调
     *
     * @param errorCode 失败的错误码
     * @param message 失败的错误信息
     */
    void onFailed(int errorCode, String message);
}
