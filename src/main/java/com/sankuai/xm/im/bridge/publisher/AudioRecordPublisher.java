/*
 * Bridges audio recording events as "dxsdk.audioRecord" on the default channel -1; since
 * registerCallback reports failure, bind never succeeds, and the listener is only reachable
 * through wrapListener, as PublisherRegistry.castCallback uses it.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.audio.AudioRecordListener;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;

public class AudioRecordPublisher extends BridgePublisher<AudioRecordListener> {

    public AudioRecordPublisher() {
        super("dxsdk.audioRecord");
    }

    @Override
    protected boolean registerCallback(short shortChannel, AudioRecordListener callback) {
        // never registered, so binding this event fails
        return false;
    }

    @Override
    protected AudioRecordListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.audioRecordListener(jsonPublisher);
    }
}
