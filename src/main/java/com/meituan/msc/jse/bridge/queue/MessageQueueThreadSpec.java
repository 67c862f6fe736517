/*
 * An immutable description of a queue thread (type, name and stack size) that
 * MessageQueueThreadImpl.create reads. The main-thread spec is one shared instance, while each
 * newBackgroundThreadSpec call returns a new object.
 */
package com.meituan.msc.jse.bridge.queue;

/**
 * Which thread a queue runs on: the main thread, or a new background thread of a name and stack
 * size (0 for the default size).
 */
public class MessageQueueThreadSpec {

    public enum ThreadType {
        MAIN_UI,
        NEW_BACKGROUND,
    }

    public static final long DEFAULT_STACK_SIZE_BYTES = 0;

    /**
     * Its stack size is never used, because create wraps the existing main Looper for MAIN_UI.
     */
    private static final MessageQueueThreadSpec MAIN_UI_SPEC = new MessageQueueThreadSpec(ThreadType.MAIN_UI, "main_ui", DEFAULT_STACK_SIZE_BYTES);

    private final ThreadType threadType;
    private final String name;
    private final long stackSize;

    private MessageQueueThreadSpec(ThreadType threadType, String name, long stackSize) {
        this.threadType = threadType;
        this.name = name;
        this.stackSize = stackSize;
    }

    public static MessageQueueThreadSpec mainThreadSpec() {
        return MAIN_UI_SPEC;
    }

    /**
     * Each call makes a new object, so two specs with the same name still differ by reference.
     * ReactQueueConfigurationImpl.create relies on that reference to decide whether two queues
     * share one thread.
     */
    public static MessageQueueThreadSpec newBackgroundThreadSpec(String name) {
        return new MessageQueueThreadSpec(ThreadType.NEW_BACKGROUND, name, DEFAULT_STACK_SIZE_BYTES);
    }

    public static MessageQueueThreadSpec newBackgroundThreadSpec(String name, long stackSize) {
        return new MessageQueueThreadSpec(ThreadType.NEW_BACKGROUND, name, stackSize);
    }

    public ThreadType getThreadType() {
        return threadType;
    }

    public String getName() {
        return name;
    }

    public long getStackSize() {
        return stackSize;
    }
}
