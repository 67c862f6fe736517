/*
 * Bridges media download progress as "dxsdk.mediaDownload"; it keeps the default channel -1
 * whatever channel the registry was asked for, and registers with IMClient without a channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.transfer.download.MediaDownloadListener;

public class MediaDownloadPublisher extends BridgePublisher<MediaDownloadListener> {

    public MediaDownloadPublisher() {
        super("dxsdk.mediaDownload");
    }

    @Override
    protected boolean registerCallback(short shortChannel, MediaDownloadListener callback) {
        // Always reports success, so this runs on the first bind only.
        IMClient.getInstance().registerMediaDownloadListener(callback);
        return true;
    }

    @Override
    protected MediaDownloadListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.mediaDownloadListener(jsonPublisher);
    }
}
