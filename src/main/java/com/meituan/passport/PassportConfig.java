package com.meituan.passport;

/**
 * Settings of the passport login pages that the launching intent can give: whether the risk
 * check is asked for, and the partner id (-1 for none).
 */
public class PassportConfig {
    private static boolean needRisk;
    private static int partner = -1;

    public static void setNeedRisk(boolean needRisk) {
        PassportConfig.needRisk = needRisk;
    }

    public static void setPartner(int partner) {
        PassportConfig.partner = partner;
    }
}
