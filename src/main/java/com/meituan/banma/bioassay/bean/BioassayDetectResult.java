/*
 * Aggregates a liveness run: per-action results, SDK and model versions, best-image data and
 * score, trace id and total time.
 */
package com.meituan.banma.bioassay.bean;

import java.util.List;

public class BioassayDetectResult extends BaseBean{
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public List<ActionDetectResult> actionDetectResultList;

    public String liveDetectSDKVersion;
    public int liveDetectPass;
    public String bestImageAnalyzeData;
    public String traceId;
    public String liveDetectModelVersion;

    public float bestImageScore;

    public int totalTime;

    /**
     * Only the value TRUE (1) counts as passed; FALSE or any other value does not.
     */
    public boolean isLiveDetectPassed() {
        return liveDetectPass == TRUE;
    }
}
