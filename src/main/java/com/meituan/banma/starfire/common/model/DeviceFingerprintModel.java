/*
 * Builds a device fingerprint string by passing MTGuard.deviceFingerprintData a provider object
 * whose getters supply its inputs. Both the model and the provider are created once, in static
 * fields, so every caller shares them. Most provider values are fixed strings. The UUID and push
 * token are read fresh on each getter call.
 */
package com.meituan.banma.starfire.common.model;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.banma.starfire.AppCommonParams;
import com.meituan.banma.starfire.utility.PrefsStore;

/**
 * <p>
 * 指纹设备相关信息
 * mtguard 特征数据提供接口实现
 * <p>
 */
public class DeviceFingerprintModel extends BaseModel {

    private static final DeviceFingerprintModel instance = new DeviceFingerprintModel();
    private static final DFPInfoProvider fingerprintProvider = new FingerprintInfoProvider();

    private DeviceFingerprintModel() {
    }

    public static DeviceFingerprintModel getInstance() {
        return instance;
    }

    public String getDeviceFingerprint() {
        // Nothing is cached here, so each call goes back to MTGuard with the same shared provider.
        return MTGuard.deviceFingerprintData(fingerprintProvider);
    }

    private static class FingerprintInfoProvider implements DFPInfoProvider {

        private FingerprintInfoProvider() {
        }

        @Override
        public String getUUID() {
            // This is looked up on every call, so a UUID that changes later shows up in the next
            // fingerprint.
            return AppCommonParams.getUuid();
        }

        @Override
        public String dpid() {
            return "DP";
        }

        @Override
        public String source() {
            return "DP";
        }

        @Override
        public String getMagicNumber() {
            return "MAGIC_NUMBER_PLACEHOLDER";
        }

        @Override
        public String optional() {
            return null;
        }

        @Override
        public String business() {
            return "DP";
        }

        @Override
        public String getPushToken() {
            // Like the UUID, this is read live from PrefsStore rather than stored in the provider.
            return PrefsStore.getPushToken();
        }

        @Override
        public String getChannel() {
            return "starfire";
        }
    }
}
