/*
 * Device details read when the object is built: CPU ABI from AbiUtils, plus brand, model and OS
 * release from Build.
 */
package com.meituan.banma.csi.bean;

import android.os.Build;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.csi.utils.AbiUtils;

public class DeviceInfo extends BaseBean {

    public final String abi = AbiUtils.getAbi();
    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    /**
     * Prefixed with "Android ", e.g. release 10 gives "Android 10".
     */
    public final String system = "Android " + Build.VERSION.RELEASE;
    public final String platform = "android";
}
