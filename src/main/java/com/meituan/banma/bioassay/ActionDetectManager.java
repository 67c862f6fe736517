/*
 * Runs a sequence of liveness actions against camera preview frames. setActions stores the list
 * and builds one scoring strategy per action type, init starts the detection thread, and
 * startActions walks the list, with each startAction arming a countdown that ticks once per
 * second. Preview frames are tagged with the current action type and rotation and submitted to the
 * detection thread; its results come back through onDetectResult, are fed to the action's strategy
 * and are reported to the listener. The finished flag, set on completion or timeout, stops frame
 * submission and result handling until the caller moves on with nextAction.
 */
package com.meituan.banma.bioassay;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.meituan.banma.bioassay.bean.ActionBean;
import com.meituan.banma.bioassay.bean.DetectImage;
import com.meituan.banma.bioassay.strategy.BaseStrategy;
import com.meituan.banma.bioassay.strategy.ShakeHeadStrategy;
import com.meituan.banma.bioassay.strategy.ZeroCodeStrategy;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

public class ActionDetectManager implements Camera.PreviewCallback, DetectThread.DetectCallback{
    /**
     * Keyed by action type, so two actions of the same type share one strategy, and the later one
     * replaces the earlier.
     */
    private SparseArray<BaseStrategy> strategies = new SparseArray<>();
    private Iterator<ActionBean> actionIterator;
    private DetectThread detectThread;
    private CountdownHandler countdown;
    private List<ActionBean> actions;
    private ActionBean currentAction;
    private ActionListener listener;
    /**
     * Set when the current action completes or times out, and cleared at the end of startAction.
     */
    private boolean finished = false;
    /**
     * Sent with each new frame, and updated from successful results so that it follows the
     * rotation the detection thread used.
     */
    private int rotation;

    public BaseStrategy getStrategy(int actionType) {
        return strategies.get(actionType);
    }

    /**
     * Needs setActions first. With an empty list the listener gets onActionsFinished without
     * onActionsBegin.
     */
    public void startActions() {
        actionIterator = actions.iterator();
        if (actionIterator.hasNext()) {
            if (listener != null) {
                listener.onActionsBegin();
            }
            startAction(actionIterator.next());
        }else {
            if (listener != null) {
                listener.onActionsFinished();
            }
        }
    }

