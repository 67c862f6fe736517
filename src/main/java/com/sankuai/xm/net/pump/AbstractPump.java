/*
 * Base for a pump that a queue's worker thread runs. run binds the queue into the shared
 * PumpState, then blocks in the subclass's onPump loop until that loop sets a result code and
 * returns. start wakes the pump through onStart when new work is posted. PumpState's synchronized
 * running and code fields let the loop and other threads read and change them.
 */
package com.sankuai.xm.net.pump;

import com.sankuai.xm.net.NetModuleLog;
import com.sankuai.xm.net.core.pump.api.Pump;

public abstract class AbstractPump {

    public static class PumpState {
        private AbstractQueue queue;
        private boolean running;
        private int code;

        protected PumpState() {
        }

        public AbstractQueue getQueue() {
            return queue;
        }

        public void setQueue(AbstractQueue queue) {
            this.queue = queue;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        public synchronized void setRunning(boolean running) {
            this.running = running;
        }

        public synchronized int getCode() {
            return code;
        }

        public synchronized void setCode(int code) {
            this.code = code;
        }
    }

    protected PumpState state = new PumpState();

    protected abstract void onPump();    // 泵的具体实现

    protected abstract void onIdle(long nextDelayTime); // 泵空闲时（无任务）的处理

    protected abstract void onStart();   // 唤醒泵


    public int run(Pump queue) {
        NetModuleLog.info("AbstractPump::run => pump running.");
        // The cast throws ClassCastException unless the Pump is an AbstractQueue.
        state.setQueue((AbstractQueue) queue);
        state.setRunning(false);
        state.setCode(0);
        onPump();
        // Read after onPump returns, so this is whatever the loop last set, or 0.
        int code = state.getCode();
        state.setQueue(null);
        NetModuleLog.info("AbstractPump::run => pump stopped, code is " + code);
        return code;
    }

    public void start() {
        onStart();
    }


}
