package com.sankuai.xm.imui.controller.group;

/**
 * Told when this user was removed from a group.
 */
public interface GroupKickListener {
    void onKick(long gid);
}
