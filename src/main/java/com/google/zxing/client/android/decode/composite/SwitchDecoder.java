package com.google.zxing.client.android.decode.composite;

import android.support.annotation.NonNull;

import com.google.zxing.client.android.decode.ChainedDecoder;
import com.google.zxing.client.android.decode.Decoder;
import com.google.zxing.client.android.decode.Frame;

/**
 * Hands each frame to one of its decoders, chosen by how many frames it has seen: decoder i takes
 * over from frame number {@code switchPoints[i]} on (counting from 0). So {0, 3} with (a, b) gives
 * the first three frames to a and the rest to b.
 */
public class SwitchDecoder extends ChainedDecoder {

    private final int[] switchPoints;
    private int frames;

    public SwitchDecoder(@NonNull int[] switchPoints, @NonNull Decoder... decoders) {
        super(decoders);
        this.switchPoints = switchPoints;
    }

    @Override
    protected void process(Frame frame) {
        int seen;
        synchronized (this) {
            seen = frames++;
        }
        int chosen = 0;
        for (int i = 0; i < count && i < switchPoints.length; i++) {
            if (seen >= switchPoints[i]) {
                chosen = i;
            }
        }
        decoders[chosen].decode(frame, this);
    }

    @Override
    public void reset() {
        super.reset();
        synchronized (this) {
            frames = 0;
        }
    }
}
