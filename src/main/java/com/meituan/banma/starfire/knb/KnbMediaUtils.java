/*
 * Resolves resource strings, including knb-media URIs, to local Files. getCachedFile unwraps a
 * knb-media URI's "url" query parameter. A content URL there is copied once into the KNB file
 * cache under an MD5-derived name and reused afterwards, while any other value becomes a plain
 * file path. Input that is not knb-media is wrapped as a File of the original string.
 */
package com.meituan.banma.starfire.knb;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sankuai.common.utils.MD5;
import com.sankuai.meituan.android.knb.s;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KnbMediaUtils {
  public static boolean isKnbMediaUrl(String resource) {
    // Parse failures are caught, so null or malformed input counts as not a knb-media URL instead
    // of throwing.
    try {
      return isKnbMediaUri(Uri.parse(resource));
    } catch (Throwable throwable) {
      return false;
    }
  }

  public static boolean isKnbMediaUri(Uri uri) {
    return TextUtils.equals(uri.getScheme(), "knb-media");
  }

  public static File getCachedFile(String source) {
    if (isKnbMediaUrl(source)) {
      Uri uri = Uri.parse(source);
      // Opaque URIs such as knb-media:foo have no readable query, so they yield null rather than a
      // File.
      if (!uri.isHierarchical()) {
        return null;
      }

      final String url = uri.getQueryParameter("url");
      // A missing or empty url parameter falls through to new File(source), using the whole
      // knb-media string as the path.
      if (!TextUtils.isEmpty(url)) {
        if (KnbMediaUtils.isContentUrl(url)) {
          // content:// 地址的内容复制到缓存目录, 以url的MD5作为文件名
          final Context context = s.c();
          // The same url always gives the same file name, so a second call for an identical
          // content URL returns at destFile.exists() without opening the stream again.
          final String key = MD5.getMessageDigest(url.getBytes());
          File destFile = new File(com.sankuai.meituan.android.knb.h.KnbFileCache.getInstance().getCacheDir(), key);
          if (destFile.exists()) {
            return destFile;
          }

          try {
            if (!destFile.getParentFile().exists()){
              destFile.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(destFile);
                 InputStream is = context.getContentResolver().openInputStream(Uri.parse(url))) {
              byte[] byteArray = new byte[2048];
              int length;
              while ((length = is.read(byteArray)) != -1) {
                fos.write(byteArray, 0, length);
              }
            } catch (IOException e) {
              e.printStackTrace();
              destFile.delete();
            }
          } catch (Throwable e) {
            e.printStackTrace();
            destFile.delete();
          }
          return destFile;
        } else {
          return new File(url);
        }
      }
    }

    return new File(source);
  }


  public static boolean isContentUrl(String url) {
    return URLUtil.isContentUrl(url);
  }
}
