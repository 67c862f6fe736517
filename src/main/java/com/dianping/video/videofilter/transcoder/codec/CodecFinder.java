/*
 * Collects the names of codecs from the REGULAR_CODECS list whose encoder flag equals encoder and
 * whose supported types include mimeType, compared ignoring case. A null type gives an empty list,
 * as does a type no codec handles.
 */
package com.dianping.video.videofilter.transcoder.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the device's codecs for a MIME type, in the order MediaCodecList reports them.
 */
public class CodecFinder {

    public static List<String> findCodecNames(String mimeType, boolean encoder) {
        List<String> names = new ArrayList<>();
        if (mimeType == null) {
            return names;
        }
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    names.add(info.getName());
                    // Stops at the first matching type so each codec name is listed at most once.
                    break;
                }
            }
        }
        return names;
    }
}
