/*
 * Host hooks for a saved recording file or a failed recorder action.
 */
package com.meituan.banma.bioassay.camera;

import java.io.File;

public interface RecorderCallback {
	void onRecordSaved(File recordFile);

	void onRecordError(String action, Exception e);
}
