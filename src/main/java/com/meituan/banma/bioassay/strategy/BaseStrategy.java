/*
 * Checks a stream of detection frames against an expected sequence of 0/1 codes. Along the way it
 * tracks timing, frame count, the slowest frame time and a best image. feed records these
 * statistics only until the sequence is complete, then asks acceptImage whether the frame fits.
 * Subclasses change the matching rule or the completion test.
 */
package com.meituan.banma.bioassay.strategy;

import android.os.SystemClock;

import com.meituan.banma.bioassay.bean.DetectImage;

public class BaseStrategy {

    protected int[] expectedCodes;
    protected int matchIndex; // 索引指向期望码序列，负值表示无效
    protected long startTime;
    protected long endTime;
    protected int frameCount;
    protected DetectImage bestImage;
    protected int maxUseTime;

    /**
     * Used when the constructor gets null or an empty array. The same array object is shared by
     * all instances, not copied.
     */
    protected static int[] defaultCodes = {0, 0, 0, 1, 1};

    public BaseStrategy(int[] expectedCodes) {
        if (expectedCodes == null || expectedCodes.length == 0) {
            this.expectedCodes = defaultCodes;
        } else {
            this.expectedCodes = expectedCodes;
        }
    }

    /**
     * Complete once matchIndex has moved past the last expected code.
     */
    public boolean isComplete() {
        if (this.expectedCodes == null) {
            return true;
        } else {
            return matchIndex == this.expectedCodes.length;
        }
    }

    /**
     * Rejects any code other than 0 or 1. Once the sequence is matched, every 0/1 frame is
     * accepted. Before that, a frame advances matchIndex only when it equals the next expected
     * code, and a mismatch does not reset progress. With {0,0,0,1,1}, the codes 0,1,0,0,1,1 return
     * true, false, true, true, true, true and end complete.
     */
    protected boolean acceptImage(DetectImage image) {
        if (image == null) {
            return false;
        }

        if (image.getCode() != 0 && image.getCode() != 1) {
            return false;
        } else if (matchIndex < 0) {
            return false;
        } else if (matchIndex >= expectedCodes.length) {
            return true;
        }

        if (image.getCode() == expectedCodes[matchIndex]) {
            matchIndex++;
            return true;
        }

        return false;
    }

    public DetectImage getBestImage() {
        return bestImage;
    }

    /**
     * push一帧图片给策略器
     */
    public boolean feed(DetectImage image) {
        if (!isComplete()) { // 未检测完成才统计
            recordImage(image);
        }
        // acceptImage still runs after completion, so later frames return true for codes 0 and 1
        // but are no longer counted.
        return acceptImage(image);
    }

    /**
     * The milliseconds between the first and last recorded frame, both taken from elapsedRealtime.
     * It is 0 before any frame is recorded.
     */
    public int getDuration() {
        return (int) (endTime - startTime);
    }

    protected void recordImage(DetectImage image) {
        // A startTime of zero means no frame has been recorded yet.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime(); // 获取启动后的时间
        }
        endTime = SystemClock.elapsedRealtime();
        frameCount++;
        if (image != null) {
            if (image.useTime > maxUseTime) {
                maxUseTime = image.useTime;
            }
        }
        if (image == null) {
            return;
        }
        // Code-0 frames take priority. A code-0 frame replaces any non-zero best, or a code-0 best
        // with a lower score. A non-zero frame replaces only a non-zero best with a lower score.
        // Null frames still count toward frameCount and duration.
        if (bestImage == null) {
            bestImage = image;
        } else {
            if (image.getCode() == 0) {
                if (bestImage.getCode() != 0 || image.getScore() > bestImage.getScore()) {
                    bestImage = image;
                }
            } else {
                if (bestImage.getCode() != 0 && image.getScore() > bestImage.getScore()) {
                    bestImage = image;
                }
            }
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setBestImage(DetectImage bestImage) {
        this.bestImage = bestImage;
    }

    public int getMaxUseTime() {
        return maxUseTime;
    }

}
