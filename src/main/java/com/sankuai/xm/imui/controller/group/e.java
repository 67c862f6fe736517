package com.sankuai.xm.imui.controller.group;

/**
 * Told when this user was removed from a group (seen under a shortened name).
 */
public interface e {
    void e(long gid);
}
