/*
 * Share service with a single @CsiMethod, share. It takes an int type, title, content, target url
 * and image url, and reports through an untyped CsiCallback.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface IShare extends ICsi {
    String TAG = "IShare";
    /**
     * Resolved once from ICsi.class under the key "IShare" when the interface is first
     * initialized.
     */
    IShare sInstance = (IShare) ServiceUtils.getService(ICsi.class, TAG);

    /**
     * 分享消息
     *
     * @param type     分享类型
     * @param title    分享标题
     * @param content  分享内容
     * @param url      分享目标url
     * @param imageUrl 分享图标url
     */
    @CsiMethod
    void share(@CsiParam(name = "type") int type,
               @CsiParam(name = "title") String title,
               @CsiParam(name = "content") String content,
               @CsiParam(name = "url") String url,
               @CsiParam(name = "imageUrl") String imageUrl,
               @CsiCallBack CsiCallback callback);

}
