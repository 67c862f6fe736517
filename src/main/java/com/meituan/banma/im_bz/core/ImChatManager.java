/*
 * A singleton that builds one public-chat loader, one site-chat loader and one shared
 * ChatStarterProxy. Each start method first points the proxy at its own loader and then starts the
 * chat, so both start paths reuse the same proxy instance.
 */
package com.meituan.banma.im_bz.core;

import com.meituan.banma.im_bz.chat.pub.task.PubChatStarter;
import com.meituan.banma.im_bz.chat.site.tasks.SiteChatStarter;
import com.meituan.banma.im_bz.core.base.ChatContracts;
import com.meituan.banma.im_bz.core.base.ChatLoader;
import com.meituan.banma.im_bz.core.base.LegacyChatContracts;

public class ImChatManager {

    private ChatLoader pubChatStarter;
    private ChatLoader siteChatStarter;
    private ChatStarterProxy chatStarterProxy;

    private ImChatManager() {
        pubChatStarter = new PubChatStarter();
        siteChatStarter = new SiteChatStarter();
        chatStarterProxy = new ChatStarterProxy();
    }

    public static ImChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startPubChat(LegacyChatContracts.LegacyStartChatParam param) {
        chatStarterProxy.setChatStarter(pubChatStarter);
        chatStarterProxy.startChat(param);
    }

    public void startSiteChat(ChatContracts.ContractStartChatParam param) {
        chatStarterProxy.setChatStarter(siteChatStarter);
        chatStarterProxy.startChat(param);
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static final ImChatManager INSTANCE = new ImChatManager();
    }
}
