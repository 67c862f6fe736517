/*
 * Mirrors entries of the generated R classes as static int fields in nested holder classes, so
 * screens can refer to layouts, views, strings, colours, drawables, animations and styles through
 * one set of names. Each field is read from R when its holder class is first initialised, so it
 * always carries the same value as the R entry it names. Several holders overlap: one resource can
 * be reached through two holders or two names, and editing that resource affects every such alias.
 */
package com.meituan.ssologin;

/**
 * Resource ids of the SSO screens, grouped by kind.
 */
public final class AppResources {

    /**
     * View ids used by the SSO layouts. Each field keeps the name of its R.id entry, so renaming
     * or removing an id in a layout file means changing this class too, or it stops compiling.
     */
    public static final class Id {
        public static final int agreement_rb = R.id.agreement_rb;
        public static final int agreement_tv = R.id.agreement_tv;
        public static final int agreement_wrap = R.id.agreement_wrap;
        public static final int agreenment_container = R.id.agreenment_container;
        public static final int auth_fail = R.id.auth_fail;
        public static final int auth_type_icon = R.id.auth_type_icon;
        public static final int auth_type_name = R.id.auth_type_name;
        public static final int close_btn = R.id.close_btn;
        public static final int content_container = R.id.content_container;
        public static final int entrance_relative_layout1 = R.id.entrance_relative_layout1;
        public static final int get_code_container = R.id.get_code_container;
        public static final int loading_content = R.id.loading_content;
        public static final int mAccountAndPassLoginBtn1 = R.id.mAccountAndPassLoginBtn1;
        public static final int mAccountEdit = R.id.mAccountEdit;
        public static final int mActionBtn = R.id.mActionBtn;
        public static final int mAuthAccountText = R.id.mAuthAccountText;
        public static final int mAuthCodeView = R.id.mAuthCodeView;
        public static final int mBackBtn = R.id.mBackBtn;
        public static final int mCodeText = R.id.mCodeText;
        public static final int mCorpMame = R.id.mCorpMame;
        public static final int mCountryNameText = R.id.mCountryNameText;
        public static final int mDelBtn = R.id.mDelBtn;
        public static final int mDes = R.id.mDes;
        public static final int mDeviceNameText = R.id.mDeviceNameText;
        public static final int mDoneBtn = R.id.mDoneBtn;
        public static final int mEmptyLayout = R.id.mEmptyLayout;
        public static final int mErrorLayout = R.id.mErrorLayout;
        /**
         * mFeedBackBtn and mFeedbackBtn below differ only in letter case and name two separate
         * R.id entries, so use the one the target layout declares.
         */
        public static final int mFeedBackBtn = R.id.mFeedBackBtn;
        public static final int mFeedbackBtn = R.id.mFeedbackBtn;
        public static final int mGetCodeBtn = R.id.mGetCodeBtn;
        public static final int mInfoText = R.id.mInfoText;
        public static final int mItem = R.id.mItem;
        public static final int mNewPassAgainEdit = R.id.mNewPassAgainEdit;
        public static final int mNewPassEdit = R.id.mNewPassEdit;
        public static final int mPhoneEdit = R.id.mPhoneEdit;
        public static final int mPhoneText = R.id.mPhoneText;
        public static final int mRecyclerView = R.id.mRecyclerView;
        public static final int mRefreshLayout = R.id.mRefreshLayout;
        public static final int mReloadBtn = R.id.mReloadBtn;
        public static final int mRootLayout = R.id.mRootLayout;
        public static final int mSelectIcon = R.id.mSelectIcon;
        public static final int mTimerText = R.id.mTimerText;
        public static final int mTitleText = R.id.mTitleText;
        public static final int mUnableAuthBtn = R.id.mUnableAuthBtn;
        public static final int mWebView = R.id.mWebView;
        public static final int progress_bar = R.id.progress_bar;
        public static final int reset_feed_back_btn = R.id.reset_feed_back_btn;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * A second holder of view ids. All six of its fields also appear in Id and resolve to the same
     * R.id values, so a view can be found through either class.
     */
    public static final class Ids {
        public static final int auth_fail = R.id.auth_fail;
        public static final int mAuthCodeView = R.id.mAuthCodeView;
        public static final int mBackBtn = R.id.mBackBtn;
        public static final int mFeedbackBtn = R.id.mFeedbackBtn;
        public static final int mPhoneText = R.id.mPhoneText;
        public static final int mTimerText = R.id.mTimerText;
    }

