/*
 * Downloads a URL into a file by streaming the body through a shared OkHttp client in 4 KB chunks.
 * It returns false on bad arguments, a non-success response or a missing body. It throws when free
 * storage is below 100 MB, and rethrows any I/O or network failure after removing the partial
 * file.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import com.sankuai.common.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BlobDownLoadUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static boolean simpleDownload(String downloadPath, File outFile) throws Exception {
        // A null file or empty URL returns false before the storage check or any change to the
        // file.
        if (outFile == null || TextUtils.isEmpty(downloadPath)) {
            return false;
        }
        //检查剩余存储空间，假设低于100M则报异常
        long romRepo = HornUtils.getRomSpace();
        // The threshold is 100 * 1024 * 1024 = 104857600 bytes; the check runs before the existing
        // file is touched, so a low-space failure leaves it intact.
        if (romRepo < 100 * 1024 * 1024) {
            throw new Exception("Rom space is less than 100M");
        }

        //如果存在相同文件，先删除再使用
        if (outFile.exists()) {
            // Previous content is discarded before the request is made, and an empty file is
            // created in its place.
            outFile.delete();
        }
        outFile.createNewFile();

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Response response = client.newCall(new Request.Builder().url(downloadPath).build()).execute();
            if (!response.isSuccessful()) {
                IOUtils.close(response.body());
                return false;
            }
            byte[] buf = new byte[1024 * 4];
            if(response.body() != null){
                inputStream = response.body().byteStream();
            }
            if (inputStream != null) {
                fileOutputStream = new FileOutputStream(outFile);
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, len);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure during the request or copy deletes the partly written file and rethrows
            // the original exception; the finally block still closes both streams.
            outFile.delete();
            throw e;

        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(fileOutputStream);
        }
    }

}
