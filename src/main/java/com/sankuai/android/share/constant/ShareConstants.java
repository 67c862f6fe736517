package com.sankuai.android.share.constant;

import com.sankuai.android.share.interfaces.ShareFailure;

/**
 * Constants of the share module.
 */
public class ShareConstants {

    /**
     * Why a share failed, with the code and message a detailed listener receives.
     */
    public static class ErrorType {
        public static final ShareFailure.Detail Data = new ShareFailure.Detail(-1, "分享数据为空");
        public static final ShareFailure.Detail FailedApplyPermission = new ShareFailure.Detail(-2, "申请权限失败");
        public static final ShareFailure.Detail FailedApplyPrvicyAPI = new ShareFailure.Detail(-4, "隐私权限接口不可用");
        public static final ShareFailure.Detail ErrorFailedSavePoster = new ShareFailure.Detail(-5, "海报保存失败");
    }
}
