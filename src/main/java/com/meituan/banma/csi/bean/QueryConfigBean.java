/*
 * Configuration query result: grade grey flag, assignment strategy, poi search flag and a list of
 * home page entrances with degrade flags.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

/**
 * 注释：查询配置接口返回Bean
 */


public class QueryConfigBean extends BaseBean{
    public int zbGradeGrey; //骑手等级是否灰度，1是0否
    public int zbAssignStrategy; //分单策略
    public int searchPoiStatus; //是否可以MT代抢单，0：不可以 1：可以
    /**
     * No default list is created, so this is null unless set.
     */
    public List<UserCenterEntranceBean> zbHomePageEntrance;
    public static class UserCenterEntranceBean extends BaseBean {
        //入口编码
        public int code;
        //是否降级 1降级 0不降级
        public int isDegraded;

        public UserCenterEntranceBean(int code, int isDegraded) {
            this.code = code;
            this.isDegraded = isDegraded;
        }
    }
}
