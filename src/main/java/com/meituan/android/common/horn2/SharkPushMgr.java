/*
 * Listens for push commands announcing a configuration change and asks the HornManager to refetch
 * the named configuration. init runs only in the main process and uses double-checked locking on a
 * volatile flag, so the push service is set up at most once. A failed setup leaves the flag false,
 * so a later init retries. onReceive parses the payload as JSON and takes its "from" field as the
 * config key.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.horn.extra.sharkpush.ISharkPushListener;
import com.meituan.android.common.horn.extra.sharkpush.ISharkPushService;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

class SharkPushMgr implements ISharkPushListener {

    //处理key list
    private static final String COMMAND = "horn_single|horn_multiple";

    private final HornManager mManager;//保存该引用，以便通知数据变化
    private final Context mContext;
    /**
     * Volatile so the unlocked fast-path check in init sees a completed initialization.
     */
    private volatile boolean mInited;
    private final HornInnerReporter mErrReporter = new HornInnerReporter("SharkPushMgr",4);

    public SharkPushMgr(@NonNull HornManager mManager, @NonNull Context mContext) {
        this.mManager = mManager;
        this.mContext = mContext;
    }

    public void init() {
        if (!(ProcessUtils.isMainProcess(mContext))) {
            return;
        }

        // Fast path without taking the lock; the check is repeated inside the lock.
        if (mInited) {
            return;
        }
        synchronized (this) {
            if (mInited) {
                return;
            }
            boolean success = initInner();
            if (success) {
                mInited = true;
            }
        }

    }

    private boolean initInner() {
        // Reports success outside the main process, so such a process is marked initialized
        // without touching the push service.
        if (!(ProcessUtils.isMainProcess(mContext))) {
            return true;
        }

        // Blocks until the Horn configuration has been set.
        ISharkPushService service = InnerHorn.getConfig().sharkPushService();
        if (service == null) {
            System.out.println("Horn.config.sharkPushService() is null, sharkPush init failed.");
            // Returning false keeps mInited unset, so the next init call tries again.
            return false;
        }
        try {
            service.init(mContext);
            service.registerPush(COMMAND, this);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReceive(String command, byte[] data) {
        // Accepts any command that is a substring of COMMAND, such as "horn_single" or
        // "horn_multiple".
        if (!COMMAND.contains(command)) {
            return;
        }
        String key = null;
        try {
            // Decodes with the platform default charset.
            String msg = new String(data);
            JSONObject dataObject = new JSONObject(msg);
            // getString throws when "from" is absent; that exception is caught below and reported.
            // Example: {"from":"abc"} leads to reFetchConfig("abc", "sharkpush").
            key = dataObject.getString("from");
            if (key == null || key.length() <= 0) {
                return; //key为null或空字符串时忽略
            }
            //重新拉取对应配置
            mManager.reFetchConfig(key, "sharkpush");
        } catch (Throwable e) {
            mErrReporter.reportException(e);//sharkPush收到消息，处理出错
        }
    }

    @Override
    public void onError(String command, int code, String errorMsg) {
        // Errors are only printed; no retry or re-registration happens.
        System.out.println("cmd:" + command);
        System.out.println("code:" + code);
        System.out.println("errorMsg:" + errorMsg);
    }
}
