/*
 * Bridges audio playback events as "dxsdk.audioPlay" on the default channel -1; since
 * registerCallback reports failure, bind never succeeds, and the listener is only reachable
 * through wrapListener, as PublisherRegistry.castCallback uses it.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.audio.AudioPlayListener;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;

public class AudioPlayPublisher extends BridgePublisher<AudioPlayListener> {

    public AudioPlayPublisher() {
        super("dxsdk.audioPlay");
    }

    @Override
    protected boolean registerCallback(short shortChannel, AudioPlayListener callback) {
        // never registered, so binding this event fails
        return false;
    }

    @Override
    protected AudioPlayListener createCallback(JsonPublisher jsonPublisher) {
        return BridgeListeners.audioPlayListener(jsonPublisher);
    }
}
