package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.csi.Csi;

/**
 * 检查本地储存工具
 *
 */
public class LocalStorageChecker extends BaseModel {
    private static final LocalStorageChecker INSTANCE = new LocalStorageChecker();

    public static LocalStorageChecker getInstance() {
        return INSTANCE;
    }

    LocalStorageChecker() {
    }

    /**
     * Substring match: true whenever the stored value's string form contains identify anywhere. A
     * null identify gives false.
     */
    public boolean isStorageMatched(String key, String identify) {
        String json = Csi.getStorage(key, "string").toString();
        if (json == null || identify == null) {
            return false;
        }
        return json.contains(identify);
    }

}
