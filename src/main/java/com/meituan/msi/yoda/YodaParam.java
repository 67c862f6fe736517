package com.meituan.msi.yoda;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * yodaVerify / startFacialRecognitionVerify arguments: the verification's request code, the server
 * environment (Test, PPE, Beta, Stage, Dev; read in debug builds only) and the UI settings under
 * _mt (themeStyleName, authPageConfig...).
 */
@MsiSupport
public class YodaParam {
    public String requestCode;
    public String env = "";
    public JsonObject _mt;
}
