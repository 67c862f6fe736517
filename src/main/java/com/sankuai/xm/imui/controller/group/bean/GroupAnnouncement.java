package com.sankuai.xm.imui.controller.group.bean;

/**
 * The announcement of a group chat: its text, when and by whom it was set, whether this user has
 * read it and whether the group counts who read it.
 */
public class GroupAnnouncement {
    private long gid;
    private String content;
    private long time;
    private boolean read;
    private long editorUid;
    private boolean supportRead;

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

    public long getEditorUid() {
        return editorUid;
    }

    public void setEditorUid(long editorUid) {
        this.editorUid = editorUid;
    }

    public boolean isSupportRead() {
        return supportRead;
    }

    public void setSupportRead(boolean supportRead) {
        this.supportRead = supportRead;
    }
}
