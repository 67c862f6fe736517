/*
 * Subclasses the support library FileProvider unchanged, giving a separate provider class to
 * declare.
 */
package com.sankuai.titans.base.listeners;

import android.support.v4.content.FileProvider;

public class KNBFileProvider extends FileProvider {
}
