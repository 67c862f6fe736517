/*
 * Permission tree for IM features. Each channel has one entry that gives the administrator,
 * moderator and participant roles their own AreaPermission. Each AreaPermission lists the Function
 * entries for six screen areas.
 */
package com.meituan.banma.im_bz.request.permission;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;

import java.util.List;

public class ImPermissionList extends BaseBean {
    public List<Permission> permissionList;

    /**
     * There is one entry per channel; a role field may be null when that role has no entry.
     */
    public static class Permission extends BaseBean {
        public int channel;
        public AreaPermission administrator;
        public AreaPermission moderator;
        public AreaPermission participant;
    }

    public static class AreaPermission extends BaseBean {
        public List<Function> msgHandleArea;
        public List<Function> chatDisplayArea;
        public List<Function> sendArea;
        public List<Function> chatCommonArea;
        public List<Function> extendArea;
        public List<Function> groupManagerArea;

    }

    /**
     * Each function has a code, display text, an icon and color, an action of the startup config
     * type, the message types it applies to, an operate type and a threshold.
     */
    public static class Function extends BaseBean {
        public int code;
        public String name;
        public String icon;
        public String desc;
        public ImStartupConfig.Action action;
        public List<Integer> msgType;
        public int operateType;
        public int threshold;
        public String color;
    }
}
