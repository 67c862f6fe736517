/*
 * Singleton built lazily through a holder class, so the instance is created on the first
 * getInstance call, and class initialization makes that creation thread-safe. It holds a
 * string-keyed map of MainAutoTipBarBean and a public enabled flag.
 */
package com.meituan.banma.base.common.ui.helper;

import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.base.common.ui.bean.MainAutoTipBarBean;

import java.util.HashMap;
import java.util.Map;

public class TipBarCache extends BaseModel {
    private Map<String, MainAutoTipBarBean> tipBars = new HashMap();
    public boolean enabled = false;

    private static class SingletonHolder {
        public static final TipBarCache instance = new TipBarCache();
    }

    private TipBarCache() {
    }

    public static TipBarCache getInstance() {
        return SingletonHolder.instance;
    }

    public void updateTip(String str, int i) {
    }
}
