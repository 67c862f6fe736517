package com.sankuai.xm.imui.controller.group.bean;

/**
 * A member of a group chat: the user and the role it has there ("owner", "admin", "member").
 */
public class GroupMember {
    private long uid;
    private String role;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
