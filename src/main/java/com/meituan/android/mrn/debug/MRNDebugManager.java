/*
 * Hooks debug behavior into container creation through listeners registered with
 * ContainerListenerRegistry. init always registers a global listener. Outside the "group"
 * environment it also registers a listener, keyed to the mrn-debug bundle, that opens the debug
 * panel; destroy removes both. Both calls are synchronized on the class and guarded by
 * sIsInitialized, so repeated init or destroy calls do nothing. Failures inside the listeners are
 * reported as a long toast through showErrorMessage.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.mrn.common.MRNGlobal;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.event.ContainerListenerRegistry;
import com.meituan.android.mrn.event.listener.ContainerEvents;
import com.meituan.android.mrn.event.listener.ContainerListener;
import com.meituan.android.mrn.model.ComponentInfo;
import com.meituan.android.mrn.utils.TaskScheduler;
import com.meituan.android.mrn.utils.sync.SyncEvent;
import com.meituan.android.mrn.utils.sync.SyncEventProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

@Keep
public class MRNDebugManager {

    private static boolean sIsInitialized = false;

    private static OpenDebugPanelListener sOpenDebugPanelListener;

    private static GlobalSyncContainerListener sGlobalSyncContainerListener;

    /**
     * Builds the text from msg plus, when e is given, a newline and e's message, then posts the
     * toast to the main thread. A null context shows nothing.
     */
    private static void showErrorMessage(final Context context, String msg, Throwable e) {

        if (context == null) {
            return;
        }

        final String str = msg + (e != null ? ("\n" + e.getMessage()) : "");
        TaskScheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static synchronized void init(Context context) {
        if (sIsInitialized) {
            return;
        }

        // Any environment string other than "group", null included, registers the panel listener.
        if (!"group".equals(ConfigProvider.getInstance().getEnvironment())) { // 非group环境注册Debug入口
            sOpenDebugPanelListener = new OpenDebugPanelListener();
            ContainerListenerRegistry.INSTANCE.addListener(
                    ContainerListenerRegistry.createKey("rn_mrn_mrn-debug", "MRNContainerListener"), sOpenDebugPanelListener);
        }

        // The global listener is registered in every environment and without a key.
        sGlobalSyncContainerListener = new GlobalSyncContainerListener();
        ContainerListenerRegistry.INSTANCE.addListener(
                sGlobalSyncContainerListener);

        sIsInitialized = true;
    }

    public static synchronized void destroy() {
        if (!sIsInitialized) {
            return;
        }

        ContainerListenerRegistry.INSTANCE.removeListener(
                ContainerListenerRegistry.createKey("rn_mrn_mrn-debug", "MRNContainerListener"),
                sOpenDebugPanelListener);
        ContainerListenerRegistry.INSTANCE.removeListener(
                sGlobalSyncContainerListener);

        sOpenDebugPanelListener = null;
        sIsInitialized = false;
    }


    @Keep
    public static class OpenDebugPanelListener extends ContainerListener implements SyncEventProvider {
        @Override
        public void onContainerWillCreate(ContainerEvents.WillCreateEvent event) {
            try {
                DebugPageLauncher.openDebugPanel();
            } catch (Throwable e) {
                showErrorMessage(MRNGlobal.getContext(), "MRN Debug 面板打开失败", e);
                e.printStackTrace();
            }
        }

        @Override
        public Collection<SyncEvent> getSyncEvents() {
            return Collections.singletonList(syncEvent);
        }
    }

    @Keep
    public static class GlobalSyncContainerListener extends ContainerListener implements SyncEventProvider {
        @Override
        public void onContainerWillCreate(ContainerEvents.WillCreateEvent event) {
            try {
                ComponentInfo info = event.getComponentInfo();
                // Only runs when the requested component names a bundle. The bundle for that biz,
                // name and version is fetched or downloaded while this call blocks.
                if (info != null && !TextUtils.isEmpty(info.getBundleName())) {
                    // The error callback cannot throw out of the subscription, so it stores the
                    // throwable here. toBlocking makes subscribe return only after the observable
                    // ends, which is why the check below sees the stored error.
                    final AtomicReference<Throwable> error = new AtomicReference<>();
                    MRNTestUtils.getOrDownloadBundle(event.getBizName(), info.getBundleName(), info.getVersion())
                            .toBlocking()
                            .subscribe(new Action1<MRNBundle>() {
                                           @Override
                                           public void call(MRNBundle mrnBundle) {
                                           }
                                       }, new Action1<Throwable>() {
                                           @Override
                                           public void call(Throwable throwable) {
                                               error.set(throwable);
                                           }
                                       }
                            );
                    if (error.get() != null) {
                        throw error.get();
                    }
                }
            } catch (Throwable e) {
                // Any failure, including a rethrown download error, is toasted and printed, and
                // the event's container is then finished.
                showErrorMessage(MRNGlobal.getContext(), "加载指定版本失败", e);
                e.printStackTrace();
                event.getContainer().finish();
            }
        }

        @Override
        public Collection<SyncEvent> getSyncEvents() {
            return Collections.singletonList(syncEvent);
        }
    }

}
