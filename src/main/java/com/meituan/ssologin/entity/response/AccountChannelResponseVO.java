package com.meituan.ssologin.entity.response;

/**
 * The login channel of an account ("sso" or a third-party one with its url), its password-reset channel and passport.
 */
public class AccountChannelResponseVO {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String loginChannel;
        private String url;
        private String forgetPasswordChannel;
        private String passport;

        public String getLoginChannel() {
            return loginChannel;
        }

        public String getUrl() {
            return url;
        }

        public String getForgetPasswordChannel() {
            return forgetPasswordChannel;
        }

        public String getPassport() {
            return passport;
        }
    }
}
