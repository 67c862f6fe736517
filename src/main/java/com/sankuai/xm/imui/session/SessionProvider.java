package com.sankuai.xm.imui.session;

/**
 * Makes the fragment that shows a chat.
 */
public interface SessionProvider {
    SessionFragment createSessionFragment();
}
