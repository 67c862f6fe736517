/*
 * Declares shared helper operations: decrypting a string by EncryptType, reading synchronized time
 * and its offset in milliseconds, and checking flow degradation. It also covers reporting to DaBai
 * and ES, starting a Yoda verification, showing a toast, and queuing offline image uploads bounded
 * by maxTime and period. Only startYodaVerify returns its outcome through a callback; the other
 * methods return a value directly or return void.
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.FlowDegradedConfig;
import com.meituan.banma.csi.bean.YodaVerifyBean;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IMutualCommon extends ICsi {

   String TAG = "IMutualCommon";

   /**
    * Resolved once through ServiceUtils under "IMutualCommon" when the interface initializes;
    * reading TAG alone does not trigger it.
    */
   IMutualCommon sInstance = (IMutualCommon) ServiceUtils.getService(ICsi.class, "IMutualCommon");

   /**
    * 解密字符串
    * @param encryptStr 加密串
    * @param encryptType 解密类型
    * @return 解密后的字符串
    */
   @CsiMethod
   String decrypt(@CsiParam(name = "encryptStr") String encryptStr,
                  @CsiParam(defaultValue = "0", name = "encryptType") @EncryptType int encryptType)
           throws CsiException;

   /**
    * 获取同步后的当前时间戳 单位毫秒
    */
   @CsiMethod
   long getSyncTimeMillis();

   /**
    * 获取时间戳差值
    * @return 时间单位:毫秒
    */
   @CsiMethod
   long getSyncOffsetMillis();

   /**
    * 判断降级接口
    */
   @CsiMethod
   FlowDegradedConfig isFlowDegrade(@CsiParam(name = "key") String key);

   /**
    * 上报告警大白
    */
   @CsiMethod
   void report2DaBai(@CsiParam(name = "key") String tag,
                     @CsiParam(name = "tags") Map<String, Object> interfaceTag,
                     @CsiParam(name = "time") long time);

   /**
    * 后台上报日志
    *
    * @param type        类型
    * @param code        错误码
    * @param time        时间
    * @param queryField1 查询字段1
    * @param queryField2 查询字段2
    * @param queryField3 查询字段3
    * @param message     错误信息
    */
   @CsiMethod
   void report2ES(@CsiParam(name = "type") int type,
                  @CsiParam(name = "code") int code,
                  @CsiParam(name = "time") int time,
                  @CsiParam(name = "queryField1") String queryField1,
                  @CsiParam(name = "queryField2") String queryField2,
                  @CsiParam(name = "queryField3") String queryField3,
                  @CsiParam(name = "message") String message);


   /**
    * requestCode and title go in, and since the method returns void, the outcome arrives only as a
    * YodaVerifyBean through callback.
    */
   @CsiMethod
   void startYodaVerify(@CsiParam(name = "requestCode") String requestCode,
                        @CsiParam(name = "title") String title,
                        @CsiCallBack CsiCallback<YodaVerifyBean> callback);


   /**
    * Toast提示
    * @param title 提示信息
    * @param duration 显示的时长
    */
   @CsiMethod
   void showToast(@CsiParam(name = "title") String title,
                  @CsiParam(name = "duration") int duration);

    /**
     * 上传图片
     * @param images             需要上传的图片列表 需要上传图片的业务Id：图片内部绝对路径
     * @param uploadImageParams  图片参数
     * @param url                回调的url地址
     * @param params             回调参数
     * @param maxTime            重试持续的最大时间长度
     * @param period             两次重试任务的时间间隔
     */
    @CsiMethod
    public void uploadImageOffline(
            @CsiParam(name = "images") Map<String, String> images,
            @CsiParam(name = "uploadImageParams") Map<String, String> uploadImageParams,
            @CsiParam(name = "url") String url,
            @CsiParam(name = "params") Map<String, String> params,
            @CsiParam(name = "maxTime") long maxTime,
            @CsiParam(name = "period") long period);

    /**
     * Source-retention marker for decrypt's encryptType. Its values are declared inside it, and
     * decrypt's default string "0" matches AES.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EncryptType {

        /**
         * The value decrypt uses when encryptType is left at its default.
         */
        int AES = 0;
        /**
         * Any other int still compiles for encryptType, because the marker does not exist at
         * runtime.
         */
        int TTE = 1;
    }
}
