/*
 * Carries a validity flag, a waybill id and a judge type for a photo requirement.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * IoT侧判断要求拍照的状态
 */
public class IoTJudgeResult extends BaseBean {
    public int valid;
    public String waybillId;
    //-1 代表重传无需接入SVC，0.代表重传需要接入SVC，1.代表普通业务需要判断
    public int judgeType;
}
