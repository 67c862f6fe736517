package com.meituan.ssologin.view.api;

/**
 * 校验账号或密码合法性的接口
 */
public interface AuthValidator {

    /**
     * 校验登录输入项是否合法。
     *
     * @return 输入项是否合法
     * */
    boolean verifyLogin(String countryCode,
                        String username,
                        String usernameType,
                        String password);

    /**
     * 判断账号是否合法。
     *
     * @return 账号是否合法
     */
    boolean isValidAccount(String username);
}
