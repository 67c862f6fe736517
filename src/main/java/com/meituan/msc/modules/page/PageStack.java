package com.meituan.msc.modules.page;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.RendererNotSupportedException;
import com.meituan.msc.modules.page.history.PageRecord;
import com.meituan.msc.modules.page.transition.PageTransitionContainer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.prefetch.PrefetchPackageManager;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pages of one container, the top one shown: a record (id and path) for each page, opened,
 * replaced and closed by the navigation calls. Each route is told to the mini-program's JS as an
 * "onAppRoute" event ({openType, path, query, pageId}); the page that draws a record is made on the
 * main thread, shown in the container's view and kept in the engine's pages by id.
 */
public class PageStack {

    private static final String TAG = "PageStack";
    private static final String EVENT_APP_ROUTE = "onAppRoute";
    private static final AtomicInteger NEXT_PAGE_ID = new AtomicInteger(1);

    private final ContainerHost container;
    private final MSCEngine engine;
    private final PageEngineProvider engineProvider;
    private final Stack<PageRecord> records = new Stack<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PageStack(ContainerHost container, MSCEngine engine, PageEngineProvider engineProvider) {
        this.container = container;
        this.engine = engine;
        this.engineProvider = engineProvider;
    }

    private MSCEngine engine() {
        MSCEngine provided = engineProvider != null ? engineProvider.getEngine() : null;
        return provided != null ? provided : engine;
    }

    /**
     * A copy of the records, the top page last.
     */
    public synchronized Stack<PageRecord> getRecords() {
        Stack<PageRecord> copy = new Stack<>();
        copy.addAll(records);
        return copy;
    }

    /**
     * Puts back a page that was open before (a restored stack).
     */
    public synchronized void recordPage(PageRecord record, long referPageId) {
        if (record == null) {
            return;
        }
        records.push(record);
        open(record, false);
    }

    /**
     * The container's first page: opened without a route of its own, as the launch sends it.
     */
    public PageRecord launch(String path) {
        PageRecord record;
        synchronized (this) {
            record = newRecord(path);
            records.push(record);
        }
        open(record, true);
        return record;
    }

    /**
     * switchTab: every page is closed and the tab page at this path is shown.
     */
    public void switchTab(String path, Integer tabIndex, long referPageId) throws ApiException {
        checkPath(path);
        PageRecord record;
        PageRecord kept = null;
        synchronized (this) {
            for (PageRecord r : records) {
                if (TextUtils.equals(PathUtils.getPurePath(r.path), PathUtils.getPurePath(path))) {
                    kept = r;
                }
            }
            closeAll(kept);
            record = kept != null ? kept : newRecord(path);
            if (kept == null) {
                records.push(record);
            }
        }
        if (kept == null) {
            open(record, false);
        }
        route("switchTab", record, referPageId);
    }

    /**
     * redirectTo: the top page is closed and the page at this path shown in its place.
     */
    public void redirectTo(String path, long referPageId) throws ApiException {
        checkPath(path);
        PageRecord record;
        synchronized (this) {
            if (!records.isEmpty()) {
                close(records.pop());
            }
            record = newRecord(path);
            records.push(record);
        }
        open(record, false);
        route("redirectTo", record, referPageId);
    }

    /**
     * navigateTo: the page at this path is opened on top.
     */
    public void navigateTo(String path, long referPageId) throws ApiException {
        checkPath(path);
        PageRecord record;
        synchronized (this) {
            record = newRecord(path);
            records.push(record);
        }
        open(record, false);
        route("navigateTo", record, referPageId);
    }

    /**
     * reLaunch: every page is closed and the page at this path opened.
     */
    public void reLaunch(String path, long referPageId) throws ApiException {
        checkPath(path);
        PageRecord record;
        synchronized (this) {
            closeAll(null);
            record = newRecord(path);
            records.push(record);
        }
        open(record, false);
        route("reLaunch", record, referPageId);
    }

    /**
     * navigateBack: the top {@code depth} pages are closed (at least one); closing the last page
     * closes the container.
     */
    public void navigateBack(int depth, boolean isAnim, long referPageId) throws ApiException {
        PageRecord shown;
        synchronized (this) {
            if (records.isEmpty()) {
                throw new ApiException(800000500, "no page to navigate back from");
            }
            int count = Math.max(depth, 1);
            if (count >= records.size()) {
                shown = null;
            } else {
                for (int i = 0; i < count; i++) {
                    close(records.pop());
                }
                shown = records.peek();
            }
        }
        if (shown == null) {
            MSCLogger.i(TAG, "navigateBack past the first page, closing the container");
            container.finish();
            return;
        }
        route("navigateBack", shown, referPageId);
    }

    public synchronized List<Integer> getPageIds() {
        List<Integer> ids = new ArrayList<>();
        for (PageRecord record : records) {
            ids.add(record.pageId);
        }
        return ids;
    }

