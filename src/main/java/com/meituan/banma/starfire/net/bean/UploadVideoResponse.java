/*
 * Pairs the upload results for a video's picture and for the video itself.
 */
package com.meituan.banma.starfire.net.bean;

public class UploadVideoResponse {
    public UploadResponse videoPicResult;
    public UploadResponse videoResult;
}
