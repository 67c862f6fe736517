/*
 * Host hooks for retaking, confirming or announcing a captured picture path.
 */
package com.meituan.banma.bioassay.camera;

public interface PreviewCallback {
	void onRetake();

	void onPictureConfirmed(String picturePath);

	void onPictureCaptured(String picturePath);
}
