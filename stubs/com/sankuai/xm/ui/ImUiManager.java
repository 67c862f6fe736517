package com.sankuai.xm.ui;

/**
 * Small replacement for the IM UI SDK's manager (outside code): keeps the nickname the chat
 * screens show for the current user.
 */
public class ImUiManager {

    private static final ImUiManager INSTANCE = new ImUiManager();

    private volatile String nickName;

    public static ImUiManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
