/*
 * Checks that filePath names an existing regular file and that a part name is given, builds a
 * multipart body from formData and the file, and posts it with the page's headers through
 * RequestApi's call factory. The server's status and body text reach the page as success for any
 * HTTP status; a missing file or name, or a transport failure, gives ERROR_UPLOAD.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.meituan.retrofit2.BodyFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.MultipartBody;

import java.io.File;
import java.util.Map;

/**
 * The page's file upload API over the kernel's "api" client: the file goes as a multipart part
 * named name, with formData as extra text parts; the answer carries the status code and body.
 */
public class UploadApi implements IMsiApi {
    static final int ERROR_UPLOAD = 10005;

    public static class UploadParam {
        public String url;
        public String filePath;
        public String name;
        public Map<String, String> header;
        public Map<String, String> formData;
    }

    public static class UploadResponse {
        public int statusCode;
        public String data;
    }

    @MsiApiMethod(name = "uploadFile", request = UploadParam.class, response = UploadResponse.class)
    public void uploadFile(UploadParam param, final ApiContext apiContext) {
        File file = param.filePath == null ? null : new File(param.filePath);
        // Rejected before any network work: a null path, a directory, a missing file and a null
        // part name all give the same error.
        if (file == null || !file.isFile() || param.name == null) {
            apiContext.error("no file to upload: " + param.filePath, ApiResultSender.failure(ERROR_UPLOAD));
            return;
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().a(MultipartBody.e);
        if (param.formData != null) {
            // Each formData entry is passed to the builder before the file part.
            for (Map.Entry<String, String> entry : param.formData.entrySet()) {
                parts.a(entry.getKey(), entry.getValue());
            }
        }
        // The file part keeps the file's own name and is sent as application/octet-stream whatever
        // its content.
        parts.a(MultipartBody.Part.a(param.name, file.getName(), BodyFactory.create(file, "application/octet-stream")));
        // The method is POST, and param.url is used as given, with no resolution against a service
        // URL as RequestApi does; the page's headers are added after the body.
        Request.Builder builder = new Request.Builder().url(param.url).method("POST").body(parts.a());
        if (param.header != null) {
            for (Map.Entry<String, String> entry : param.header.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        new Retrofit.Builder().baseUrl(param.url).callFactory(RequestApi.callFactory()).build()
                .newCall(builder.build()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // On an unsuccessful status, the error body is read instead, so the page
                        // sees the server's error text.
                        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                        UploadResponse result = new UploadResponse();
                        result.statusCode = response.code();
                        // A missing body is reported as empty text.
                        result.data = body == null ? "" : body.string();
                        apiContext.success(result);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        apiContext.error(String.valueOf(t.getMessage()), ApiResultSender.failure(ERROR_UPLOAD));
                    }
                });
    }
}
