/*
 * Callbacks a scan screen raises to open the album, deliver a picked image, or close.
 */
package com.meituan.android.scan.callback;

import android.net.Uri;

public interface ScanActions {
  void onOpenAlbum();

  void onImageSelected(Uri uri);

  void onClose();

}
