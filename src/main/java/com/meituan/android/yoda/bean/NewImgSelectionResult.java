package com.meituan.android.yoda.bean;

import com.meituan.android.yoda.report.log.YodaLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A round of the tap-the-points step as the server sent it: its kind (1 and 3 with a caption
 * picture, 2 and 4 without), the pictures (Base64), how the main picture is cut ([type, strip
 * count, 1-based slot of each strip], or none), the title and how many taps it takes.
 */
public class NewImgSelectionResult {
    public int type;
    public List<String> items = new ArrayList<>();
    public int[] hint;
    public String message;
    public int cn;

    /** The round in the answer; throws when the answer holds none, which the page catches. */
    public static NewImgSelectionResult parse(YodaResult result, String requestCode) {
        Object raw = result == null || result.data == null ? null : result.data.get("prompt");
        if (!(raw instanceof Map)) {
            YodaLogger.log("NewImgSelectionResult", "no round for requestCode = " + requestCode, true);
            throw new IllegalArgumentException("no prompt");
        }
        Map<?, ?> prompt = (Map<?, ?>) raw;
        NewImgSelectionResult round = new NewImgSelectionResult();
        round.type = ((Number) prompt.get("type")).intValue();
        for (Object item : (List<?>) prompt.get("items")) {
            round.items.add(String.valueOf(item));
        }
        Object hint = prompt.get("hint");
        if (hint instanceof List) {
            List<?> steps = (List<?>) hint;
            round.hint = new int[steps.size()];
            for (int i = 0; i < steps.size(); i++) {
                round.hint[i] = ((Number) steps.get(i)).intValue();
            }
        }
        Object message = prompt.get("message");
        round.message = message == null ? null : message.toString();
        Object cn = prompt.get("cn");
        round.cn = cn instanceof Number ? ((Number) cn).intValue() : 0;
        return round;
    }
}
