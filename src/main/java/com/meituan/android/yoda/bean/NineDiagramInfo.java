package com.meituan.android.yoda.bean;

import com.meituan.android.yoda.report.log.YodaLogger;

import java.util.List;
import java.util.Map;

/**
 * The nine-diagram puzzle the server sent: images (Base64: the scrambled picture, then the tip
 * picture), the two caption parts around the tip, and the transformation that restores the
 * picture ([type, strip count, 1-based slot of each strip]).
 */
public class NineDiagramInfo {
    public List images;
    public String[] captions;
    public int[] transformation;

    /** The puzzle in the answer, or null when the answer holds none or it is malformed. */
    public static NineDiagramInfo parse(YodaResult result, String requestCode) {
        Object raw = result == null || result.data == null ? null : result.data.get("prompt");
        if (!(raw instanceof Map)) {
            YodaLogger.log("NineDiagramInfo", "no puzzle for requestCode = " + requestCode, true);
            return null;
        }
        Map<?, ?> prompt = (Map<?, ?>) raw;
        try {
            NineDiagramInfo info = new NineDiagramInfo();
            info.images = (List) prompt.get("images");
            List<?> captionList = (List<?>) prompt.get("captions");
            info.captions = new String[]{String.valueOf(captionList.get(0)), String.valueOf(captionList.get(1))};
            List<?> steps = (List<?>) prompt.get("transformation");
            info.transformation = new int[steps.size()];
            for (int i = 0; i < steps.size(); i++) {
                info.transformation[i] = ((Number) steps.get(i)).intValue();
            }
            if (info.images == null || info.images.size() < 2 || info.transformation.length < 2) {
                return null;
            }
            return info;
        } catch (RuntimeException e) {
            YodaLogger.log("NineDiagramInfo", "malformed puzzle for requestCode = " + requestCode + ": " + e, true);
            return null;
        }
    }
}
