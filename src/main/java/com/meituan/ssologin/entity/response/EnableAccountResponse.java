/*
 * Client config answer whose nested flag says whether an SMS login goes on to an account-selection
 * step.
 */
package com.meituan.ssologin.entity.response;

/**
 * Client config of native/mobile/system/config: whether login picks an account after an SMS code.
 */
public class EnableAccountResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Flattens the nested flag into the string and prints null when data is absent, so logging a
     * response without data does not throw.
     */
    @Override
    public String toString() {
        return "EnableAccountResponse{code=" + code + ", msg='" + msg + "', enableSelectAccountLogin="
                + (data == null ? null : data.enableSelectAccountLogin) + "}";
    }

    public static class Data {
        private boolean enableSelectAccountLogin;

        public boolean getEnableSelectAccountLogin() {
            return enableSelectAccountLogin;
        }
    }
}
