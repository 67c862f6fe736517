/*
 * Builds a streaming request from the page's URL and headers, picks a target file inside the app
 * cache directory, and sends the call through RequestApi's call factory. On the callback the body,
 * or the error body for an unsuccessful status, is written to the file, and the page gets the
 * status code and absolute path, so an HTTP error still reaches the page as success. A bad path, a
 * transport failure or a write error is reported as ERROR_DOWNLOAD.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * The page's file download API over the kernel's "api" client: the body is saved to filePath,
 * or to a new file in the app's cache; the answer carries the status code and the file path.
 */
public class DownloadApi implements IMsiApi {
    static final int ERROR_DOWNLOAD = 10004;

    public static class DownloadParam {
        public String url;
        public Map<String, String> header;
        public String filePath;
    }

    public static class DownloadResponse {
        public int statusCode;
        public String tempFilePath;
    }

    @MsiApiMethod(name = "downloadFile", request = DownloadParam.class, response = DownloadResponse.class)
    public void downloadFile(final DownloadParam param, final ApiContext apiContext) {
        Request.Builder builder = new Request.Builder().url(param.url).streaming(true);
        if (param.header != null) {
            for (Map.Entry<String, String> entry : param.header.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        final File cacheDir = apiContext.getContext().getCacheDir();
        // Without filePath, a random name in the cache directory is used, so parallel downloads do
        // not overwrite one another.
        final File target = param.filePath != null ? new File(param.filePath)
                : new File(cacheDir, "download_" + UUID.randomUUID());
        // A caller's filePath is judged by where it resolves after .. and links, and a target
        // outside the cache directory is refused before any request is sent.
        if (!isInside(target, cacheDir)) {
            apiContext.error("invalid filePath", ApiResultSender.failure(ERROR_DOWNLOAD));
            return;
        }
        new Retrofit.Builder().baseUrl(param.url).callFactory(RequestApi.callFactory()).build()
                .newCall(builder.build()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The error body is saved too, so the file holds whatever the server sent.
                        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                        try {
                            save(body, target);
                        } catch (IOException e) {
                            apiContext.error(String.valueOf(e.getMessage()), ApiResultSender.failure(ERROR_DOWNLOAD));
                            return;
                        }
                        DownloadResponse result = new DownloadResponse();
                        result.statusCode = response.code();
                        result.tempFilePath = target.getAbsolutePath();
                        apiContext.success(result);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        apiContext.error(String.valueOf(t.getMessage()), ApiResultSender.failure(ERROR_DOWNLOAD));
                    }
                });
    }

    /**
     * Compares canonical paths and appends a separator to the directory so a sibling whose name
     * only starts with it fails: with the cache at /data/cache, /data/cache2/f is refused and
     * /data/cache/f passes. The directory itself is refused, and an I/O error while resolving
     * counts as outside.
     */
    private static boolean isInside(File file, File dir) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates missing parent directories, then opens the target before reading, so a null body or
     * null stream leaves an empty file. The body is closed in every case, including a failed
     * write.
     */
    private static void save(ResponseBody body, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            InputStream in = body == null ? null : body.source();
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until the stream reports its end, so the body is never held
            // whole in memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }
}
