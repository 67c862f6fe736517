package com.meituan.banma.starfire.bean;

import java.util.Map;

/**
 * H5 通过 execNetwork 代发的请求：host 为空时用当前环境的域名，httpMethod 为空时按 post 处理。
 */
public class RequestEntry {
    public String host;
    public String path;
    public String httpMethod;
    public Map<String, String> params;
}
