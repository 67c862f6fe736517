package com.meituan.metrics.traffic;

import java.util.List;
import java.util.Map;

public interface TrafficListener {

    /**
     * 开始一个时间窗口
     *
     * @param startTimeMills 时间窗口起始时间
     */
    void onWindowStart(long startTimeMills);

    /**
     * 结束一个时间窗口
     *
     * @param endTimeMills 时间窗口结束时间
     */
    void onWindowEnd(long endTimeMills);

    /**
     * 收集到一个流量记录
     *
     * @param record 流量记录
     */
    void onRecordReady(TrafficRecord.RecordSnapshot record);

    /**
     * 当前请求错误
     *
     * @param err 错误
     */
    void onError(Throwable err);

    /**
     * 准备request
     *
     * @param requestId request id
     * @param headers 请求header
     */
    void onRequest(String requestId, Map<String, List<String>> headers);

    /**
     * 回调请求的contentlength、url和header
     */
    void onRequestResult(int contentLength,String url, Map<String,List<String>> headers);

}
