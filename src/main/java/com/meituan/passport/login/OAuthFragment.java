/*
 * Shows the alternative login entries for one page type and routes taps on them. loadItems reads
 * the page type from the arguments and fetches the matching items. setupViews builds one row per
 * item through ItemAdapter and records an impression for each. OAuthItemListener forwards taps to
 * handleOAuthItem. After recording the click, it either navigates within the passport flow or
 * starts an external authorization activity. That activity's result comes back through
 * onActivityResult.
 */
package com.meituan.passport.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.Defaults;
import com.meituan.passport.utils.IntentHelper;
import com.meituan.passport.utils.ItemAdapter;
import com.meituan.passport.utils.LoginArgs;
import com.meituan.passport.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OAuthFragment extends BasePassportFragment {

    /**
     * Created in the field initializer and bound to this fragment, so it exists before setupViews
     * hands it to the adapter.
     */
    ItemAdapter.Listener itemListener = OAuthItemListener.create(this);
    private List<OAuthItem> items;
    private ItemAdapter itemAdapter;
    private String fragmentType;
    /**
     * Gates external providers: while it is null or reports not authenticated, taps on those types
     * only record the click.
     */
    private GpsSatelliteData.AuthChecker authChecker;
    private LinearLayout container;

    public void setAuthChecker(GpsSatelliteData.AuthChecker authChecker) {
        this.authChecker = authChecker;
    }

    @Override
    protected void loadItems(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getString("arg_fragment_type");
        }
        // fragmentType stays null when there are no arguments, and is passed to fromType as is.
        items = GpsSatelliteData.INSTANCE.getOAuthItems(LoginRecord.PageConfig.fromType(fragmentType));

        // Guarantees that setupViews' loop and the adapter never receive a null list.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_login_other;
    }

    @Override
    protected void setupViews(View contentView, Bundle savedInstanceState) {
        // container also serves as the navigation anchor for every navigateTo/navigate call, so
        // taps rely on setupViews having run.
        container = contentView.findViewById(R.id.passport_other_container);
        itemAdapter = new ItemAdapter(items, container).setListener(itemListener).build();
        for (OAuthItem item : items) {
            Defaults.getInstance().trackShow(getActivity(), fragmentType, item.type);
        }
    }

    // 此方法是点击第三方图标处理点击事件
    final void handleOAuthItem(String type, String name) {
        Defaults.getInstance().trackClick(getActivity(), fragmentType, type);

        // On the china_mobile page itself, this tap opens account login instead of the same page
        // again; on any other page it opens the ChinaMobile route.
        if (TextUtils.equals(type, "password_free")) {
            if (TextUtils.equals("china_mobile", fragmentType)) {
                navigateToAccountLogin();
            } else {
                com.sankuai.meituan.navigation.NavigationHelper.from(container)
                        .navigateTo(HornConfig.ChinaMobile.getPath());
            }

        } else if (TextUtils.equals(type, "same_account")) {
            com.sankuai.meituan.navigation.NavigationHelper.from(container)
                    .navigateTo(HornConfig.UnionLogin.getPath());

        } else if (TextUtils.equals(type, "password_free")) {
            com.sankuai.meituan.navigation.NavigationHelper.from(container)
                    .navigateTo(HornConfig.ChinaMobile.getPath());

        } else if (TextUtils.equals(type, "verification_code/password")) {
            navigateToAccountLogin();
        } else if (authChecker != null && authChecker.isAuthenticated()) {
            Intent intent = IntentHelper.createIntent(type);
            // A null intent means no launch target exists for this type; the snackbar inserts the
            // item's display name into the error text.
            if (intent == null) {
                SnackbarHelper
                        .make(this.getView(), this.getResources().getString(R.string.passport_index_wechat_error, name))
                        .show();
            } else {
                // 透传 mmpMultiTaskLogin 参数
                if (getActivity() != null && getActivity().getIntent() != null
                        && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"))) {
                    intent.putExtra("mmpMultiTaskLogin",
                            getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"));
                }
                // Request code 1; onActivityResult passes it on along with the page type.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Prefills the last used account and country code from LoginRecord. The destination comes from
     * the saved page config: ACCOUNT goes to the password page, while DYNAMIC and every other
     * value go to the dynamic account page.
     */
    private void navigateToAccountLogin() {
        String account = LoginRecord.of(getActivity()).getAccount();
        String countryCode = LoginRecord.of(getActivity()).getCountryCode();
        LoginArgs.Builder builder = new LoginArgs.Builder();
        Bundle bundle = builder.setAccount(account).setCountryCode(countryCode).build();
        LoginRecord.PageConfig page = LoginRecord.of(getActivity()).getPageConfig();
        switch (page) {
            case DYNAMIC:
                com.sankuai.meituan.navigation.NavigationHelper.from(container)
                        .navigate(HornConfig.DynamicAccount.getPath(), bundle);
                break;
            case ACCOUNT:
                com.sankuai.meituan.navigation.NavigationHelper.from(container)
                        .navigate(HornConfig.AccountPassword.getPath(), bundle);
                break;
            default:
                com.sankuai.meituan.navigation.NavigationHelper.from(container)
                        .navigate(HornConfig.DynamicAccount.getPath(), bundle);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is forwarded, so IntentHelper decides which results to handle.
        IntentHelper.handleResult(this, fragmentType, requestCode, resultCode, data);
    }
}
