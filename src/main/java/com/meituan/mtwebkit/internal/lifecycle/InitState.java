/*
 * Keeps one process-wide record of MTWebView startup: a timestamp, a three-bit mask of reached
 * stages, a ready flag and a list of completion callbacks. The flag mask is guarded by the
 * instance monitor, the ready flag is written under a separate static lock, and the timestamp is a
 * plain volatile field. notifyListeners runs each callback once and then empties the list.
 * toBinary renders the mask for logging.
 */
package com.meituan.mtwebkit.internal.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录MTWebView初始化状态
 */

public class InitState {

    /**
     * Static monitor used only by setReady, separate from the instance monitor that guards flags.
     */
    private static final Object lock = new Object();

    private volatile long timestamp;

    /**
     * Not volatile, so it is read and written only inside the synchronized addFlag and getFlags.
     */
    private int flags;

    private volatile boolean ready = false;

    /**
     * A copy-on-write list lets notifyListeners iterate a snapshot while other threads change the
     * list.
     */
    private final List<InitCallback> listeners = new CopyOnWriteArrayList<>();

    private InitState() {
        reset();
    }

    public static InitState getInstance() {
        return InitState.Holder.INSTANCE;
    }

    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }

    /**
     * Each callback gets the same state; the list is cleared afterwards, so a later call does not
     * notify the same callbacks again.
     */
    public void notifyListeners(int state) {
        for (InitCallback l : listeners) {
            l.onComplete(state);
        }
        listeners.clear();
    }

    /**
     * 设置flag的低3bit
     * 0b001 Init
     * 0b010 mtwebkit
     * 0b100 awInit
     * @param flag 初始化阶段名称
     */
    public synchronized void addFlag(String flag) {
        // Any other stage name leaves the mask unchanged; a null name throws NullPointerException
        // from the string switch.
        switch (flag) {
            case "Init":
                this.flags |= 1;
                break;
            case "mtwebkit":
                this.flags |= 2;
                break;
            case "awInit":
                this.flags |= 4;
                break;
        }

    }


    public long getTimestamp() {

        return timestamp;
    }

    public synchronized int getFlags() {

        return flags;
    }

    /**
     * Only the low three bits are written, highest first: flags 5 (Init and awInit) gives "101",
     * and flags 9 also gives "001".
     */
    public String toBinary(int flags) {
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i > 0; i--) {
            sb.append((flags >> (i - 1)) & 1);
        }
        return sb.toString();
    }

    public boolean isReady() {

        return ready;
    }

    public void setReady(boolean r) {
        synchronized (lock) {
            ready = r;
        }
    }

    private void reset() {
        this.timestamp = 0L;
        this.flags = 0;
    }

    /**
     * The holder class creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    static class Holder {
        static final InitState INSTANCE = new InitState();
    }

}
