/*
 * Process-wide cache of page stacks, keyed by launch id, where each stack is stored together with
 * its app id. save takes the page's stack, optionally merged through a restorer, and stores it
 * under the launch id. remove drops one launch id and removeByAppId drops every entry for an app.
 * PageStackRestorer reads the same map by launch id to rebuild pages.
 */
package com.meituan.msc.modules.page.history;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.modules.page.Page2;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class PageStackCache {

    private static final PageStackCache instance = new PageStackCache();

    public static PageStackCache getInstance() {
        return instance;
    }

    /**
     * The key is the launch id; the pair holds the app id first and the stack second, so
     * removeByAppId can purge all launches of one app.
     */
    protected final KeyedMap<String, Pair<String, Stack<PageRecord>>> stacks
            = new KeyedMap<>();


    public void save(PageStackRestorer restorer, String appId, Page2 page, String launchId) {
        // A missing page or launch id skips saving, so no entry is ever stored under a null launch
        // id.
        if (page == null || launchId == null) {
            return;
        }
        Stack<PageRecord> stack = page.getPageStack();
        // With a restorer, the cached object may be the restorer's own stack with the page's
        // records appended, not the page's stack.
        if (restorer != null) {
            stack = restorer.mergeStack(stack);
        }
        Pair pair = Pair.create(appId, stack);
        getInstance().stacks.put(launchId, pair);
    }

    public void remove(String launchId) {
        if (launchId != null) {
            getInstance().stacks.remove(launchId);
        }
    }

    public void removeByAppId(String appId) {
        Iterator<Map.Entry<String, Pair<String, Stack<PageRecord>>>> entries = getInstance().stacks.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Pair<String, Stack<PageRecord>>> entry = entries.next();
            // TextUtils.equals treats two nulls as equal, so a null appId removes the entries that
            // were saved with a null app id.
            if (TextUtils.equals(entry.getValue().first, appId)) {
                entries.remove();
            }
        }
    }
}
