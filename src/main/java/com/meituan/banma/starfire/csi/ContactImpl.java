package com.meituan.banma.starfire.csi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.service.business.IContact;

/**
 * IContact: calls open the dialer with the number; the number being called is kept for the
 * session. Privacy (AXB) numbers come from a service the tree does not hold, so those methods are
 * not answered.
 */
public class ContactImpl implements IContact {
    private String callingNumber = "";

    @Override
    public void callPhone(String phoneNumber) throws CsiException {
        if (TextUtils.isEmpty(phoneNumber)) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "缺少电话号码");
        }
        CsiContexts.start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public void setCallingNumber(String phoneNumber) {
        callingNumber = phoneNumber == null ? "" : phoneNumber;
    }

    @Override
    public String getCallingNumber() {
        return callingNumber;
    }

    @Override
    public void getPrivacyPhone(String waybillId, String realPhone, boolean useCache, String backUpPhone,
                                boolean checkUserCallPhone, int axbType, boolean needDecryptForRealPhone,
                                boolean needDecryptForBackupPhone, CsiCallback<String> localPhoneHandleBlock) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPrivacyPhoneCache(String realPhone, String backUpPhone, int axbType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearPrivacyPhone(String waybillId) {
        throw new UnsupportedOperationException();
    }
}
