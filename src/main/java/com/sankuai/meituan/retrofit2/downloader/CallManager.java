/*
 * Runs, cancels and forgets the HTTP call behind one download, keyed by an integer request id that
 * is shared by the running task and whoever cancels it.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;

interface CallManager {

    /**
     * 执行下载请求
     */
    Response<ResponseBody> execute(int id, Request request) throws IOException;

    void cancel(int id);

    /**
     * 下载结束，从Call缓存中移除
     *
     * @param id requestId
     * @return 是否移除成功
     */
    boolean removeCall(int id);

}
