package com.meituan.banma.starfire.update;

import com.meituan.banma.starfire.net.bean.ResponseWrapper;
import com.meituan.banma.starfire.net.bean.UpdateInfo;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 版本更新API，检查是否需要更新
 */
public interface UpdateApi {
    //域名后面的路径
    @FormUrlEncoded
    @POST("/api/admin/checkupdate")
    //HashMap<String, String> map需要参数为@FormUrlEncoded和@FieldMap
    Observable<ResponseWrapper<UpdateInfo>> checkUpdate(@FieldMap HashMap<String, String> map,
                                               @Field("bmId") long bmId,
                                               @Field("appType") int appType,
                                               @Field("osType") int osType,
                                               @Field("code") int appVersion
    );
}