    /**
     * Layout resources for the SSO activities and their list items, named one for one after their
     * R.layout entries.
     */
    public static final class Layout {
        public static final int activity_auth = R.layout.activity_auth;
        public static final int activity_auth_list = R.layout.activity_auth_list;
        public static final int activity_authorization = R.layout.activity_authorization;
        public static final int activity_reset_password = R.layout.activity_reset_password;
        public static final int activity_select_account = R.layout.activity_select_account;
        public static final int activity_sms_captcha = R.layout.activity_sms_captcha;
        public static final int activity_verify_sms_and_phone = R.layout.activity_verify_sms_and_phone;
        public static final int activity_web_view = R.layout.activity_web_view;
        public static final int auth_list_new_item = R.layout.auth_list_new_item;
        public static final int device_list_item = R.layout.device_list_item;
        public static final int item_country_code = R.layout.item_country_code;
        public static final int select_account_item = R.layout.select_account_item;
    }

    /**
     * String resources. Most field names drop the sso_ prefix that their R.string entry carries,
     * while others, such as sso_cancel or degraded_info, keep the resource name unchanged. Check
     * the R entry on the right-hand side before renaming a resource.
     */
    public static final class Strings {
        public static final int answer_voice_get_sms_code = R.string.sso_answer_voice_get_sms_code;
        public static final int assist_help = R.string.sso_assist_help;
        public static final int call_6000 = R.string.sso_call_6000;
        public static final int cancel_answer_now = R.string.sso_cancel_answer_now;
        public static final int degraded_info = R.string.degraded_info;
        public static final int forget_password = R.string.forget_password;
        public static final int get_sms_code_warning = R.string.sso_get_sms_code_warning;
        public static final int get_sms_code_way = R.string.sso_get_sms_code_way;
        public static final int loading = R.string.sso_loading;
        public static final int ok_answer_now = R.string.sso_ok_answer_now;
        public static final int phone_device_trust_verify = R.string.phone_device_trust_verify;
        public static final int phone_sms_verify = R.string.phone_sms_verify;
        public static final int pls_wait = R.string.sso_pls_wait;
        public static final int re_get = R.string.sso_re_get;
        public static final int re_get_sms_code = R.string.sso_re_get_sms_code;
        public static final int select_account_des = R.string.sso_select_account_des;
        public static final int sms_auth_code_login = R.string.sms_auth_code_login;
        public static final int sso_cancel = R.string.sso_cancel;
        public static final int sso_forget_password_account_message = R.string.sso_forget_password_account_message;
        public static final int sso_ignore = R.string.sso_ignore;
        public static final int sso_know = R.string.sso_know;
        public static final int sso_modify_password = R.string.sso_modify_password;
        public static final int sso_next_step = R.string.sso_next_step;
        public static final int voice_code = R.string.sso_voice_code;
    }

    /**
     * Holds only color_333333, which Color also holds with the same R.color value.
     */
    public static final class Colors {
        public static final int color_333333 = R.color.color_333333;
    }

    /**
     * Colour ids. white points at the platform's android.R.color.white rather than an app
     * resource, so the app's own colour files do not change it.
     */
    public static final class Color {
        public static final int color_333333 = R.color.color_333333;
        public static final int dx_sso_colorAccent = R.color.dx_sso_colorAccent;
        public static final int white = android.R.color.white;
    }

    /**
     * auth_icon reads R.drawable.sso_auth_icon, while ic_logo keeps its resource name.
     */
    public static final class Drawable {
        public static final int auth_icon = R.drawable.sso_auth_icon;
        public static final int ic_logo = R.drawable.ic_logo;
    }

    /**
     * Alpha animations. Each _dialog field is an alias of the plain field, so dialog and
     * non-dialog transitions always play the same animation and change together if that resource
     * is edited.
     */
    public static final class Anim {
        public static final int close_alpha = R.anim.close_alpha;
        public static final int close_alpha_dialog = R.anim.close_alpha;
        public static final int open_alpha = R.anim.open_alpha;
        public static final int open_alpha_dialog = R.anim.open_alpha;
    }

    /**
     * Style ids for dialogs. The AppCompat alert theme is read through this module's R.style, not
     * through a platform R class.
     */
    public static final class Style {
        public static final int Theme_AppCompat_Light_Dialog_Alert = R.style.Theme_AppCompat_Light_Dialog_Alert;
        public static final int sso_common_alert_dialog_style = R.style.sso_common_alert_dialog_style;
    }
}
