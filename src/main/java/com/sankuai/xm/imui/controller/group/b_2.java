package com.sankuai.xm.imui.controller.group;

/**
 * Told of a group's life (seen under a shortened name): created (a), dissolved (b) and its card
 * changed (c).
 */
public interface b_2 {
    void a(long gid);

    void b(long gid);

    void c(long gid);
}
