package com.meituan.banma.base.common.ui.ptr;

/**
 * One-shot lifecycle INIT → START → STOP. The first start() calls run() synchronously on the
 * caller's thread.
 */
public abstract class PtrScroller implements Runnable {
    private static final byte INIT = 0; // Not started yet.
    private static final byte START = 1; // Started.
    private static final byte STOP = 2; // Stopped.
    private Runnable callback;
    private byte state = INIT;

    public void start() {
        start(null);
    }

    /**
     * This method is used to start the scroller.
     *
     * @param callback The Runnable that is run when {@link #finish()} is called;
     *                 null keeps the current one.
     */
    public void start(Runnable callback) {
        if (null != callback) {
            this.callback = callback;
        }
        // start() while already started does nothing. After finish(), start() does not restart and
        // only runs the stored callback again.
        switch (state) {
            case INIT:
                state = START;
                this.run();
                break;
            case START:
                break;
            case STOP:
                finish();
        }
    }

    public void finish() {
        // The callback runs before state becomes STOP and is kept afterwards, so a later start()
        // runs it again.
        if (null != callback) {
            callback.run();
        }
        state = STOP;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
