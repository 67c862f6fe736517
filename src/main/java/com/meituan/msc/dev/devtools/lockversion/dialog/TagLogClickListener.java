/*
 * Stateless singleton click listener that logs the clicked view's tag, or shows a toast when the
 * view has no tag.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.view.View;

import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.modules.reporter.MSCLogger;

final class TagLogClickListener implements View.OnClickListener {

  private static final TagLogClickListener INSTANCE = new TagLogClickListener();

  /**
   * Private, so the one object from getInstance is the only instance.
   */
  private TagLogClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return INSTANCE;
  }
  @Override
  public void onClick(View v) {
    if (v.getTag() != null) {
      MSCLogger.d("LockVersion", "tag = " + v.getTag());
    } else {
      FormatLogger.show("tag is null");
    }
  }
}
