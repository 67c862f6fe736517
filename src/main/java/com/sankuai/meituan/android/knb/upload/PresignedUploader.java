/*
 * Uploads one file to a presigned URL with an HTTP PUT and reports the outcome through
 * UploadCallback. handleUpload checks the params, opens the source through openSource and streams
 * it with put. It then maps the status into a callback response. openSource reads a content: URI
 * through ContentStreamProvider and any other path as a file resolved by FileUtil. For a non-2xx
 * reply the error body is parsed as XML for a Message element.
 */
package com.sankuai.meituan.android.knb.upload;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.titans.utils.FileUtil;
import com.sankuai.titans.result.content.ContentStreamProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PresignedUploader {

    /**
     * Codes: 520 when params or presignedUrl is missing, 521 when fileName fails
     * FileUtil.isValidPath, and 2021 for a non-2xx reply or a thrown exception; success responds
     * with empty strings and 0.
     */
    static void handleUpload(JSONObject params, UploadCallback callback) {

        if (params == null) {
            callback.respond("require parameter", 520, "", 0);
            return;
        }

        // getString maps a JSON null or a missing key to null and other values to their string
        // form, so the isEmpty check covers all three.
        String presignedUrl = UploadManager.getString(params, "presignedUrl");
        if (TextUtils.isEmpty(presignedUrl)) {
            callback.respond("require parameter", 520, "", 0);
            return;
        }

        String fileName = params.optString("fileName");
        String contentType = params.optString("contentType");

        if (!FileUtil.isValidPath(fileName)) {
            callback.respond("parameter error", 521, "", 0);
            return;
        }

        try {
            UploadResponse2 response = put(presignedUrl, openSource(callback.getContext(), fileName, callback.getKey()), contentType);
            if (response != null) {
                if (response.isSuccess()) {
                    callback.respond("", "", "", 0);
                } else {
                    // Example: a 403 with body <Message>Access Denied</Message> and reason
                    // Forbidden gives detail "Access Denied/Forbidden" and status 403; without a
                    // Message element the first part reads "null".
                    callback.respond("uploader error", 2021, response.errorMessage + "/" + response.statusMessage, response.statusCode);
                }
            }
        } catch (Exception e) {
            // Failures while opening, sending or parsing end up here with status 0 and the
            // exception's message.
            callback.respond("uploader error", 2021, e.getLocalizedMessage(), 0);
        }
    }

    @NonNull
    static UploadResponse2 put(String presignedUrl, InputStream inputStream, String contentType) throws Exception {

        // PUT request.
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            final URL url = new URL(presignedUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 10 seconds.
            conn.setReadTimeout(10000);/* 毫秒 */
            conn.setConnectTimeout(10000);/* 毫秒 */

            conn.setDoInput(true);/* 设置输入流 */
            conn.setDoOutput(true);/* 设置输出流 */
            conn.setUseCaches(false);/* 设置Cache为false */

            conn.setRequestMethod("PUT");/* 设置请求方法 */
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // A null contentType is sent as an empty header value.
            conn.setRequestProperty("Content-Type", contentType == null ? "" : contentType);
            out = conn.getOutputStream();
            final byte buffer[] = new byte[4096];
            // Copies the source in 4096-byte chunks until read returns -1.
            for (int count; (count = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            inputStream.close();
            out.close();
            out.flush();

            // result check.

            UploadResponse2 response = new UploadResponse2();
            // getResponseCode blocks until the server replies to the written body.
            response.statusCode = conn.getResponseCode();

            if (!response.isSuccess()) {

                // For error statuses HttpURLConnection exposes the body through getErrorStream,
                // not getInputStream.
                response.readErrorMessage(conn.getErrorStream());

                response.statusMessage = conn.getResponseMessage();
            }

            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            // Closes the input also when sending throws, and the connection is released in every
            // case.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * bridgeObjectKey is passed to both lookups; a non-content path whose file does not exist
     * yields null.
     */
    static InputStream openSource(final Context context, final String filePath,
                                  final String bridgeObjectKey) throws Exception {
        InputStream source;
        Uri fileUri = FileUtil.toUri(filePath);

        if (TextUtils.equals("content", fileUri.getScheme())) {
            source = ContentStreamProvider.get(context, bridgeObjectKey)
                    .openInputStream(fileUri);
        } else {
            File file = FileUtil.getFile(filePath, bridgeObjectKey);
            if (file.exists()) {
                source = new FileInputStream(file);
            } else {
                source = null;
            }
        }
        return source;
    }

    /**
     * Holds the status code; the reason phrase and the parsed Message text are set only for
     * non-2xx codes.
     */
    static class UploadResponse2 {
        int statusCode;
        String statusMessage;
        String errorMessage;

        boolean isSuccess() {
            // For example, 200 and 204 count as success, while 304 and 403 do not.
            return statusCode >= 200 && statusCode < 300;
        }

        void readErrorMessage(InputStream errorStream) throws Exception {
            if (errorStream == null) {
                if (errorStream != null) {
                    errorStream.close();
                }
                return;
            }
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(errorStream, "utf-8");
                // Scans events for the first start tag named Message at any depth and takes its
                // text; otherwise it stops at the end of the document.
                int deep = parser.getDepth();
                while ((parser.next() != XmlPullParser.END_TAG || parser.getDepth() > deep)
                        && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG
                            && "Message".equals(parser.getName())) {
                        errorMessage = parser.nextText();
                        break;
                    }
                }
            } finally {
                // The stream is closed whether or not parsing succeeds, and a parse error travels
                // through put to handleUpload's catch.
                if (errorStream != null) {
                    errorStream.close();
                }
            }
        }
    }


}
