package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 联系人相关接口
 */
public interface IContact extends ICsi {

    String TAG = "IContact";

    /**
     * This is the same one-time lookup as in the other services, here under the name "IContact".
     * It runs when the interface is first initialized.
     */
    IContact sInstance = (IContact) ServiceUtils.getService(ICsi.class, "IContact");

    /**
     * AXB1 and AXB2 are 0 and 1, and AXB2 shares the value 1 with RECIPIENT_REAL. An int on its
     * own therefore does not show which group it came from.
     */
    int AXB1 = 0;
    int AXB2 = 1;
    /**真实收件人号码 */
    int RECIPIENT_REAL = 1;
    /**AXB收件人号码*/
    int RECIPIENT_AXB = 2;
    /**AX收件人号码*/
    int RECIPIENT_AX = 3;
    /**AXB2收件人号码*/
    int RECIPIENT_AXB2 = 4;
    /**买家号码 */
    int BUYER = 5;
    /**发件人号码  */
    int SENDER = 6;
    /**IM */
    int IM = 7;

    /**
     * 呼出电话，异常返回CsiException
     * @param phoneNumber 真实手机号
     * @throws CsiException 异常信息
     */
    @CsiMethod
    void  callPhone(@CsiParam(name = "phoneNumber") String phoneNumber) throws CsiException;

    /**
     * 获取隐私号
     * @param waybillId 运单id
     * @param realPhone 真实手机号
     * @param useCache 是否使用已缓存的数据
     * @param backUpPhone 备用手机号
     * @param checkUserCallPhone 是否检查用户拨打电话
     * @param axbType axb类型
     * @param needDecryptForRealPhone 是否需要对realPhone进行解密
     * @param needDecryptForBackupPhone 是否需要对backUpPhone进行解密
     * @param localPhoneHandleBlock 返回隐私号的回调
     */
    @CsiMethod
    void  getPrivacyPhone(@CsiParam(name = "waybillId") String waybillId,
                          @CsiParam(name = "realPhone") String realPhone,
                          @CsiParam(name = "useCache") boolean useCache,
                          @CsiParam(name = "backUpPhone") String backUpPhone,
                          @CsiParam(name = "checkUserCallPhone") boolean checkUserCallPhone,
                          @CsiParam(name = "axbType") @AxbType int axbType,
                          @CsiParam(defaultValue = "false", name = "needDecryptForRealPhone") boolean needDecryptForRealPhone,
                          @CsiParam(defaultValue = "false", name = "needDecryptForBackupPhone") boolean needDecryptForBackupPhone,
                          @CsiCallBack CsiCallback<String> localPhoneHandleBlock);

    /**
     * 获取缓存的隐私号
     * @param realPhone 真实手机号
     * @param backUpPhone 备用手机号
     * @param axbType axb类型
     */
    String getPrivacyPhoneCache(String realPhone,
                                String backUpPhone,
                                @AxbType int axbType) throws CsiException;

    /**
     * 清除隐私号
     * @param waybillId 运单id
     */
    @CsiMethod
    void  clearPrivacyPhone(@CsiParam(name = "waybillId") String waybillId);

    /**
     * @param  phoneNumber 调用电话的号码
     */
    @CsiMethod
    void setCallingNumber(@CsiParam(name = "phoneNumber") String phoneNumber);

    /**
     * Returns the number directly, not through a callback as getPrivacyPhone does.
     */
    @CsiMethod
    String getCallingNumber();

    /**
     * Kept only in source: the compiler drops it, so axbType stays an unchecked int at runtime. It
     * also declares no values of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AxbType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {

    }
}
