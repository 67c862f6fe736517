package com.meituan.msc.modules.page;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.RendererType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live pages of one engine, across its containers, in the order they were opened: the last
 * one still open is the top page.
 */
public class PageManager {

    private final Map<Integer, IPage> pages = new LinkedHashMap<>();

    public synchronized void addPage(IPage page) {
        pages.remove(page.getPageId());
        pages.put(page.getPageId(), page);
    }

    public synchronized void removePage(int pageId) {
        pages.remove(pageId);
    }

    public synchronized List<IPage> getPages() {
        return new ArrayList<>(pages.values());
    }

    @Nullable
    public synchronized int getPageCount() {
        return pages.size();
    }

    public synchronized IPage getPage(int pageId) {
        return pages.get(pageId);
    }

    @Nullable
    public synchronized IPage getTopPage() {
        IPage top = null;
        for (IPage page : pages.values()) {
            top = page;
        }
        return top;
    }

    @Nullable
    public BaseRenderer getTopRenderer() {
        IPage top = getTopPage();
        return top != null ? top.getRenderer() : null;
    }

    /**
     * How the page with this id (as JS names it, a decimal string) is drawn; null when no such
     * page is open.
     */
    @Nullable
    public RendererType getRendererType(String pageId) {
        try {
            IPage page = getPage(Integer.parseInt(pageId));
            return page != null ? page.getRendererType() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * At least one page is open.
     */
    public synchronized boolean isReady() {
        return !pages.isEmpty();
    }

    public synchronized void clear() {
        pages.clear();
    }
}
