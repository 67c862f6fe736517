/*
 * Holds a set of public integer error-code constants and one converter that turns an engine
 * ApiException into an MSI ApiResultSender. The converter does not use the constants. Instead it
 * checks the exception's own code against two fixed groups of values and picks the ApiResultSender
 * factory by group.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.api.ApiException;
import com.meituan.msi.api.ApiResultSender;

public class MscErrorCodes {
    public static int CODE_112103100 = 112103100;
    public static int CODE_112104100 = 112104100;
    public static int CODE_100100100 = 100100100;
    public static int CODE_101100100 = 101100100;
    public static int CODE_103102106 = 103102106;
    public static int CODE_103102107 = 103102107;
    public static int CODE_104100100 = 104100100;
    public static int CODE_104100101 = 104100101;
    public static int CODE_105101100 = 105101100;
    public static int CODE_105102100 = 105102100;
    public static int CODE_105102101 = 105102101;
    public static int CODE_105102102 = 105102102;
    public static int CODE_105102103 = 105102103;
    public static int CODE_105102104 = 105102104;
    public static int CODE_105103100 = 105103100;
    public static int CODE_105104100 = 105104100;
    public static int CODE_105105100 = 105105100;
    public static int CODE_105106100 = 105106100;
    public static int CODE_105114100 = 105114100;
    public static int CODE_105115100 = 105115100;
    public static int CODE_105116100 = 105116100;
    public static int CODE_105116100_ALT = 105116100;
    public static int CODE_106100100 = 106100100;
    public static int CODE_110100100 = 110100100;
    public static int CODE_110100101 = 110100101;
    public static int CODE_110100102 = 110100102;
    public static int CODE_112101100 = 112101100;
    public static int CODE_112102100 = 112102100;

    // Maps known engine exception codes to MSI errors; any other code yields null.
    public static ApiResultSender toMsiError(ApiException exception) {
        ApiResultSender msiError = null;
        // A null exception short-circuits to the same null result as an unmapped code.
        if (exception == null) {
            return msiError;
        }
        int errorCode = exception.getErrorCode();
        // Codes 800000500 and 800000501 are passed unchanged to fromCode.
        if (errorCode == 800000500 || errorCode == 800000501) {
            return ApiResultSender.fromCode(errorCode);
        }
        // The six codes 800000600 through 800000605 go to fromExtendedCode instead, so 800000603
        // becomes fromExtendedCode(800000603). Anything else, such as 800000502, falls to default
        // and returns null.
        switch (errorCode) {
            case 800000600:
            case 800000601:
            case 800000602:
            case 800000603:
            case 800000604:
            case 800000605:
                return ApiResultSender.fromExtendedCode(errorCode);
            default:
                return msiError;
        }
    }
}