    /**
     * Whether a page was opened whose view has not been created yet.
     */
    public synchronized boolean hasPendingPages() {
        PageManager pages = engine().getPageManager();
        for (PageRecord record : records) {
            if (pages.getPage(record.pageId) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends an event to the pages at this path (each page with that path gets it).
     */
    public void dispatchEvent(String path, String jsonParams, long referPageId) {
        List<Integer> targets = new ArrayList<>();
        synchronized (this) {
            for (PageRecord record : records) {
                if (TextUtils.equals(PathUtils.getPurePath(record.path), PathUtils.getPurePath(path))) {
                    targets.add(record.pageId);
                }
            }
        }
        EventDispatcher dispatcher = engine().eventDispatcher;
        if (dispatcher == null) {
            MSCLogger.w(TAG, "event dropped, no mini-program running", path);
            return;
        }
        for (Integer pageId : targets) {
            BroadcastEvent event = new BroadcastEvent("onPageEvent", jsonParams);
            event.setUiData(Collections.singletonMap("pageId", String.valueOf(pageId)));
            dispatcher.dispatch(event);
        }
    }

    /**
     * The container is going away: all its pages are closed.
     */
    public synchronized void release() {
        closeAll(null);
    }

    public synchronized boolean hasPage(int pageId) {
        return find(pageId) != null;
    }

    @Nullable
    public synchronized MSCPage getPage(int pageId) {
        return find(pageId) != null ? asMSCPage(engine().getPageManager().getPage(pageId)) : null;
    }

    /**
     * The page shown.
     */
    @Nullable
    public synchronized MSCPage getCurrentPage() {
        return records.isEmpty() ? null : asMSCPage(engine().getPageManager().getPage(records.peek().pageId));
    }

    @Nullable
    public MSCPage getTopPage() {
        return getCurrentPage();
    }

    public synchronized int getPageCount() {
        return records.size();
    }

    /**
     * The view the pages are shown in: the root view of the container's screen, else the content
     * of its activity.
     */
    @Nullable
    public ViewGroup getContainerView() {
        Activity activity = container.getActivity();
        if (activity == null) {
            return null;
        }
        View root = activity.findViewById(R.id.msc_root);
        return (ViewGroup) (root instanceof ViewGroup ? root : activity.findViewById(android.R.id.content));
    }

    public synchronized void clearPages() {
        closeAll(null);
    }

    public synchronized void removePage(int pageId) {
        PageRecord record = find(pageId);
        if (record != null) {
            records.remove(record);
            close(record);
        }
    }

    @Nullable
    private static MSCPage asMSCPage(@Nullable IPage page) {
        return page instanceof MSCPage ? (MSCPage) page : null;
    }

    private PageRecord find(int pageId) {
        for (PageRecord record : records) {
            if (record.pageId == pageId) {
                return record;
            }
        }
        return null;
    }

    private void closeAll(@Nullable PageRecord keep) {
        for (PageRecord record : new ArrayList<>(records)) {
            if (record != keep) {
                records.remove(record);
                close(record);
            }
        }
    }

    private void close(PageRecord record) {
        PageManager pages = engine().getPageManager();
        final IPage page = pages.getPage(record.pageId);
        pages.removePage(record.pageId);
        if (page instanceof MSCPage) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ((MSCPage) page).destroy();
                }
            });
        }
    }

    /**
     * Makes the page of a record, unless the record was closed first, and shows it on top of the
     * container's view.
     */
    private void open(final PageRecord record, final boolean launchPage) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int index;
                synchronized (PageStack.this) {
                    index = records.indexOf(record);
                }
                Activity activity = container != null ? container.getActivity() : null;
                if (index < 0 || activity == null) {
                    return;
                }
                MSCEngine current = engine();
                Page page = current.getAppConfig() != null && current.getAppConfig().isTabPage(record.path)
                        ? new TabPage(activity, current, container, record.pageId, record.path, launchPage)
                        : new Page(activity, current, container, record.pageId, record.path, launchPage);
                page.setPageIndex(index);
                try {
                    page.loadUrl();
                } catch (RendererNotSupportedException e) {
                    MSCLogger.e(TAG, e, "page not drawn", record.path);
                    return;
                }
                synchronized (PageStack.this) {
                    current.getPageManager().addPage(page);
                    if (!records.contains(record)) {
                        close(record);
                        return;
                    }
                }
                ViewGroup parent = getContainerView();
                if (parent != null) {
                    if (parent instanceof PageTransitionContainer) {
                        // The window animation brings the first page in; a later page enters with its push transition.
                        ((PageTransitionContainer) parent).setTransitionEnabled(!launchPage);
                    }
                    parent.addView(page, container.createLayoutParams(page));
                    if (launchPage && activity instanceof MSCActivity) {
                        ((MSCActivity) activity).applyPageTransition(page);
                    }
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static PageRecord newRecord(String path) {
        PageRecord record = new PageRecord();
        record.pageId = NEXT_PAGE_ID.getAndIncrement();
        record.path = path;
        return record;
    }

    private static void checkPath(String path) throws ApiException {
        if (TextUtils.isEmpty(PathUtils.getPurePath(path))) {
            throw new ApiException(800000200, "invalid page path: " + path);
        }
    }

    private void route(String openType, PageRecord record, long referPageId) {
        MSCEngine current = engine();
        current.path = record.path;
        PrefetchPackageManager.getInstance().prefetchSubPackage(current, record.path, current.getAppModule().getEnv());
        EventDispatcher dispatcher = current.eventDispatcher;
        if (dispatcher == null) {
            MSCLogger.w(TAG, "route not sent, no mini-program running", openType, record.path);
            return;
        }
        JSONObject route = new JSONObject();
        try {
            route.put("openType", openType);
            route.put("path", PathUtils.getPurePath(record.path));
            route.put("query", PathUtils.getQueryObject(PathUtils.getQuery(record.path)));
            route.put("pageId", record.pageId);
            route.put("referPageId", referPageId);
        } catch (JSONException e) {
            MSCLogger.e(TAG, e, "route", openType);
        }
        dispatcher.dispatchEvent(EVENT_APP_ROUTE, route.toString());
    }
}
