package com.meituan.banma.csi.annotation;

/**
 * Marker of a CSI service interface. Its implementations are registered with ServiceLoader under
 * ICsi and the interface's TAG, and CsiDispatcher calls their @CsiMethod methods by name.
 */
public interface ICsi {
}
