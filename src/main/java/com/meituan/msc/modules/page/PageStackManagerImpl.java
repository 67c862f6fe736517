/*
 * Implements the page stack manager by forwarding each navigation, lookup, lifecycle and removal
 * call to one PageStack built in the constructor from the container, engine and engine provider.
 * The only state it keeps apart from that stack is a ready flag, which is set and read here
 * without touching the stack. Navigation methods let any ApiException from the stack pass straight
 * to the caller.
 */
package com.meituan.msc.modules.page;

import android.view.ViewGroup;

import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.history.PageRecord;

import java.util.List;

public class PageStackManagerImpl implements PageStackManager {

    /**
     * Created once in the constructor and never reassigned in this class; getPageStack hands out
     * this same object, so changes made through it show up here.
     */
    PageStack pageStack;
    MSCEngine engine;

    /**
     * Boxed so it stays null until setReadyState is first called; getReadyState then returns null,
     * and unboxing that into a boolean throws NullPointerException.
     */
    private Boolean readyState;

    public PageStackManagerImpl(
            ContainerHost container,
            MSCEngine engine,
            PageEngineProvider engineProvider) {
        this.engine = engine;
        // The stack receives the same engine that this object keeps.
        this.pageStack = new PageStack(container, engine, engineProvider);
    }

    @Override
    public void recordPage(PageRecord pageRecord, long referPageId) {
        pageStack.recordPage(pageRecord, referPageId);
    }

    @Override
    public void switchTab(String path, Integer index, long referPageId) throws ApiException {
        pageStack.switchTab(path, index, referPageId);
    }

    @Override
    public void redirectTo(String path, long referPageId) throws ApiException {
        pageStack.redirectTo(path, referPageId);
    }

    @Override
    public void navigateTo(String path, long referPageId) throws ApiException {
        pageStack.navigateTo(path, referPageId);
    }

    @Override
    public void reLaunch(String path, long referPageId) throws ApiException {
        pageStack.reLaunch(path, referPageId);
    }

    @Override
    public void navigateBack(int depth, boolean isAnim, long referPageId) throws ApiException {
        pageStack.navigateBack(depth, isAnim, referPageId);
    }

    @Override
    public List<Integer> getPageIds() {
        return pageStack.getPageIds();
    }

    @Override
    public boolean hasPendingPages() {
        return pageStack.hasPendingPages();
    }

    @Override
    public Boolean getReadyState() {
        return readyState;
    }

    @Override
    public void setReadyState(boolean readyState) {
        this.readyState = readyState;
    }

    @Override
    public void dispatchEvent(String path, String jsonParams, long referPageId) {
        pageStack.dispatchEvent(path, jsonParams, referPageId);
    }

    @Override
    public void release() {
        pageStack.release();
    }

    @Override
    public boolean hasPage(int targetPageId) {
        return pageStack.hasPage(targetPageId);
    }

    @Override
    public MSCPage getPage(int pageId) {
        return pageStack.getPage(pageId);
    }

    @Override
    public MSCPage getCurrentPage() {
        return pageStack.getCurrentPage();
    }

    @Override
    public int getCurrentPageId() {
        // Returns 0 when the stack has no current page, so a caller cannot tell that case apart
        // from a page whose id is 0.
        return getCurrentPage() != null ? getCurrentPage().getPageId() : 0;
    }

    @Override
    public MSCPage getTopPage() {
        return pageStack.getTopPage();
    }

    @Override
    public int getPageCount() {
        return pageStack.getPageCount();
    }

    @Override
    public ViewGroup getContainerView() {
        return pageStack.getContainerView();
    }

    @Override
    public void clearPages() {
        pageStack.clearPages();
    }

    @Override
    public void removePage(int pageId) {
        pageStack.removePage(pageId);
    }

    @Override
    public PageStack getPageStack() {
        return pageStack;
    }
}
