package com.meituan.banma.bluetooth.scan.listener;

import com.meituan.banma.bluetooth.scan.ScanResult;

/**
 * 通用扫描监听器
 */
public interface ScanListener {
    /**
     * 扫描开始
     */
    void onStart();

    /**
     * 扫描结果，一次扫描可能会有多条结果
     **/
    void onResult(ScanResult r);

    /**
     * 扫描结束
     */
    void onStop();

    /**
     * 扫描失败
     */
    void onError();

}
