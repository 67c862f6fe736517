/*
 * Plays a list of bitmap frames on an overlay by swapping its icon on a timer. start posts a
 * message to a Handler, and each message shows the current frame, schedules the next one after
 * frameDelay milliseconds and advances the index. The loop ends when the overlay is removed, when
 * the frame list has no frame at the index, or when cancel clears the pending messages.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.os.Handler;
import android.os.Message;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

import java.util.List;

public class FrameAnimator {

    private AnimatedOverlay target;
    private int frameCount;
    private int frameIndex = 0;
    private int frameDelay;
    private List<BitmapDescriptor> frames;
    /**
     * Created without a Looper, so it is bound to the Looper of the thread that constructs this
     * FrameAnimator, and that thread must have one.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (!target.isRemoved()) {
                // Wraps the index back to 0 once it reaches frameCount; for 3 frames the icons go
                // 0, 1, 2, 0, 1, and so on.
                frameIndex = frameIndex >= frameCount ? 0 : frameIndex % frameCount;
                // With an empty frame list, frameCount is 0, so nothing is shown and no next
                // message is scheduled, which ends the loop.
                if (frames != null && frames.size() > frameIndex) {
                    target.setIcon(frames.get(frameIndex));
                    // Rescheduling happens only here, so a removed target or a missing frame stops
                    // the loop.
                    handler.sendEmptyMessageDelayed(0, frameDelay);
                }
                frameIndex++;
            }
            return false;
        }
    });

    public FrameAnimator(AnimatedOverlay target, List<BitmapDescriptor> frames) {
        this.target = target;
        this.frameCount = frames.size();
        this.frames = frames;
        // Integer arithmetic: a period of 3 gives 3 * 1000 / 30 = 100 ms between frames.
        this.frameDelay = target.getPeriod() * 1000 / 30;
    }

    /**
     * Removes every pending message; a later start resumes from the current frameIndex rather than
     * from the first frame.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call posts one more message, so starting twice without cancelling runs two loops at
     * once.
     */
    public void start() {
        handler.sendEmptyMessage(0);
    }

}
