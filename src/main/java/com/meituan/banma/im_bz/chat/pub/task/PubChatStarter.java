/*
 * Builds and runs the ordered opener chain for a pub chat: permission, startup config, decision,
 * waybill, support info, then session start. attach builds the chain from the start parameters,
 * and detach replaces accessParam with a new instance. start runs the head of the chain on
 * TaskRunner with accessParam, which each opener fills and passes along.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.chat.pub.beans.StartPubChatParam;
import com.meituan.banma.im_bz.core.base.ChatLoader;
import com.meituan.banma.im_bz.core.base.ChatParams.StartChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.nativecore.NativeLogger;

public class PubChatStarter implements ChatLoader {
    private SessionOpener taskChain;
    private AccessPubChatParam accessParam;

    @Override
    public void attach(StartChatParam param) {
        buildChain((StartPubChatParam) param);
    }

    @Override
    public void detach(StartChatParam param) {
        initAccessParam((StartPubChatParam) param);
    }

    public void initAccessParam(StartPubChatParam param) {
        accessParam = new AccessPubChatParam();
    }

    public void buildChain(StartPubChatParam param) {
        taskChain = new FetchPermissionTaskPub();
        // Later openers read fields that earlier ones set, such as extension before the waybill
        // request and waybillInfo before support info. This order therefore matters.
        taskChain.setNextOpener(new FetchStartUpConfigTaskPub())
                .setNextOpener(new PubDecisionTask(param))
                .setNextOpener(new FetchPubWaybillInfoTask(param))
                .setNextOpener(new FetchPubSupportInfoTask(param))
                .setNextOpener(new StartPubChatTask());
        // Only the head receives the start parameters here; the later tasks that need them took
        // param through their constructors.
        taskChain.applyStartParam(param);
    }

    @Override
    public void start() {
        NativeLogger.info("ImBzPubChatStarter", "startChat.");
        TaskRunner.execute(() -> runChain());
    }

    private void runChain() {
        taskChain.open(accessParam);
    }
}
