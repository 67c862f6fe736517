/*
 * Maps liveness failure codes to localised messages and limits how often a caller checks them.
 * Codes 1 to 6 each have a string resource. toErrorCode first reduces large codes, and an unmapped
 * code or a missing application gives an empty string. shouldCheck returns true at most once per
 * 3000 ms for each instance.
 */
package com.meituan.banma.bioassay;

import android.app.Application;
import android.os.SystemClock;
import android.util.SparseIntArray;

public class FaceErrorMessages {

    public static SparseIntArray errorMessages = new SparseIntArray();
    /**
     * Starts at 0, so the first call passes once the device has been up for at least 3 seconds.
     */
    private long lastCheckTime;

    static {
        errorMessages.append(1, R.string.error_msg_light);
        errorMessages.append(2, R.string.error_msg_move);
        errorMessages.append(3, R.string.error_msg_hide);
        errorMessages.append(4, R.string.error_msg_distance);
        errorMessages.append(5, R.string.error_msg_center);
        errorMessages.append(6, R.string.error_msg_facing);
    }

    public String getErrorMessage(int code) {
        Application application = BioassayManager.getInstance().getApplication();
        if (application == null) {
            return "";
        }
        code = toErrorCode(code);
        if (errorMessages.indexOfKey(code) >= 0) {
            return application.getString(errorMessages.get(code));
        }
        return "";
    }

    public boolean shouldCheck() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCheckTime >= 3000) {
            lastCheckTime = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }

    /** 解析检测结果 **/
    public int toErrorCode(int face) {
        // 绝对值大于100时取百位以上部分
        if (Math.abs(face) > 100) {
            // For example, -305 becomes 3 and 250 becomes 2, while 100 and -100 are returned
            // unchanged and match no message.
            return Math.abs(face) / 100;
        }
        return face;
    }
}
