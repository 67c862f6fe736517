/*
 * Shows a bottom sheet for pinning one app's version, driven by the AppLockInfo passed in. show()
 * wires three buttons to AppLockStore: lock the current app, unlock it by appId, and unlock all.
 * It fills the list of locked entries through StoreBizPackageAdapter and then calls fetchConfig.
 * fetchConfig requests the app's update URL and, when the reply parses, stores the first returned
 * meta info in that shared AppLockInfo and shows its name, appId and buildId. While metaInfo is
 * still null, locking a meta-sourced entry fails until the fetch fills it. Dismissing or
 * cancelling the sheet notifies the DismissCallback.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.lockversion.adapter.StoreBizPackageAdapter;
import com.meituan.msc.dev.devtools.lockversion.bean.AppLockInfo;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.extern.MSCHttpClients;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.DirectCall;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;

import org.json.JSONObject;

public class LockVersionDialog {

  private Context context;
  private DismissCallback dismissCallback;
  /**
   * Assigned in show() after the button listeners are set; the listeners call reload on it, which
   * works because clicks only arrive after show() has finished.
   */
  private StoreBizPackageAdapter adapter;
  /**
   * Shared with the fetch callback, which overwrites its metaInfo with the fetched data.
   */
  private AppLockInfo lockState;

  public LockVersionDialog(Context context, DismissCallback dismissCallback, AppLockInfo lockState) {
    this.context = context;
    this.dismissCallback = dismissCallback;
    this.lockState = lockState;
  }

  public void show() {
    final BottomSheetDialog dialog = new BottomSheetDialog(context);
    View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.msc_app_lock_dialog, null);
    dialog.setContentView(view);
    // The sheet behavior is attached to the container the dialog wraps the content in, so the
    // parent is used, and setContentView must run before this line.
    BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
    // A peek height equal to the whole screen height makes the sheet open fully expanded instead
    // of part way.
    mDialogBehavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

    Button btnLockApp = view.findViewById(ResourceIds.Id.btn_lock_app);
    Button btnUnlockApp = view.findViewById(ResourceIds.Id.btn_unlock_app);
    Button btnUnlockAllApp = view.findViewById(ResourceIds.Id.btn_unlock_all_app);

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        if (dismissCallback != null) {
          dismissCallback.onDismissed();
        }
      }
    });

    // Cancelling, for example by back press or an outside touch, is reported through the same
    // callback as dismissing.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        if (dismissCallback != null) {
          dismissCallback.onDismissed();
        }
      }
    });

    btnLockApp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // For a store source this returns the existing saved bean, and locking it again moves it
        // to the head of the list. For a meta source without fetched metaInfo it is null, which
        // leads to the hint to pick an app from the build list first.
        StoreBizPackageBean storeBizPackage = lockState.toStoreBizPackage();
        if (storeBizPackage != null) {
          AppLockStore.lock(storeBizPackage);
          FormatLogger.show("锁定成功，重启生效");
          adapter.reload();
        } else {
          FormatLogger.show("请从构建列表选择小程序后再锁定");
        }
      }
    });
    btnUnlockApp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // An empty appId, because metaInfo is not fetched yet or no stored entry matches, makes
        // the click a silent no-op.
        String appId = lockState.getAppId();
        if(!TextUtils.isEmpty(appId)) {
          AppLockStore.unlock(appId);
          FormatLogger.show("解锁成功，重启生效");
          adapter.reload();
        }

      }
    });
    btnUnlockAllApp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppLockStore.unlockAll();
        adapter.reload();
        FormatLogger.show("已解锁所有小程序，重启生效");
      }
    });

    RecyclerView rvAppLocked = dialog.findViewById(ResourceIds.Id.rv_app_locked);
    rvAppLocked.setLayoutManager(new LinearLayoutManager(context));
    // The adapter gets the shared listener that only logs a clicked view's tag.
    adapter = new StoreBizPackageAdapter(TagLogClickListener.getInstance());
    rvAppLocked.setAdapter(adapter);
    adapter.reload();

    dialog.show();
    // The fetch starts after the sheet is shown, so its callback can write into the visible views.
    fetchConfig(view);
  }

  /**
   * Asynchronously sends a GET to the entry's update-check URL and expects JSON with an mscApps
   * array of app meta infos. An empty URL stops it early with a toast, leaving the info fields
   * unfilled.
   */
  private void fetchConfig(View view) {
    String url = lockState.getCheckUpdateUrl();
    if(TextUtils.isEmpty(url)) {
      FormatLogger.show("ConfigFileUrl为空，无法拉取信息");
      return;
    }
    Request.Builder builder = new Request.Builder();
    builder.method("GET");
    builder.url(url);
    builder.header("mscAuth", "YOUR_MSC_AUTH_TOKEN");
    RawCall.Factory callFactory = MSCHttpClients.getClientByFlag(false);
    DirectCall net = new DirectCall(callFactory, new ArrayList<>());
    Call<ResponseBody> call = net.newCall(builder.build());
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // When the body is null the error body is parsed instead, so a non-2xx reply that carries
        // JSON goes through the same path.
        ResponseBody body = null;
        if (response.body() != null) {
          body = response.body();
        } else {
          body = response.errorBody();
        }

        if (body != null) {

          String json = body.string();
          MSCLogger.d("LockVersion", "to lock app info, json = " + json);
          try {
            JSONObject jsonObject = new JSONObject(json);

            // If mscApps is absent, optJSONArray returns null and the toString call throws, which
            // the catch below reports as a parse-error toast.
            ArrayList<MSCAppMetaInfo> list = AppLockStore.parseMetaInfoList(
              jsonObject.optJSONArray("mscApps").toString());
            // 必须只有一个appId，也就是只拉了这个小程序的信息

            BackgroundExecutor.post(new Runnable() {
              @Override
              public void run() {
                // Only the first meta info is used. An empty or null list leaves lockState and the
                // views unchanged, and extra entries only add a warning toast.
                if (list != null && list.size() > 0) {
                  MSCAppMetaInfo metaInfo = list.get(0);
                  // Setting metaInfo here is what lets a later lock click build a storable bean
                  // and an unlock click find the appId.
                  lockState.metaInfo = metaInfo;
                  bindAppInfo(view, metaInfo);
                  if(list.size() > 1) {
                    FormatLogger.show("appList.size() > 1 ??? ");
                  }
                }
              }
            });

          } catch (Exception e) {
            MSCLogger.error("LockVersion", "e = " +e);
            e.printStackTrace();
            FormatLogger.show("json parse error!e = " +e);
          }
        }
      }


      // Network failures only toast and log; lockState and the views keep their earlier values.
      @Override
      public void onFailure(Call<ResponseBody> call, Throwable e) {
        FormatLogger.show("获取小程序信息失败 " + e);
        e.printStackTrace();
        MSCLogger.logException("LockVersion", e, new Object[]{"fetch app list failed"});
      }
    });
  }

  /**
   * The name comes from lockState's identity, while appId and buildId come from the fetched meta
   * info.
   */
  private void bindAppInfo(View view, MSCAppMetaInfo metaInfo) {
    ((TextView)view.findViewById(ResourceIds.Id.tv_appName)).setText("名称：" + lockState.getName());
    ((TextView)view.findViewById(ResourceIds.Id.tv_appId)).setText("appId：" + metaInfo.getAppId());
    ((TextView)view.findViewById(ResourceIds.Id.tv_buildNo)).setText("buildId：" + metaInfo.getBuildId());
  }


  /**
   * Implemented by the opener to learn when the sheet closes.
   */
  public interface DismissCallback {
    void onDismissed();
  }

}
