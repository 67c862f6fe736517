package com.meituan.snare;

import java.util.Map;

public abstract class ExtraInfoProvider {
    /**
     * 生成额外信息
     *
     * @param uuid  错误UUID
     * @param child 是否是child进程
     * @return 需要额外添加的信息
     */
    public Map<String, String> buildExtraInfo(String uuid, boolean child) {
        // Default supplies no extra information by returning null; subclasses override this to add
        // key-value pairs for the given crash UUID.
        return null;
    }

    /**
     * 处理上报
     *
     * @param uuid    错误UUID
     * @param success 是否性能错误文件
     * @param child   是否是child进程
     */
    public abstract void handleReport(String uuid, boolean success, boolean child);
}
