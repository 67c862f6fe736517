package com.sankuai.xm.imui.controller.group.bean;

/**
 * The announcement of a group chat: its text, when it was set and whether this user has read it.
 */
public class GroupAnnouncement {
    private long gid;
    private String content;
    private long time;
    private boolean read;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
