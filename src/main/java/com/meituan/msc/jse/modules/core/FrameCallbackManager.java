/*
 * Posts and removes per-frame callbacks on the UI thread's Choreographer through a lazily created
 * singleton. Callers subclass FrameListener, and each listener lazily builds a single
 * FrameCallback and reuses it. This means the object removeFrameCallback removes is the same one
 * addFrameCallback posted. Choreographer runs a posted callback once, on the next frame.
 */
package com.meituan.msc.jse.modules.core;

import android.view.Choreographer;

import com.meituan.msc.jse.bridge.UiThreadUtil;

/**
 * FrameCallBack管理
 * Choreographer 要求在UI线程中使用.所以FrameCallbackManager 采用了单例,而且规定了必须运行在UI线程中
 */
public class FrameCallbackManager {
  private static FrameCallbackManager instance = null;
  private Choreographer choreographer;

  public static FrameCallbackManager getInstance() {
    // The assertion comes before lazy creation, so the instance and the Choreographer tied to the
    // calling thread are only created on the UI thread; the unsynchronized null check relies on
    // that single thread.
    UiThreadUtil.assertOnUiThread();
    if (instance == null) {
      instance = new FrameCallbackManager();
    }
    return instance;
  }

  private FrameCallbackManager() {
    choreographer = createChoreographer();
  }

  /**
   * 添加回调
   * @param frameListener
   */
  public void addFrameCallback(FrameListener frameListener) {
    postCallback(frameListener.getFrameCallback());
  }

  /**
   * 移除回调
   * @param frameListener
   */
  public void removeFrameCallback(FrameListener frameListener) {
    removeCallback(frameListener.getFrameCallback());
  }

  private Choreographer createChoreographer() {
    return Choreographer.getInstance();
  }

  private void postCallback(Choreographer.FrameCallback frameCallback) {
    choreographer.postFrameCallback(frameCallback);
  }

  private void removeCallback(Choreographer.FrameCallback frameCallback) {
    choreographer.removeFrameCallback(frameCallback);
  }

  /**
   * FrameListener 包装一个 FrameCallback,每帧会调用onFrame方法;
   * 这个frameCallback在首次获取时生成
   */
  public abstract static class FrameListener {
    private Choreographer.FrameCallback frameCallback;

    /**
     * Caching is required because Choreographer removes callbacks by identity, so building a fresh
     * wrapper on each call would never remove the one that was posted.
     */
    Choreographer.FrameCallback getFrameCallback() {
      if (frameCallback == null) {
        frameCallback = new Choreographer.FrameCallback() {
          @Override
          public void doFrame(long l) {
            // Choreographer passes the frame time in nanoseconds.
            onFrame(l);
          }
        };
      }
      return frameCallback;
    }

    public abstract void onFrame(long l);
  }
}
