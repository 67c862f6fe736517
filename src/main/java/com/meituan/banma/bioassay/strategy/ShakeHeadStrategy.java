/*
 * Detects a head shake from a stream of integer frame codes and ignores the base class's expected
 * sequence. Codes go into a ring buffer with frameNum slots. From the fifth frame on, each new
 * code starts a scan of the window for the two highest and two lowest positive codes. A shake
 * counts when both spreads between highs and lows pass the thresholds and no negative code lies in
 * the span between the extremes. isComplete reports only the result of the latest frame.
 */
package com.meituan.banma.bioassay.strategy;

import android.text.TextUtils;

import com.meituan.banma.bioassay.bean.BaseBean;
import com.meituan.banma.bioassay.bean.DetectImage;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class ShakeHeadStrategy extends BaseStrategy {

    /**
     * Settings read from JSON: frameNum is the window size, thresh1 and thresh2 are the minimum
     * spreads, and thresh3 is the minimum for their sum.
     */
    public static class StrategyConfig extends BaseBean {
        public int frameNum;
        public int thresh1;
        public int thresh2;
        public int thresh3;

        public static final int DEFAULT_FRAME_NUM = 16;
        public static final int DEFAULT_THRESH1 = 18;
        public static final int DEFAULT_THRESH2 = 18;
        public static final int DEFAULT_THRESH3 = 40;

        public StrategyConfig() {
            this.frameNum = DEFAULT_FRAME_NUM;
            this.thresh1 = DEFAULT_THRESH1;
            this.thresh2 = DEFAULT_THRESH2;
            this.thresh3 = DEFAULT_THRESH3;
        }
    }

    private boolean detected = false;
    public StrategyConfig config;
    private int codes[];
    private int start;
    private int count;

    public ShakeHeadStrategy(String params) {
        // With null, the parent falls back to its default codes. They are not used for matching
        // here because isComplete and acceptImage are overridden; feed still records statistics
        // through the parent.
        super(null);  // 特殊策略，不使用codes
        if (!TextUtils.isEmpty(params)) {
            // Missing keys keep their defaults. JSON that cannot be parsed is logged, and the
            // default config created just before is kept.
            try {
                config = new StrategyConfig();
                JSONObject jsonObject = new JSONObject(params);
                config.frameNum = jsonObject.optInt("frameNum", config.frameNum);
                config.thresh1 = jsonObject.optInt("thresh1", config.thresh1);
                config.thresh2 = jsonObject.optInt("thresh2", config.thresh2);
                config.thresh3 = jsonObject.optInt("thresh3", config.thresh3);
            } catch (Exception e) {
                LogUtil.logThrowable("ShakeHeadStrategy", e);
            }
        }
        if (config == null) {
            config = new StrategyConfig();
        }
        // The size is fixed here. The first five frames are written to slots 0 to 4 without
        // wrapping, so frameNum needs to be at least 5.
        codes = new int[config.frameNum];
        start = 0;
        count = 0;
    }

    @Override
    public boolean isComplete() {
        // Set back to false by every frame that does not end in a detection.
        return detected;
    }

    @Override
    protected boolean acceptImage(DetectImage image) {
        // pos is the running position of the new frame. start is the oldest frame in the window,
        // and count is the number of frames in the window before the new one.
        int pos = start + count;
        // The first four frames only fill the buffer. From the fifth on, each frame runs the full
        // check over count + 1 frames.
        if (count > 3) {
            codes[pos % config.frameNum] = image.getCode();
            // maxUp and nextMaxUp hold the highest and second-highest positive codes, and maxDown
            // and nextMaxDown hold the lowest and second-lowest, each with its running position.
            // Seeding the lows at 100 means only codes from 1 to 99 can become a low.
            int maxUpPos = 0;
            int maxUp = 0;
            int nextMaxUpPos = 0;
            int nextMaxUp = 0;
            int maxDownPos = 0;
            int maxDown = 100;
            int nextMaxDownPos = 0;
            int nextMaxDown = 100;

            for (int i = start; i <= pos; i++) {
                int j = i % config.frameNum;
                // Zero and negative codes are skipped, so they never become an extreme.
                if (codes[j] <= 0) {
                    continue;
                }
                // Two-slot insertion. A value below the minimum pushes the old minimum into second
                // place, and a value between the two replaces only second place. For codes 30, 10,
                // 20 the result is maxDown 10 and nextMaxDown 20. The high-side branch below works
                // the same way.
                if (codes[j] < nextMaxDown) {
                    if (codes[j] < maxDown) {
                        nextMaxDown = maxDown;
                        maxDown = codes[j];
                        nextMaxDownPos = maxDownPos;
                        maxDownPos = i;
                    } else {
                        nextMaxDown = codes[j];
                        nextMaxDownPos = i;
                    }
                }
                if (codes[j] > nextMaxUp) {
                    if (codes[j] > maxUp) {
                        nextMaxUp = maxUp;
                        maxUp = codes[j];
                        nextMaxUpPos = maxUpPos;
                        maxUpPos = i;
                    } else {
                        nextMaxUp = codes[j];
                        nextMaxUpPos = i;
                    }
                }
            }
            // Once the window holds frameNum frames it slides forward by one. Before that it
            // grows. The slot the next frame overwrites has already left the window.
            if (count >= config.frameNum - 1) {
                start++;
            } else {
                count++;
            }

            // Example with the defaults: highs of 60 and 50 and lows of 20 and 30 give diff1 = 50
            // - 20 = 30 and diff2 = 60 - 30 = 30. Both are at least 18, and their sum of 60 is at
            // least 40, so the spreads pass.
            int diff1 = nextMaxUp - maxDown;
            int diff2 = maxUp - nextMaxDown;
            LogUtil.logMessage("ShakeHeadStrategy", "diff1: " + diff1 + " diff2: " + diff2);
            if (diff1 >= config.thresh1 && diff2 >= config.thresh2
                    && diff1 + diff2 >= config.thresh3) {
                // Orders the two low positions so that maxDownPos comes first. It then widens that
                // span to also cover both high positions, giving the stretch from the earliest
                // extreme to the latest.
                if (maxDownPos > nextMaxDownPos) {
                    int tmp = maxDownPos;
                    maxDownPos = nextMaxDownPos;
                    nextMaxDownPos = tmp;
                }
                if (maxUpPos < nextMaxUpPos) {
                    if (maxDownPos > maxUpPos) {
                        maxDownPos = maxUpPos;
                    }
                    if (nextMaxDownPos < nextMaxUpPos) {
                        nextMaxDownPos = nextMaxUpPos;
                    }
                } else {
                    if (maxDownPos > nextMaxUpPos) {
                        maxDownPos = nextMaxUpPos;
                    }
                    if (nextMaxDownPos <= maxUpPos) {
                        nextMaxDownPos = maxUpPos;
                    }
                }
                // Counts negative codes from the start of the span up to, but not including, its
                // end. Any negative code cancels the detection, but zero codes do not.
                int lossFrameNum = 0;
                for (int i = maxDownPos; i < nextMaxDownPos; i++) {
                    int k = i % config.frameNum;
                    if (codes[k] < 0) {
                        lossFrameNum++;
                    }
                }
                if (lossFrameNum == 0) {
                    detected = true;
                    // Logs the whole ring buffer, including slots that are outside the current
                    // window.
                    LogUtil.logMessage("ShakeHeadStrategy", Arrays.toString(codes));
                    return true;
                }
            }
        } else {
            codes[pos] = image.getCode();
            count++;
        }
        detected = false;
        return false;
    }

}
