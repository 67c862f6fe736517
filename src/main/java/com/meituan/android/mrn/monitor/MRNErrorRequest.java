/*
 * Plain data holder for one error report. The constructor copies thirteen strings in order, and
 * dynamicMetric stays null until it is set directly. @Keep keeps the class from being removed by
 * code shrinking.
 */
package com.meituan.android.mrn.monitor;

import android.support.annotation.Keep;

@Keep
public class MRNErrorRequest {
    public String project;     //工程
    public String pageUrl;      //页面
    public String resourceUrl;  //资源
    public String category;     //错误类别
    public String sec_category;//二级类别
    public String level;        //错误级别
    public String region;       //区域
    public String network;      //网络
    public String container;    //版本
    public String os;          //系统
    public String unionId;         //用户标识
    public String timestamp;   //时间戳
    public String content;     //错误内容
    public DynamicMetric dynamicMetric;//动态mtrac数据

    /**
     * Its fields start at 0 and null because nothing here sets them.
     */
    public static class DynamicMetric {
        public int rowNum;
        public int colNum;
        public String appKey;
    }


    /**
     * Every argument is a string and is assigned by position, so two swapped arguments still
     * compile. The timestamp is also a string, not a number.
     */
    public MRNErrorRequest(String project
            , String pageUrl
            , String resourceUrl
            , String category
            , String sec_category
            , String level
            , String region
            , String network
            , String container
            , String os
            , String unionId
            , String timestamp
            , String content) {

        this.project = project;
        this.pageUrl = pageUrl;
        this.resourceUrl = resourceUrl;
        this.category = category;
        this.sec_category = sec_category;
        this.level = level;
        this.region = region;
        this.network = network;
        this.container = container;
        this.os = os;
        this.unionId = unionId;
        this.timestamp = timestamp;
        this.content = content;
    }
}
