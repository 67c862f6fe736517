package com.sankuai.xm.imui.controller.group;

/**
 * Told of a group's life: created (onCreate), dissolved (onDestroy) and its card changed
 * (onGVCardChange).
 */
public interface GroupLifeListener {
    void onCreate(long gid);

    void onDestroy(long gid);

    void onGVCardChange(long gid);
}
