/*
 * Face detection output: a list of faces, each with a confidence, a rect int array and landmark
 * point arrays, plus a remake flag.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class FaceDetectResult extends BaseBean {
    public List<Face> faceDetect;
    /**
     * 数据是否需要remake
     * */
    public int remake;


    public static class Face extends BaseBean {
        public float confidence;
        public int[] rect;
        public int[][] landmark;
    }
}
