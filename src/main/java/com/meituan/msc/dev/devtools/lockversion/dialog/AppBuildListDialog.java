/*
 * Shows a full-height bottom sheet for one app with three rows (the locked build from the local
 * store, and the last-used and now-used builds fetched over HTTP) plus a searchable list of
 * builds. show() wires the views and starts the two fetches, and fetchAppInfo's callbacks fill
 * lastUsedInfo and nowUsedInfo and redraw their rows. Tapping any row or list item opens a
 * LockVersionDialog. Its dismiss callback redraws all three rows from the current fields and the
 * store. The row TextViews are assigned only in show(), so the render helpers and fetch callbacks
 * rely on show() having run first.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.lockversion.adapter.AppBuildAdapter;
import com.meituan.msc.dev.devtools.lockversion.bean.AppLockInfo;
import com.meituan.msc.dev.devtools.lockversion.bean.AppVersionInfo;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用构建列表
 */
public class AppBuildListDialog {
    /**
     * lockInfo is shared with the caller. The locked row and the list items change it in place
     * before passing it on, while the last-used and now-used rows pass a fresh copy.
     */
    private Context context;
    private AppLockInfo lockInfo;

    private TextView lockedText;
    private TextView lastUsedText;
    private TextView nowUsedText;

    /**
     * Each stays null until the matching fetch delivers at least one entry, and each click handler
     * returns early while its field is null.
     */
    private MSCAppMetaInfo lastUsedInfo;
    private MSCAppMetaInfo nowUsedInfo;

    public AppBuildListDialog(Context context, AppLockInfo lockInfo) {
        this.context = context;
        this.lockInfo = lockInfo;
    }

    public void show() {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final View bizContentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.msc_app_build_list_dialog, null);
        ProgressBar progressBar = bizContentView.findViewById(ResourceIds.Id.progressBar);
        dialog.setContentView(bizContentView);

        // The behaviour is looked up on the content view's parent, which exists only after
        // setContentView. A peek height equal to the screen height makes the sheet open fully
        // expanded.
        BottomSheetBehavior.from((View) bizContentView.getParent())
                .setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

        lockedText = bizContentView.findViewById(ResourceIds.Id.rv_app_locked);
        lastUsedText= bizContentView.findViewById(ResourceIds.Id.rv_app_last_use);
        nowUsedText= bizContentView.findViewById(ResourceIds.Id.rv_app_now_use);

        // Reads the fields when the lock dialog closes, so a fetch that finished while that dialog
        // was open is shown.
        LockVersionDialog.DismissCallback dismissCallback = new LockVersionDialog.DismissCallback() {
            @Override
            public void onDismissed() {
                showLastUsed(lastUsedInfo);
                showNowUsed(nowUsedInfo);
                refreshLockedText();
            }
        };

