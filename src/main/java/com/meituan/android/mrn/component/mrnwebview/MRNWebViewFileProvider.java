/*
 * Inherits all of FileProvider's content-URI file sharing and adds no behaviour of its own.
 */
package com.meituan.android.mrn.component.mrnwebview;

import android.support.v4.content.FileProvider;

public class MRNWebViewFileProvider extends FileProvider {
}
