package com.sankuai.android.share.keymodule.redirectURL.redirect;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The redirect service: the link a share should carry for a channel (mtShareId, url, channel).
 */
public interface ShareRedirectRetrofitService {

    @GET("share/redirect")
    Call<ShareRedirectBean> getShareRedirectUrl(@QueryMap Map<String, Object> params);
}
