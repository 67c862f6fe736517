/*
 * Declares the HTTP endpoints for images: a token lookup and a raw download, each at a
 * caller-given URL, and two multipart uploads into a named bucket. One upload sends token and
 * client-id headers, and the other sends time and Authorization headers. The upload paths are
 * relative, so they resolve against the Retrofit base URL.
 */
package com.sankuai.meituan.android.knb.image;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Url;

public interface BridgeImageRetrofitService {
    @GET
    Call<VenusSignatureResponse> getVenusToken(@Url String url);

    @GET
    Call<ResponseBody> download(@Url String downloadUrl);

    @Multipart
    @POST("extrastorage/new/{bucket}")
    Call<ImageUploadServiceData> upload(@Path("bucket") String bucket, @Header("token") String token, @Header("client-id") String clientId, @Part MultipartBody.Part part );

    @Multipart
    @POST("extrastorage/{bucket}")
    Call<ImageUploadServiceData> uploadWithoutToken(@Path("bucket") String bucket, @Header("time") String time, @Header("Authorization") String authorization, @Part MultipartBody.Part part);
    
}
