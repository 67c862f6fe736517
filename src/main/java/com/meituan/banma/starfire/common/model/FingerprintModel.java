/*
 * Produces a device fingerprint string by handing MTGuard a provider, which MTGuard queries for
 * identifying values. On each call the provider reads the push token from PrefsStore and the
 * device identifier from AppInfo. The remaining values are fixed strings.
 */
package com.meituan.banma.starfire.common.model;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.utility.PrefsStore;

public class FingerprintModel extends BaseModel {
    /**
     * Declared before instance, so it is set first during class initialisation; one provider
     * serves every fingerprint request.
     */
    private static final DFPInfoProvider infoProvider = new FingerprintInfoProvider();
    private static final FingerprintModel instance = new FingerprintModel();

    public static FingerprintModel getInstance() {
        return instance;
    }

    private FingerprintModel() {
    }

    public String getDeviceFingerprint() {
        return MTGuard.deviceFingerprintData(infoProvider);
    }

    private static class FingerprintInfoProvider implements DFPInfoProvider {

        @Override
        public String getPushToken() {
            return PrefsStore.getPushToken();
        }

        @Override
        public String getUUID() {
            return AppInfo.getDeviceIdentifier();
        }

        @Override
        public String getChannel() {
            return "starfire";
        }

        @Override
        public String getMagicNumber() {
            return "YOUR_MAGIC_NUMBER";
        }

        @Override
        public String dpid() {
            return "DP";
        }

        @Override
        public String optional() {
            // No optional value is supplied, so MTGuard receives null here.
            return null;
        }

        @Override
        public String source() {
            return "DP";
        }

        @Override
        public String business() {
            return "DP";
        }
    }
}
