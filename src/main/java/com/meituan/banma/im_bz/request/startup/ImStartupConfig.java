/*
 * Holds the IM startup configuration as a tree of plain beans that StartupConfigRequest fills from
 * JSON. The root groups member limits, rider identity, style colours, per-channel layout, emoji
 * packages and a router white list. Every nested class is a public static BaseBean subclass with
 * public fields and no behaviour. Detail and Event are shared shapes: Layout uses Detail for both
 * of its lists, and Event sits under both Announcement and Navigation.
 */
package com.meituan.banma.im_bz.request.startup;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class ImStartupConfig extends BaseBean {
    public GroupManage groupManage;
    /**
     * Of the whole tree, StartupConfigRequest reads only riderInfo.nickName, and passes it to
     * IMUIManager when it is non-empty.
     */
    public RiderInfo riderInfo;
    public Style style;
    public int defaultContinueTime;
    public int paotuiContinueTime;
    public Layout layout;
    public List<String> routerWhiteList;
    public List<EmojiPackage> emojiPackage;
    public String userHeadPortrait;

    public static class GroupManage extends BaseBean {
        public int memberCountLimit;
        public int administratorCountLimit;
    }

    public static class RiderInfo extends BaseBean {
        public long id;
        public String name;
        public String nickName;
        public long orgId;
        public long postCode;
        public long userId;
        public String headPortrait;
    }

    public static class Style extends BaseBean {
        public String themeColor;
        public String lightBackgroundColor;
        public String checkedIcon;
    }

    public static class Layout extends BaseBean {
        /**
         * Both lists hold the same Detail shape, so a change to Detail affects both of them.
         */
        public List<Detail> detail;
        public List<Detail> specialDetail;
        /**
         * Raw List with no element type, so every reader must cast its elements.
         */
        public List list;
    }

    public static class Detail extends BaseBean {
        public int channel;
        public Announcement announcement;
        public List<ShortcutAt> shortcutAtList;
        public Navigation navigation;
    }

    public static class Announcement extends BaseBean {
        public int endTime;
        public Event event;
        public String backgroundActionCode;
        public String backgroundColor;
        public String borderColor;
        public String textColor;
        public int startTime;
        public String context;
        public String tipIcon;
        public int type;
        public int needHidden;

    }

    public static class Event extends BaseBean {
        public int type;
        public String buttomText;
        public Action action;
        public String icon;
        public String actionCode;

    }

    public static class Action extends BaseBean {

        public int pageType;
        /**
         * Declared as Object, so its runtime type depends on how JsonUtil maps that part of the
         * payload.
         */
        public Object data;
        public String target;

    }

    public static class ShortcutAt extends BaseBean {
        public int shortcutAtType;
        public String name;

    }

    public static class Navigation extends BaseBean {
        public List<Event> rightItems;
        public String subTitle;
        public String title;

    }

    public static class EmojiPackage extends BaseBean {
        public int channel;
        public List<String> channelEmojiPackage;
    }

}
