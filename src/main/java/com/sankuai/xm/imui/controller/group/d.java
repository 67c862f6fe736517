package com.sankuai.xm.imui.controller.group;

/**
 * Told when the members of a group changed (seen under a shortened name).
 */
public interface d {
    void d(long gid);
}
