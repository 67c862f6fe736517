/*
 * Immutable event whose single flag is fixed when it is constructed.
 */
package com.meituan.banma.starfire.common.events.app;

/**
 * 登录页正在（true）或已结束（false）授权跳转
 */
public class LoginPageAuthorizingEvent {
    public final boolean authorizing;

    public LoginPageAuthorizingEvent(boolean authorizing) {
        this.authorizing = authorizing;
    }
}
