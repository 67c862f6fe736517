package com.meituan.banma.monitor.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * One ES monitor record as it is reported to /report/alarmPlus: its type block, its code inside
 * that block, the time in seconds, and its detail fields.
 */
public class ESData extends BaseBean {
    public int type;
    public int code;
    public int time;
    public int appId;
    public int value;
    public String metricType;
    public String tagName;
    public String tagValue;
    public String es;
    public String eType;
    public String description;
}
