package com.meituan.banma.monitor.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * A stored ES record: its row id and indexed columns, and the record itself.
 */
public class ESBean extends BaseBean {
    public int id;
    public int type;
    public int code;
    public int time;
    public ESData esData;
}
