package com.meituan.msc.jse.bridge;

import java.util.ArrayList;
import java.util.Iterator;

public class PendingJSCallManager {

  private final String TAG = "PendingJSCallManager@" + Integer.toHexString(hashCode());

  private final ArrayList<PendingJSCall> mJSCallsPendingInit = new ArrayList<>();

  private final Object mJSCallsPendingInitLock = new Object();
  private volatile boolean mAcceptCalls = false;

  private final PendingJSCallExecutor mExecutor;

  public PendingJSCallManager(PendingJSCallExecutor executor) {
    mExecutor = executor;
  }

  // Queues calls until acceptCalls() is invoked, then executes them directly.
  public void cacheOrAcceptCall(PendingJSCall call) {
    // The volatile flag is checked again under the lock, so no call is queued after acceptCalls
    // has drained the list.
    if (!mAcceptCalls) {
      synchronized (mJSCallsPendingInitLock) {
        if (!mAcceptCalls) {
          mJSCallsPendingInit.add(call);
          return;
        }
      }
    }
    mExecutor.execute(call);
  }

  public void acceptCalls() {
    synchronized (mJSCallsPendingInitLock) {
      // Queued calls run in arrival order while the lock is held; calls made meanwhile wait for
      // the lock. The flag is set after them, so later calls skip the queue and run directly.
      Iterator<PendingJSCall> iterator = mJSCallsPendingInit.iterator();
      while (iterator.hasNext()) {
        mExecutor.execute(iterator.next());
      }
      mJSCallsPendingInit.clear();
      mAcceptCalls = true;
    }
  }

  public boolean isCallsAccepted() {
    return mAcceptCalls;
  }
}
