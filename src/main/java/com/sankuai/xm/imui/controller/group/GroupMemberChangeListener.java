package com.sankuai.xm.imui.controller.group;

/**
 * Told when the members of a group changed.
 */
public interface GroupMemberChangeListener {
    void onChanged(long gid);
}
