/*
 * Callback for background saves: null means success, otherwise it carries the failure.
 */
package com.meituan.banma.bioassay.camera.util;

public interface ResultCallback {
	void onResult(Exception e);
}
