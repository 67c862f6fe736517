/*
 * Carries one combined check result: face-comparison score and pass flag, liveness versions and
 * pass flag, best-image data, an overall pass flag, total time and device type.
 */
package com.meituan.banma.bioassay.bean;

public class ActionAndImageCheckResultBean extends BaseBean {
    public String faceCompareModelVersion;
    public String faceImageUrl;
    public double faceCompareScore;

    public String liveDetectModelVersion;
    public String liveDetectSDKVersion;

    public String actionResultVOListJSON;
    public String bestImageAnalyzeDataJSON;

    public int faceComparePass;

    public int liveDetectPass;

    public int passALL;
    public double bestImageScore;
    public int totalTime;

    public String mobileType;
}
