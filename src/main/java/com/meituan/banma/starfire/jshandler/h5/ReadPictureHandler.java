/*
 * Handles the "readPicture" bridge call by reading a local file named in the request and returning
 * its content as Base64. The path is checked on the calling thread, and the encoding runs in an
 * AsyncTask off that thread. onPostExecute then sends the result through responseCallback on the
 * main thread: code 0 with a "base64" field, or code 1 on failure.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;
import java.util.HashMap;

public class ReadPictureHandler extends JsBaseHandler {

    @Override
    public void handle(String data, final JsBridge.ResponseCallback responseCallback) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject request = parser.parse(data).getAsJsonObject();
            // A missing "fileName" becomes an empty string, which fails the check below instead of
            // throwing.
            String fileName = request.has("fileName") ? request.get("fileName").getAsString() : "";
            final File file = new File(fileName);
            // The same code 1 response covers an empty name, a file that does not exist and a file
            // that FileUtils.isAppMediaFile rejects.
            if (TextUtils.isEmpty(fileName) || !file.exists() || !FileUtils.isAppMediaFile(file)) {
                Logger.log("readPicture", "文件名为空");
                responseCallback.respond(buildResponse(1, "文件名为空", null));
            } else {
                // responseCallback is final so that this anonymous task can still call it after
                // handle has returned.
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
                        // An empty or null result from encodeFileToBase64 is treated as a failed
                        // read.
                        if (TextUtils.isEmpty(result)) {
                            responseCallback.respond(buildResponse(1, "读取文件失败", null));
                        } else {
                            HashMap<String, String> base64 = new HashMap<>();
                            // The Base64 text is sent as is, with no data URL prefix.
                            base64.put("base64", result);
                            responseCallback.respond(buildResponse(0, "OK", base64));
                        }
                    }
                }.execute(file);
            }
        } catch (JsonParseException e) {
            Logger.error("readPicture", "解析js请求错误, ", e.getLocalizedMessage());
            responseCallback.respond(buildResponse(1, "解析错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "readPicture";
    }

}
