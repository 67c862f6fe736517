/*
 * Uploads one image to an S3-style form endpoint and reports the outcome into state it shares with
 * sibling tasks. Several tasks can share one CountDownLatch, one results JsonArray and the
 * callback's counter. run() builds the form fields from the S3Parameter and asks the callback's
 * fragment to upload, trying a second time if the first call returns false. It then appends an
 * index/status/duration entry and counts the latch down, so a thread awaiting the latch can read
 * every task's result.
 */
package com.meituan.android.yoda.widget.tool;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.fragment.FaceDetectionFragment;
import com.meituan.android.yoda.report.log.YodaLogger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceImageUploadTask implements Runnable {

  /**
   * Gives the task shared state owned by the caller: a counter of successful uploads, the fragment
   * that does the upload, and the parameters sent with the statistics event on exception.
   */
  public interface UploadCallback {
    AtomicInteger getCounter();
    FaceDetectionFragment getFragment();
    Map<String, Object> getParams();
  }

  private static final String TAG = "FaceImageUpload";

  private int index = 0;

  private int duration = 0;

  private boolean done = false;

  private S3Parameter s3Parameter;

  private byte[] data;

  private String fileKey;

  private AESKeys aesKeys;

  private CountDownLatch latch;

  private ByteArrayOutputStream buffer = null;

  private UploadCallback callback;

  private JsonArray results;

  public FaceImageUploadTask(String fileKey, int index, byte[] data, S3Parameter s3Parameter,
                             AESKeys aesKeys, CountDownLatch latch, JsonArray results,
                             UploadCallback callback) {
    this.callback = callback;
    this.fileKey = fileKey;
    this.data = data;
    this.latch = latch;
    this.buffer = new ByteArrayOutputStream();
    this.s3Parameter = s3Parameter;
    this.aesKeys = aesKeys;
    this.results = results;
    this.index = index;
  }

  /**
   * Joins the latch's hash and this task's hash, so tasks sharing a latch share a prefix in log
   * lines and differ only in the suffix, e.g. "12345_67890".
   */
  public String taskId() {
    return latch.hashCode() + "_" + hashCode();
  }

  @Override
  public void run() {
    YodaLogger.log(TAG, "Upload image task: " + taskId() + " start " + System.currentTimeMillis(),
        true);
    //上传图片
    boolean isSuccessUpload = false;
    // This local, not the field, is what the finally block reports, so it stays 0 when s3Parameter
    // is null or an exception comes before the timing ends.
    int duration = 0;
    JsonObject result = new JsonObject();
    try {
      if (s3Parameter != null) {
        Map<String, Object> maps = new HashMap<>();
        // Only non-empty form fields are sent; the key is dir followed directly by fileKey, e.g.
        // "faces/" + "a.jpg" gives "faces/a.jpg".
        if (!TextUtils.isEmpty(s3Parameter.dir)) {
          maps.put("key", s3Parameter.dir + fileKey);
        }
        if (!TextUtils.isEmpty(s3Parameter.accessid)) {
          maps.put("AWSAccessKeyId", s3Parameter.accessid);
        }
        if (!TextUtils.isEmpty(s3Parameter.policy)) {
          maps.put("policy", s3Parameter.policy);
        }
        if (!TextUtils.isEmpty(s3Parameter.signature)) {
          maps.put("signature", s3Parameter.signature);
        }
        long start = System.currentTimeMillis();
        if (callback != null) {
          if (callback.getFragment() != null) {
            boolean uploaded =
                callback.getFragment()
                    .uploadImage(s3Parameter.url, null, maps, fileKey, data, aesKeys);

            // The second attempt runs only when the first returns false, so there are at most two
            // upload calls per task.
            if (!uploaded) {
              uploaded = callback.getFragment()
                  .uploadImage(s3Parameter.url, null, maps, fileKey, data, aesKeys);
            }
            isSuccessUpload = uploaded;
          } else {
            isSuccessUpload = false;
          }
          if (isSuccessUpload) {
            // Counting only successes means that, once the latch reaches zero, the counter holds
            // how many of the tasks sharing it uploaded.
            if (callback.getCounter() != null) {
              callback.getCounter().incrementAndGet();
            }
          }
        } else {
          isSuccessUpload = false;
        }
        long end = System.currentTimeMillis();

        // Milliseconds cover both attempts when a retry happened.
        duration = (int) (end - start);
        if (isSuccessUpload) {
          YodaLogger.log(TAG,
              "Upload image task: " + taskId() + " success " + System.currentTimeMillis(), true);
        } else {
          YodaLogger.log(TAG,
              "Upload image  task: " + taskId() + " fail " + System.currentTimeMillis(), true);
        }
      }
    } catch (Exception e) {
      // An exception anywhere in the upload path is reported as a statistics event with the
      // callback's parameters before being logged.
      Statistics.getChannel("techportal")
          .writeModelView(AppUtil.generatePageInfoKey(callback.getFragment()),
              "b_techportal_sftain21_mv", callback.getParams(), "c_qbkemhd7");
      YodaLogger.log(TAG, "Upload image  task: " + taskId() + " Exception fail "
          + System.currentTimeMillis() + " ,e:" + e.getMessage(), true);
    } finally {

      // Because this is in finally, every run adds exactly one result and counts the latch down
      // once, even after an exception, so a waiting thread is not left blocked on this task.
      result.addProperty("index", index);
      if (isSuccessUpload) {
        result.addProperty("status", 1);
      } else {
        result.addProperty("status", 0);
      }
      result.addProperty("duration", (int) duration);
      // Tasks run on different threads and share this array, so adds are serialized on it. Entries
      // land in completion order, so "index" is what ties each entry back to its image.
      synchronized (results) {
        results.add(result);
      }
      latch.countDown();
      YodaLogger.log(TAG,
          "Upload image task: " + taskId() + " countDown " + System.currentTimeMillis(), true);
    }
  }
}
