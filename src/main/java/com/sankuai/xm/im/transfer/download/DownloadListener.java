package com.sankuai.xm.im.transfer.download;

/**
 * A listener of media downloads, as the download manager hands them on.
 */
public interface DownloadListener extends MediaDownloadListener {
}
