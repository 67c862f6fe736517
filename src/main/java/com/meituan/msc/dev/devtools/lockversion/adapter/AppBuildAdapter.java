/*
 * Lists the builds of the selected mini-program by querying its check-update URL. refresh takes
 * the URL stored as in use now for the identity's sourcePath, or else the last one used. It sends
 * a GET and parses the "mscApps" array of the reply into AppVersionInfo rows. The request runs
 * asynchronously, and its callbacks switch to the UI thread before touching the list or the
 * progress bar. Each build keeps the URL it came from in checkUpdateUrl.
 */
package com.meituan.msc.dev.devtools.lockversion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.lockversion.bean.AppLockInfo;
import com.meituan.msc.dev.devtools.lockversion.bean.AppVersionInfo;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.dev.devtools.lockversion.storage.LastUseStore;
import com.meituan.msc.dev.devtools.lockversion.storage.NowUseStore;
import com.meituan.msc.extern.MSCHttpClients;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.DirectCall;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The builds of the app in lockInfo.identity, read from the meta info its check-update URL (the
 * one it now uses, else the last one) returns. Each row's tag is its AppVersionInfo.
 */
public class AppBuildAdapter extends FilterableAdapter<AppVersionInfo> {

    private final ProgressBar progressBar;
    private final AppLockInfo lockInfo;

    public AppBuildAdapter(View.OnClickListener clickListener, ProgressBar progressBar, EditText searchText, AppLockInfo lockInfo) {
        // Matches when the build number's digits contain the keyword, or when the version name
        // contains it ignoring case. For example, "12" matches build 3125 and "Beta" matches
        // "1.0.0-beta".
        super(clickListener, searchText, new Matcher2<AppVersionInfo>() {
            @Override
            public boolean matches(AppVersionInfo data, String keyword) {
                return String.valueOf(data.buildId).contains(keyword)
                        || data.versionName.toLowerCase().contains(keyword.toLowerCase());
            }
        });
        this.progressBar = progressBar;
        this.lockInfo = lockInfo;
    }

    @Override
    public void refresh() {
        // With no identity or no sourcePath there is no URL, which leads to the empty list below.
        String sourcePath = lockInfo.identity == null ? null : lockInfo.identity.sourcePath;
        String url = sourcePath == null ? null : NowUseStore.getNowUse(sourcePath);
        if (TextUtils.isEmpty(url) && sourcePath != null) {
            url = LastUseStore.getLastUse(sourcePath);
        }
        if (TextUtils.isEmpty(url)) {
            // Clears any builds shown before, so rows of another app are not left on screen, and
            // tells the user that no check-update URL is stored.
            setData(null);
            showProgress(false);
            FormatLogger.show("没有该小程序的checkUpdateUrl，无法拉取构建列表");
            return;
        }
        showProgress(true);
        final String checkUpdateUrl = url;
        Request.Builder builder = new Request.Builder();
        builder.method("GET");
        builder.url(checkUpdateUrl);
        builder.header("mscAuth", "MSC_AUTH_PLACEHOLDER");
        Call<ResponseBody> call = new DirectCall(MSCHttpClients.getClientByFlag(false), new ArrayList<>()).newCall(builder.build());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error reply's body is parsed the same way, so a server error that still
                // carries an "mscApps" array fills the list.
                ResponseBody body = response.body() != null ? response.body() : response.errorBody();
                final List<AppVersionInfo> builds = new ArrayList<>();
                // Uses a one-element array so the Runnable below can read the error set in the
                // catch.
                final Exception[] parseError = new Exception[1];
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        // A reply without "mscApps" throws here and lands in the catch, just like
                        // malformed JSON.
                        ArrayList<MSCAppMetaInfo> list = AppLockStore.parseMetaInfoList(
                                jsonObject.optJSONArray("mscApps").toString());
                        for (MSCAppMetaInfo metaInfo : list) {
                            AppVersionInfo versionInfo = new AppVersionInfo();
                            // buildId must parse as a long. A failure stops the loop, and the
                            // builds added before it are still shown.
                            versionInfo.buildId = Long.parseLong(metaInfo.getBuildId());
                            versionInfo.versionName = metaInfo.getVersion();
                            versionInfo.checkUpdateUrl = checkUpdateUrl;
                            builds.add(versionInfo);
                        }
                    } catch (Exception e) {
                        FormatLogger.error("json parse error!e = " + e);
                        parseError[0] = e;
                    }
                }
                // setData changes the adapter and calls notifyDataSetChanged, which belongs on the
                // UI thread, so the result is posted there.
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(builds);
                        showProgress(false);
                        if (parseError[0] != null) {
                            FormatLogger.show("获取构建列表失败 " + parseError[0]);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // On failure the earlier list stays; only the spinner is hidden and the error
                // shown.
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        FormatLogger.show("获取构建列表失败 " + throwable);
                    }
                });
            }
        });
    }

    private void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getItemLayout() {
        return ResourceIds.LayoutIds.msc_item_app_build_info;
    }

    @Override
    protected void bind(View itemView, AppVersionInfo item) {
        // The tag carries the build to the click listener, which receives only the clicked view.
        itemView.setTag(item);
        ((TextView) itemView.findViewById(ResourceIds.Id.tv_build_info))
                .setText("构建号 = " + item.buildId + ", 版本号 = " + item.versionName);
    }
}
