package com.sankuai.android.share.interfaces;

/**
 * A share in progress.
 */
public interface IShareBase {
}
