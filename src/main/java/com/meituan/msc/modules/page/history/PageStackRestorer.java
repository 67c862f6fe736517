/*
 * Holds the page stack cached for one launch id so it can be checked, emptied, merged and popped
 * one record at a time. restore is the only way to build one. It keeps a reference to the cached
 * Stack, so clear, mergeStack and popPage change what PageStackCache holds. popPage passes each
 * popped record to a listener.
 */
package com.meituan.msc.modules.page.history;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Stack;

/**
 * 页面栈恢复器
 */
public class PageStackRestorer {

    private Stack<PageRecord> stack;

    private PageStackRestorer() {

    }

    public static PageStackRestorer restore(String launchId) {
        PageStackRestorer restorer = new PageStackRestorer();
        // A null or empty launch id, or one with no cached entry, leaves stack null, so hasPages
        // returns false and popPage does nothing.
        if (!TextUtils.isEmpty(launchId)) {
            Pair<String, Stack<PageRecord>> data = PageStackCache.getInstance().stacks.get(launchId);
            if (data != null) {
                restorer.stack = data.second;
            }
        }
        return restorer;
    }

    public boolean hasPages() {
        return stack != null && !stack.isEmpty();
    }

    public void clear() {
        if (stack == null) {
            return;
        }
        while (!stack.empty()) {
            stack.pop();
        }
    }
    
    /**
     * If this stack is empty, the other stack is returned; if the other is empty, this one is
     * returned. Otherwise the other's records are appended on top of this one: [A,B] merged with
     * [C] gives [A,B,C], with C popped first.
     */
    public Stack<PageRecord> mergeStack(Stack<PageRecord> another) {
        if (this.stack == null || this.stack.empty()) {
            return another;
        }
        if (another == null || another.empty()) {
            return this.stack;
        }
        this.stack.addAll(another);
        return this.stack;
    }

    /**
     * When no pages are left the listener is never called; otherwise the top record is popped and
     * passed on together with switchPageId.
     */
    public void popPage(PagePopListener listener, long switchPageId) {
        if (!hasPages()) {
            return;
        }
        PageRecord pageRecord = stack.pop();
        listener.onPagePopped(pageRecord, switchPageId);
    }

    public interface PagePopListener {
        void onPagePopped(PageRecord pageRecord, long switchPageId);
    }

}
