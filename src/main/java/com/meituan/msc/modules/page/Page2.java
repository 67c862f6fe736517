package com.meituan.msc.modules.page;

import com.meituan.msc.modules.page.history.PageRecord;

import java.util.Stack;

/**
 * The page controller of a container in the older form: one object holds the stack of pages the
 * container shows, the current one on top.
 */
public interface Page2 {

    Stack<PageRecord> getPageStack();
}
