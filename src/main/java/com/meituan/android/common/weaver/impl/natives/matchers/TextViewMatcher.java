/*
 * Decides whether a TextView shows meaningful text. Pages whose helper returns 1 from both
 * correctFfp and detectEmptyText get the stricter match. It drops "_invalidView"-tagged views,
 * texts under two non-blank characters, fixed debug labels, and texts that RemoteConfig ignores.
 * All other pages use matchOld, which needs only a visible view and non-empty text.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.FFPDebugger;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 文本view匹配器
 */
public class TextViewMatcher extends AbstractViewMatcher {

    /**
     * Labels that never count as content. contains relies on the text's equals and hashCode, so
     * only an equal text is excluded.
     */
    private static final Set<CharSequence> debugViewTexts = new HashSet<>();
    static {
        debugViewTexts.add("MRN");
        debugViewTexts.add("CSR");
        debugViewTexts.add("SSR");
        debugViewTexts.add("新容器");
        debugViewTexts.add("网络实验室");
    }

    @Override
    public boolean match(View view, PagePathHelper pagePathHelper) {
        if (!(view instanceof TextView)) {
            return false;
        }
        TextView curText = (TextView) view;
        if (pagePathHelper != null && 1 == pagePathHelper.correctFfp() && 1 == pagePathHelper.detectEmptyText()) {
            return match(curText);
        }else {
            return matchOld(curText);
        }
    }

    private boolean matchOld(TextView cur){
        return FFPUtil.eyeable(cur) && !TextUtils.isEmpty(cur.getText());
    }

    private boolean match(TextView view) {

        if (!FFPUtil.eyeable(view)) {
            return false;
        }
        if ("_invalidView".equals(view.getTag())) {
            return false;
        }
        CharSequence text = view.getText();
        if (FFPDebugger.isDebug()) {
            Logger.getLogger().d("match text:", text);
        }
        // getTrimmedLength ignores leading and trailing whitespace, so " a " (trimmed length 1)
        // fails while "ab" passes.
        return !TextUtils.isEmpty(text) && TextUtils.getTrimmedLength(text) > 1 && !debugViewTexts.contains(text)
                && !RemoteConfig.sConfig.ignoreText(text.toString());
    }


    @Override
    public String getViewType() {
        return VIEW_TYPE_TEXT;
    }
}