        // Both requests are asynchronous. Their rows show placeholder text from the calls at the
        // end of show() until a response arrives.
        fetchAppInfo("last");
        fetchAppInfo("now");
        lockedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockInfo.sourceType = AppLockInfo.SOURCE_STORE;
                new LockVersionDialog(context, dismissCallback, lockInfo).show();
            }
        });

        lastUsedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastUsedInfo == null)
                    return;
                // A new AppLockInfo leaves the shared lockInfo's sourceType and versionInfo
                // untouched; only identity is shared.
                AppLockInfo newLockInfo = new AppLockInfo();
                newLockInfo.identity = lockInfo.identity;
                newLockInfo.metaInfo = lastUsedInfo;
                newLockInfo.sourceType = AppLockInfo.SOURCE_META;

                AppVersionInfo versionInfo = new AppVersionInfo();
                // The build id must be a decimal long string, otherwise Long.parseLong throws
                // NumberFormatException here.
                versionInfo.buildId = Long.parseLong(lastUsedInfo.getBuildId());
                // The same stored URL that fetchAppInfo requested is recorded as checkUpdateUrl.
                versionInfo.checkUpdateUrl = LastUseStore.getLastUse(lockInfo.identity.sourcePath);
                versionInfo.versionName = lastUsedInfo.getVersion();
                newLockInfo.versionInfo = versionInfo;
                new LockVersionDialog(context, dismissCallback, newLockInfo).show();
            }
        });

        nowUsedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowUsedInfo == null)
                    return;
                AppLockInfo newLockInfo = new AppLockInfo();
                newLockInfo.identity = lockInfo.identity;
                newLockInfo.metaInfo = nowUsedInfo;
                newLockInfo.sourceType = AppLockInfo.SOURCE_META;

                // Mirrors the last-used branch, using the now-used metadata and the URL from
                // NowUseStore.
                AppVersionInfo versionInfo = new AppVersionInfo();
                versionInfo.buildId = Long.parseLong(nowUsedInfo.getBuildId());
                versionInfo.checkUpdateUrl = NowUseStore.getNowUse(lockInfo.identity.sourcePath);
                versionInfo.versionName = nowUsedInfo.getVersion();
                newLockInfo.versionInfo = versionInfo;
                new LockVersionDialog(context, dismissCallback, newLockInfo).show();
            }
        });

        EditText editText = bizContentView.findViewById(ResourceIds.Id.ed_search_app_build_item);
        // dialog.findViewById can find the list here because the content view was already set.
        RecyclerView recyclerView = dialog.findViewById(ResourceIds.Id.rv_app_build_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AppBuildAdapter adapter = new AppBuildAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag is cast to the AppVersionInfo for that build. The shared lockInfo
                // keeps this versionInfo, so a later tap on the locked row passes it along too.
                lockInfo.versionInfo = (AppVersionInfo) v.getTag();
                lockInfo.sourceType = AppLockInfo.SOURCE_META;
                new LockVersionDialog(context, dismissCallback, lockInfo).show();
            }
        }, progressBar, editText, lockInfo);
        recyclerView.setAdapter(adapter);
        dialog.show();
        adapter.refresh();
        refreshLockedText();
        // If the fetches have not returned yet, these fields are null and the rows show the
        // not-cached and not-used placeholders with the app name.
        showLastUsed(lastUsedInfo);
        showNowUsed(nowUsedInfo);
    }

    private void refreshLockedText() {
        // A null from findStoreBean means no lock is stored for this app, so the row shows the
        // not-locked message with the app name.
        StoreBizPackageBean bean = lockInfo.findStoreBean();
        if (bean != null) {
            lockedText.setText("构建号 = " + bean.buildId + ", 版本号 = "+bean.versionName);
        } else {
            String name = lockInfo.getName();
            lockedText.setText("还没有锁定过："+name);
        }
    }

    private void showLastUsed(MSCAppMetaInfo item) {
        if (item != null) {
            lastUsedText.setText("构建号 = " + item.getBuildId() + ", 版本号 = " + item.getVersion());
        } else {
            String name = lockInfo.getName();
            lastUsedText.setText("还没有缓存过："+name);
        }
    }

    private void showNowUsed(MSCAppMetaInfo item) {
        if (item != null) {
            nowUsedText.setText("构建号 = " + item.getBuildId() + ", 版本号 = " + item.getVersion());
        } else {
            String name = lockInfo.getName();
            nowUsedText.setText("还没有使用过："+name);
        }
    }

    /**
     * kind "last" reads the URL from LastUseStore and any other value reads it from NowUseStore.
     * With no stored URL no request is made, and the row keeps its placeholder.
     */
    protected void fetchAppInfo(final String kind) {
        final Request.Builder newBuilder = new Request.Builder();
        newBuilder.method("GET");
        final String url;
        if (kind.equals("last")) {
            url = LastUseStore.getLastUse(lockInfo.identity.sourcePath);
        } else {
            url = NowUseStore.getNowUse(lockInfo.identity.sourcePath);
        }
        if (url == null) {
            return;
        }
        newBuilder.header("mscAuth", "MSC_AUTH_PLACEHOLDER");
        newBuilder.url(url);
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory client = MSCHttpClients.getClientByFlag(false);
        DirectCall retrofit = new DirectCall(client, new ArrayList<>());
        Call<ResponseBody> call = retrofit.newCall(newBuilder.build());
        call.enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(
                            Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body;
                        // Falls back to errorBody so that the body of a non-success response is
                        // still parsed.
                        if (response.body() != null) {
                            body = response.body();
                        } else {
                            body = response.errorBody();
                        }
                        if (null == body) {
                            return;
                        }
                        String res = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // optJSONArray yields null when "mscApps" is missing, which makes
                            // toString() throw. That exception lands in the catch below and is
                            // only logged.
                            JSONArray mscApps = jsonObject.optJSONArray("mscApps");
                            final ArrayList<MSCAppMetaInfo> list = AppLockStore.parseMetaInfoList(mscApps.toString());
                            BackgroundExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, a one-entry list sets the field and redraws its
                                    // row. An empty or null list leaves the previous value. With
                                    // two or more entries only the first is used and an error is
                                    // logged.
                                    if (list != null && list.size() > 0) {
                                        MSCAppMetaInfo mscAppMetaInfo = list.get(0);
                                        if (kind.contains("last")) {
                                            lastUsedInfo = mscAppMetaInfo;
                                            showLastUsed(lastUsedInfo);
                                        } else {
                                            nowUsedInfo = mscAppMetaInfo;
                                            showNowUsed(nowUsedInfo);
                                        }
                                        if (list.size() > 1) {
                                            FormatLogger.error("appList.size() > 1 ??? ");
                                        }
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            FormatLogger.error("json parse error!e = " + e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // A failed request changes nothing, so the row keeps whatever it already
                        // showed.
                        BackgroundExecutor.post(new Runnable() {

                            @Override
                            public void run() {
                                // 请求失败时不做处理
                            }
                        });
                    }
                });
    }
}
