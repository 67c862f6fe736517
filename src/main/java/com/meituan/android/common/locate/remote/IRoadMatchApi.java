package com.meituan.android.common.locate.remote;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The map-matching service: a trace (coordinates "lon,lat;...", timestamps and accuracy radii
 * in the same order) and the travel mode, all in the query.
 */
public interface IRoadMatchApi {

    @POST("mapmatch")
    Call<ResponseBody> sendWithPlain(@Query("key") String key, @Query("coordinates") String coordinates,
                                     @Query("timestamps") String timestamps, @Query("radiuses") String radiuses,
                                     @Query("mode") String mode);
}
