package com.meituan.android.user;

/**
 * Stand-in for the account SDK's user center: the account service is a host that does not run
 * here, so no user is signed in unless the app hands one over with setUser.
 */
public class UserCenter {
    private static final UserCenter INSTANCE = new UserCenter();
    private volatile User user;

    public static UserCenter getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The signed-in account. */
    public static class User {
        public long id;
        public String token;
    }
}