    public void init(Context context) {
        detectThread = new DetectThread();
        detectThread.setDetectCallback(this);
        detectThread.init(context.getFilesDir().getAbsolutePath());
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The timeout handler captures the action passed in here, while ticks report whatever
     * currentAction is when they fire.
     */
    public void startAction(final ActionBean action) {
        currentAction = action;
        // Stopping the old countdown first keeps its pending message from firing alongside the new
        // one.
        if (countdown != null) {
            countdown.stop();
        }
        countdown = new CountdownHandler(new CountdownCallback() {
            @Override
            public void onTimeout() {
                // Drops a timeout that arrives after the action already completed, so each action
                // ends at most once.
                if (finished) {
                    return;
                }
                finished = true;
                if (listener != null) {
                    listener.onActionTimeout(action);
                }
            }

            @Override
            public void onTick(int time) {
                if (listener != null) {
                    listener.onCountdownTick(currentAction, time);
                }
            }
        });

        // With duration 5 the listener gets ticks with 4, 3, 2 and 1 seconds left, one second
        // apart, and the timeout one second after the last tick.
        countdown.setInterval(1);
        countdown.start(action.duration);

        if (listener != null) {
            listener.onActionStart(currentAction);
        }
        // Cleared last, after the countdown is armed and the listener is told, which reopens frame
        // submission and result handling.
        finished = false;
    }

    @Override
    public void onDetectResult(DetectImage detectImage) {
        if (currentAction == null) {
            return;
        }
        if (finished) {
            return;
        }
        boolean strategyFinish = false;
        BaseStrategy strategy = strategies.get(currentAction.type);
        // The strategy is fed every result, including failed frames, before success is checked.
        if (strategy != null) {
            strategyFinish = strategy.feed(detectImage);
        }

        if (detectImage.isSuccess()) {
            // Adopts the rotation the detection thread actually used, which differs from the
            // submitted one once it has fixed the camera's rotation.
            if (detectImage.rotate != rotation) {
                setRotation(detectImage.rotate);
            }
            if (listener != null) {
                listener.onFrameDetected(currentAction);
            }

            // Both feed's return value and isComplete must be true to end the action. The
            // countdown keeps running, and its later timeout is dropped because finished is set.
            if (strategyFinish && strategy.isComplete()) {
                if (listener != null) {
                    listener.onActionComplete(currentAction);
                }
                finished = true;

                LogUtil.logMessage("ActionDetectManager", "action detect finish " + currentAction.type);
            }

        }else {
            // A failed frame only reports the detector's code and does not end the action.
            if (listener != null) {
                listener.onDetectFailed(currentAction, detectImage.getCode());
            }
        }
    }

    /**
     * Types 0 and 3 get their own strategy classes, and type 3 is built from attachment rather
     * than actionDetail. The map is only added to, so types from an earlier list stay in it.
     */
    public void setActions(List<ActionBean> actions) {
        this.actions = actions;
        for (ActionBean action : actions) {
            BaseStrategy strategy;
            if (action.type == 0) {
                strategy = new ZeroCodeStrategy(action.actionDetail);
            } else if (action.type == 3) {
                strategy = new ShakeHeadStrategy(action.attachment);
            } else {
                strategy = new BaseStrategy(action.actionDetail);
            }
            strategies.put(action.type, strategy);
        }
    }

    public void stopCountdown() {
        if (countdown != null) {
            countdown.stop();
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void release() {
        if (detectThread != null) {
            detectThread.release();
        }
    }

    public ActionBean getCurrentAction() {
        return currentAction;
    }

    /**
     * Called by the client after a completion or timeout, since the manager never advances on its
     * own; it needs the iterator created by startActions.
     */
    public void nextAction() {
        if (actionIterator.hasNext()) {
            startAction(actionIterator.next());
        } else {
            currentAction = null;
            if (listener != null) {
                listener.onActionsFinished();
            }
        }
    }

    /**
     * Reads the preview size on every frame. onFrameSubmitted fires even when the detection thread
     * drops the frame because another one is in progress.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (finished) {
            return;
        }
        if (currentAction == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        DetectImage detectImage = new DetectImage(data, size.width, size.height, rotation, currentAction.type);
        detectThread.submitImage(detectImage);
        if (listener != null) {
            listener.onFrameSubmitted();
        }
    }

    interface CountdownCallback {
        /** 倒计时走完 **/
        void onTimeout();
        /** 每次倒数前回调 **/
        void onTick(int remain);
    }

    /**
     * Counts down with delayed messages whose what is 100 and whose arg1 holds the seconds left;
     * each handled message posts the next one through start. It is bound to the looper of the
     * thread that constructs it.
     */
    public static class CountdownHandler extends Handler {
        CountdownCallback callback;
        private int totalSeconds;
        private int interval; // 间隔
        private boolean stopped = false;

        public CountdownHandler(CountdownCallback callback) {
            this.callback = callback;
        }

        /**
         * stopped is never cleared, so a stopped handler ignores later countdown messages, and
         * startAction therefore builds a new handler each time.
         */
        public void stop() {
            stopped = true;
            removeMessages(100);
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        /**
         * Needs setInterval beforehand, because interval sets the delay and is also subtracted
         * from the seconds left.
         */
        public void start(int seconds) {
            totalSeconds = seconds;
            int remainSeconds = seconds - interval;
            sendMessageDelayed(obtainMessage(100, remainSeconds, 0), interval * 1000);
        }

        /**
         * A message with what 200 skips the tick and timeout checks and restarts the count from
         * arg1; any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (stopped) {
                    return;
                }
                if (msg.arg1 <= 0) {
                    callback.onTimeout();
                    return;
                } else {
                    callback.onTick(msg.arg1);
                }
            } else if (msg.what != 200) {
                return;
            }
            start(msg.arg1);
        }
    }

    /**
     * This class does not read the boolean returned by onActionComplete.
     */
    public interface ActionListener {
        /** 当一个活体检测动作开始 **/
        void onActionStart(ActionBean action);
        /** 开始活体动作检测 **/
        void onActionsBegin();
        /** 倒数 **/
        void onCountdownTick(ActionBean currentAction, int remain);
        /** 当前帧提交给sdk，等待检测结果 **/
        void onFrameSubmitted();
        /** 一帧检测通过 **/
        void onFrameDetected(ActionBean currentAction);
        /** 一帧检测失败 **/
        void onDetectFailed(ActionBean currentAction, int code);
        /** 当所有动作检测完成 **/
        void onActionsFinished();
        /** 当一个活体检测动作完成 **/
        boolean onActionComplete(ActionBean currentAction);
        /** 动作超时 **/
        void onActionTimeout(ActionBean action);
    }
}
