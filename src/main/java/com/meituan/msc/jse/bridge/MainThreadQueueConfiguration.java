/*
 * Supplies a queue configuration in which UI, native-module and JS work all share one main-thread
 * MessageQueueThreadImpl. create builds that thread from the main-thread spec and the given
 * exception handler, and the three getters return that same instance. destroy does nothing.
 */
package com.meituan.msc.jse.bridge;

import com.meituan.msc.jse.bridge.queue.MessageQueueThread;
import com.meituan.msc.jse.bridge.queue.MessageQueueThreadImpl;
import com.meituan.msc.jse.bridge.queue.MessageQueueThreadSpec;
import com.meituan.msc.jse.bridge.queue.QueueThreadExceptionHandler;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.jse.common.BridgeUtils;

import java.util.Map;

public class MainThreadQueueConfiguration implements ReactQueueConfiguration {
  private final MessageQueueThreadImpl mUIQueueThread;

  private MainThreadQueueConfiguration(MessageQueueThreadImpl mainThread) {
    mUIQueueThread = mainThread;
  }

  @Override
  public MessageQueueThread getUIQueueThread() {
    return mUIQueueThread;
  }

  @Override
  public MessageQueueThread getNativeModulesQueueThread() {
    // Same instance as the UI queue, so native-module work runs on the main thread alongside UI
    // and JS work.
    return mUIQueueThread;
  }

  @Override
  public MessageQueueThread getJSQueueThread() {
    return mUIQueueThread;
  }

  @Override
  public void destroy() {
  }

  public static MainThreadQueueConfiguration create(QueueThreadExceptionHandler exceptionHandler) {
    Map<MessageQueueThreadSpec, MessageQueueThreadImpl> specsToThreads = BridgeUtils.newMap();
    MessageQueueThreadSpec mainThreadSpec = MessageQueueThreadSpec.mainThreadSpec();
    MessageQueueThreadImpl mainThread =
      MessageQueueThreadImpl.create(
        mainThreadSpec,
        exceptionHandler);
    specsToThreads.put(mainThreadSpec, mainThread);
    return new MainThreadQueueConfiguration(mainThread);
  }
}
