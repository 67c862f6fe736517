/*
 * Keeps a most-recent-first stack of page entries, each counting the JS and native nodes created
 * while it is on top. pageEnter brings a page's entry to the front. The increment methods credit
 * only the front entry. pageExit removes the page's entry after passing its counts to the tracer
 * returned by e.a().b(). Pages are matched by reference identity, not equals.
 */
package com.facebook.react.log;

import java.util.Iterator;
import java.util.LinkedList;

public final class ReactPageManager {
  /**
   * Lazily created singleton with a double check; volatile lets threads that skip the lock see a
   * fully built instance.
   */
  private static volatile ReactPageManager sInstance = null;
  private LinkedList<ReactPageEntry> mPageStack = new LinkedList<>();
  private ReactPageManager() {

  }

  public static ReactPageManager sharedInstance() {
    if (sInstance == null) {
      synchronized (ReactPageManager.class) {
        if (sInstance == null) {
          sInstance = new ReactPageManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Reports the page's class name with both counts, and does nothing when the page or the tracer
   * is null.
   */
  private void traceViewCreated(d url, int jsCreatedCount, int nativeCreatedCount) {
    if (url == null) {
      return;
    }
    b_2 tracer = e.a().b();
    if (tracer == null) {
      return;
    }
    tracer.a(url.getClass().getName(), jsCreatedCount, nativeCreatedCount);
  }

  public LinkedList<ReactPageEntry> getReactPageStack() {
    return mPageStack;
  }

  /**
   * Credits the front entry, i.e. the most recently entered page not yet exited; a call made while
   * the stack is empty is dropped.
   */
  public synchronized void incJSNodeCreatedCount() {
    if (!mPageStack.isEmpty()) {
      ReactPageEntry entry = mPageStack.peekFirst();
      if (entry != null) {
        entry.incJSNodeCreatedCount();
      }
    }
  }

  public synchronized void incNativeNodeCreatedCount() {
    if (!mPageStack.isEmpty()) {
      ReactPageEntry entry = mPageStack.peekFirst();
      if (entry != null) {
        entry.incNativeNodeCreatedCount();
      }
    }
  }

  // Moves the page's existing entry to the top of the stack, or pushes a new one.
  public synchronized void pageEnter(d page) {
    if (page == null) {
      return;
    }

    // If the page is already on top, nothing changes and its counts are kept.
    ReactPageEntry peekFirst = mPageStack.peekFirst();
    if (peekFirst != null && peekFirst.getPage() == page) {
      return;
    }

    ReactPageEntry next = null;
    // A re-entered page keeps its old entry, so counts add up across visits: entering A, B, then A
    // again leaves [A, B] with A's earlier counts intact.
    for (Iterator<ReactPageEntry> iterator = mPageStack.iterator(); iterator.hasNext(); ) {
      ReactPageEntry candidate = iterator.next();
      if (candidate != null && candidate.getPage() == page) {
        iterator.remove();
        next = candidate;
        break;
      }
    }

    if (next == null) {
      next = new ReactPageEntry();
      next.setPage(page);
    }

    mPageStack.addFirst(next);
  }

  public synchronized void pageExit(d page) {
    if (page == null) {
      return;
    }

    if (!mPageStack.isEmpty()) {
      ReactPageEntry entry = null;
      for (Iterator<ReactPageEntry> iterator = mPageStack.iterator(); iterator.hasNext(); ) {
        entry = iterator.next();
        // Only the first entry matching by identity is reported and removed; a page that was never
        // entered gives no report.
        if (entry != null && entry.getPage() == page) {
          traceViewCreated(entry.getPage(), entry.getJSNodeCreatedCount(), entry.getNativeNodeCreatedCount());
          iterator.remove();
          break;
        }
      }
    }
  }

  /**
   * The ++ increments are not atomic by themselves; the manager calls them only from its
   * synchronized methods.
   */
  public static class ReactPageEntry {
    private d mPage;
    private volatile int mJSNodeCreatedCount;
    private volatile int mNativeNodeCreatedCount;

    public int getJSNodeCreatedCount() {
      return mJSNodeCreatedCount;
    }

    public int getNativeNodeCreatedCount() {
      return mNativeNodeCreatedCount;
    }

    public d getPage() {
      return mPage;
    }

    public void incJSNodeCreatedCount() {
      ++mJSNodeCreatedCount;
    }

    public void incNativeNodeCreatedCount() {
      ++mNativeNodeCreatedCount;
    }

    public void setJSNodeCreatedCount(int jsNodeCreatedCount) {
      mJSNodeCreatedCount = jsNodeCreatedCount;
    }

    public void setNativeNodeCreatedCount(int nativeNodeCreatedCount) {
      mNativeNodeCreatedCount = nativeNodeCreatedCount;
    }

    public void setPage(d page) {
      mPage = page;
    }
  }
}
