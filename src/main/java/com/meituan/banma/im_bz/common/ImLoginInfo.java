/*
 * Holds a user id and token pair, set once through the constructor.
 */
package com.meituan.banma.im_bz.common;

import com.meituan.banma.base.common.model.BaseBean;

public class ImLoginInfo extends BaseBean {

    public String userId;

    public String userToken;

    public ImLoginInfo(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }
}
