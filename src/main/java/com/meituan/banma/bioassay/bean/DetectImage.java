package com.meituan.banma.bioassay.bean;

public class DetectImage {
    /**
     * Minimum length a result array must have to count as valid.
     */
    public static final int RESULT_LENGTH = 16;

    public byte[] data;
    public int width;
    public int height;

    public int rotate;

    // 后置摄像头还是前置摄像头
    public int mode;

    public float[] result;
    // 分析花费了多少时间
    public int useTime;

    /**
     * Creates a {@link DetectImage} instance with image related object.
     * @param data image data
     * @param width image width
     * @param height image height
     * @param rotate image frame rotation, e.g. 180
     * @param cameraFacing <code>Camera.CameraInfo.CAMERA_FACING_BACK</code> or  <code>CAMERA_FACING_FRONT</code>
     * @see android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK
     * @see android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT
     */
    public DetectImage(byte[] data, int width, int height, int rotate, int cameraFacing){
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.mode = cameraFacing;
    }

    /**
     * Fails for a null array, one shorter than 16, or a negative code at index 0.
     */
    public static boolean isSuccess(float[] result){
        return (result != null && result.length >= RESULT_LENGTH && result[0] >= 0);
    }

    /**
     * Assumes result is non-null. Check isSuccess first, or this throws.
     */
    public int getCode() {
        return (int) result[0];
    }

    public float getScore() {
        return result[1];
    }

    public boolean isSuccess() {
        return isSuccess(result);
    }
}
