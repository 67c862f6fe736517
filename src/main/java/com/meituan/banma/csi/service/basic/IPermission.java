/*
 * Permission service working at two levels: single permissions by id with a scene token, and named
 * groups such as CAMERA or STORAGE. checkPermission returns an int, while checkSelfPermission
 * returns a boolean and may throw CsiException. The two request methods answer through callbacks.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPermission extends ICsi {
    String TAG = "IPermission";
    IPermission sInstance = (IPermission) ServiceUtils.getService(ICsi.class, TAG);

    String CALENDAR = "CALENDAR";
    String CAMERA = "CAMERA";
    String CONTACTS = "CONTACTS";
    String LOCATION = "LOCATION";
    String MICROPHONE = "MICROPHONE";
    String PHONE = "PHONE";
    String SENSORS = "SENSORS";
    String SMS = "SMS";
    String STORAGE = "STORAGE";

    @Retention(RetentionPolicy.SOURCE)
    @interface Group {

    }


    /**
     * The only method here that sets runOnUiThread to false. The others keep the annotation's
     * default.
     */
    @CsiMethod(runOnUiThread = false)
    int checkPermission(@CsiParam(name = "sceneToken") String token, @CsiParam(name = "permissionId") String permissionId);

    @CsiMethod
    boolean checkSelfPermission(@CsiParam(name = "group") String permissionGroup) throws CsiException;

    /**
     * The result comes back as an Integer in the callback, matching the int returned by
     * checkPermission.
     */
    @CsiMethod
    void requestPermission(@CsiParam(name = "sceneToken") String token, @CsiParam(name = "permissionId") String permissionId, @CsiCallBack CsiCallback<Integer> callback);

    @CsiMethod
    void requestPermissions(@CsiParam(name = "group") String permissionGroup, @CsiCallBack CsiCallback callback);
}
