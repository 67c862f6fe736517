/*
 * Handles the "readPictureInAlbum" bridge call. It reports the call, reads the file at the
 * request's "filePath" and returns the content as a JPEG data URL. The path is checked on the
 * calling thread, and the Base64 encoding runs in an AsyncTask whose onPostExecute sends the
 * response on the main thread. Unlike the fileName-based reader, a missing key is not given a
 * default; the exception it causes is caught instead.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 读取文件内容 以base64返回
 */

public class ReadPictureInAlbumHandler extends JsBaseHandler {

    /**
     * The anonymous AsyncTask is an inner class, so it holds references to this handler and to
     * responseCallback until it finishes; the suppression covers the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void handle(String data, final JsBridge.ResponseCallback responseCallback) {
        try {
            // The event is reported before parsing, so it is recorded even for requests that are
            // then rejected.
            EventReporter.report(4000,
                    4005,
                    (int) (SntpClock.currentTimeMillis() / 1000), "h5.readPictureInAlbum", data, "");
            JsonParser parser = new JsonParser();
            // A missing "filePath" makes get() return null, and the chained getAsString then
            // throws a NullPointerException; the catch below turns it into a parse error response.
            String fileName = parser.parse(data).getAsJsonObject().get("filePath").getAsString();
            final File file = new File(fileName);
            // An empty name, a file that does not exist and a file that FileUtils.isAppMediaFile
            // rejects all get the same code 1 response.
            if (TextUtils.isEmpty(fileName) || !file.exists() || !FileUtils.isAppMediaFile(file)) {
                Logger.log("banma_tag", "文件名为空");
                responseCallback.respond(buildResponse(1, "文件名为空", null));
            } else {
                new AsyncTask<File, Void, String>() {
                    @Override
                    protected String doInBackground(File... params) {
                        return loadFileAsBase64(params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        deliverBase64(result);
                    }

                    protected String loadFileAsBase64(File... param) {
                        return FileUtils.encodeFileToBase64(param[0]);
                    }

                    protected void deliverBase64(String result) {
                        if (TextUtils.isEmpty(result)) {
                            responseCallback.respond(buildResponse(1, "读取文件失败", null));
                        } else {
                            HashMap<String, String> base64 = new HashMap<>();
                            // The prefix turns the Base64 text into a data URL that a page can use
                            // directly as an image source; for example, a result "AAAA" is sent as
                            // "data:image/jpg;base64,AAAA".
                            base64.put("base64", "data:image/jpg;base64," + result);
                            responseCallback.respond(buildResponse(0, "OK", base64));
                        }
                    }
                }.execute(file);
            }
        } catch (JsonParseException | NullPointerException e) {
            Logger.error("banma_tag", "解析js请求错误, ", e.getLocalizedMessage());
            responseCallback.respond(buildResponse(1, "解析错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "readPictureInAlbum";
    }
}
