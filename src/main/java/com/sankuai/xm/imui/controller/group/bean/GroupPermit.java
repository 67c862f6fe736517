package com.sankuai.xm.imui.controller.group.bean;

/**
 * One permission of a group chat (such as posting the announcement) and the roles that have it.
 */
public class GroupPermit {
    private String name;
    private String roles;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }
}
