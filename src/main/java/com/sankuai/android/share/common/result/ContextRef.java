/*
 * Pairs a weakly held Context, which can read as null once collected, with a request code.
 */
package com.sankuai.android.share.common.result;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextRef {
    public WeakReference<Context> context;
    public int requestCode;
}
