/*
 * Drives a site chat start as a chain of SessionOpener tasks that all share one
 * AccessSiteChatParam. attach builds and links the chain, detach creates the shared param, and
 * start runs the head of the chain through TaskRunner. start needs both attach and detach to have
 * been called first; otherwise runTaskChain has no head task or passes a null param.
 */
package com.meituan.banma.im_bz.chat.site.tasks;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.base.ChatLoader;
import com.meituan.banma.im_bz.core.base.ChatParams;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.nativecore.NativeLogger;

public class SiteChatStarter implements ChatLoader {
    private SessionOpener currentTask;
    private AccessSiteChatParam chatParam;

    @Override
    public void attach(ChatParams.StartChatParam param) {
        // The cast means this loader accepts only a StartSiteChatParam; any other subtype throws
        // ClassCastException.
        buildTaskChain((StartSiteChatParam) param);
    }

    @Override
    public void detach(ChatParams.StartChatParam param) {
        // A fresh param is created each call, so the values collected by an earlier run are not
        // carried over.
        initChatParam((StartSiteChatParam) param);
    }

    @Override
    public void start() {
        NativeLogger.log("ImBzSiteChatStarter", "startChat.");

        // The chain is not run on the calling stack; it is submitted to TaskRunner.
        TaskRunner.run(this::runTaskChain);
    }

    public void initChatParam(StartSiteChatParam startParam) {
        chatParam = new AccessSiteChatParam();
        chatParam.isImDialogMode = startParam.isImDialogMode;
    }

    public void buildTaskChain(StartSiteChatParam startSiteChatParam) {
        currentTask = new FetchSitePermissionTask();
        // Order matters: permissions and startup config are fetched before StartSiteChatTask looks
        // up the channel in them, and support info is fetched before it reads supportInfo.
        currentTask.setNextOpener(new FetchSiteStartUpConfigTask())
                .setNextOpener(new FetchSiteUserInfoTask())
                .setNextOpener(new FetchSiteSupportInfoTask(startSiteChatParam))
                .setNextOpener(new FetchSiteChatInfoTask(startSiteChatParam))
                .setNextOpener(new StartSiteChatTask());
        // applyStartParam is called only on the head task, after all the links are in place.
        currentTask.applyStartParam(startSiteChatParam);
    }

    /**
     * 从第一个任务开始执行任务链
     */
    private void runTaskChain() {
        // Only the head is opened here; each task continues the chain itself through
        // forwardToNext.
        currentTask.open(chatParam);
    }
}
