/*
 * Holds encryption settings for network calls: a string-keyed map of EncryptUrlConfig, an encrypt
 * degrade flag and a tte degrade flag, all read from DataBoard keys, plus a client object built
 * once. The eager singleton's constructor loads every value, then subscribes to the three
 * DataBoard keys so that each change reloads its cached field. It also subscribes to the
 * NetClientConfig scene stream, whose terminalTrafficEncryptionDegrade sets and persists the tte
 * flag. The getters return only the cached fields.
 */
package com.meituan.banma.base.net.encrypt;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.banma.base.common.AppConfig;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.data.NetClientConfig;
import com.meituan.banma.base.net.data.NetSceneConfigModel;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;
import com.sankuai.meituan.g.y;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class EncryptModel extends BaseModel {
    private static EncryptModel INSTANCE = new EncryptModel();

    public static EncryptModel getInstance() {
        return INSTANCE;
    }

    /**
     * Field initializers, including subscriptions, run before this constructor body even though
     * they are declared below it, so subscriptions is already non-null here.
     */
    private EncryptModel() {
        urlConfigs = loadUrlConfigs();
        degradeEnabled = loadDegradeFlag();
        tteDegraded = loadTteDegraded();

        // Only a debuggable build whose environment name contains test or mock selects y.d.TEST;
        // every other build gets PROD.
        y.d eEnv = isTestEnvironment() ? y.d.TEST : y.d.PROD;
        String channel = AppConfig.distributionType == 1 ? "crowdsource" : "homebrew";
        clientInfo = y.a(AppContext.getContext(), y.b_2.b()
                .a(eEnv)
                .a(y.a_2.FIPS)
                .a(channel)
                .a());

        // Each DataBoard subscription replaces one cached field wholesale when its key changes, so
        // readers see the new value on their next getter call.
        subscriptions.add(DataBoard.getInstance().observeKeyAll("encrypt_config").subscribe(new Action1() {
            @Override
            public void call(Object o) {
                urlConfigs = loadUrlConfigs();
            }
        }));
        subscriptions.add(DataBoard.getInstance().observeKeyAll("encrypt_degrade").subscribe(new Action1() {
            @Override
            public void call(Object o) {
                degradeEnabled = loadDegradeFlag();
            }
        }));
        subscriptions.add(DataBoard.getInstance().observeKeyAll("tte_degrade").subscribe(new Action1() {
            @Override
            public void call(Object o) {
                tteDegraded = loadTteDegraded();
            }
        }));
        // getClientConfig returns a default NetClientConfig if no config is bound yet, and the
        // stream is taken from whichever instance it returns.
        NetSceneConfigModel.getInstance().getClientConfig().getSceneConfigBehavior()
                .subscribe(new Action1<BaseSceneConfig>() {
                    @Override
                    public void call(BaseSceneConfig sceneConfig) {
                        onConfigUpdate(sceneConfig);
                    }

                    void onConfigUpdate(BaseSceneConfig sceneConfig) {
                        Logger.info("EncryptModel", "config update");
                        if (sceneConfig instanceof NetClientConfig) {
                            NetClientConfig clientConfig =
                                    (NetClientConfig) sceneConfig;
                            // Only the value 1 counts as degraded; 0 or any other value clears the
                            // flag. setTteDegraded also writes the flag to tte_degrade.
                            setTteDegraded(clientConfig.terminalTrafficEncryptionDegrade == 1);
                        }
                    }
                });
    }

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /*接口加密相关*/
    private Map<String, EncryptUrlConfig> urlConfigs = new HashMap<>();

    private y clientInfo;

    private boolean degradeEnabled;

    private boolean tteDegraded;

    /**
     * Returns false on any non-debuggable build without reading the environment. Otherwise it does
     * a substring match, so a name such as staging-test counts.
     */
    public boolean isTestEnvironment() {
        if (!AppContext.isDebuggable()) {
            return false;
        }
        String environment = BanmaNetManager.getConfig().getEnvironment();

        return environment.contains("test") ||
                environment.contains("mock");
    }

    public boolean isDegradeEnabled() {
        return degradeEnabled;
    }

    /**
     * Returns the live cached map. A config update swaps in a new map rather than editing this
     * one, so a caller holding an old reference keeps the old entries.
     */
    public Map<String, EncryptUrlConfig> getUrlConfigs() {
        return urlConfigs;
    }

    /**
     * Returns an empty map when encrypt_config is missing or empty. It also returns an empty map
     * when parsing throws, because configs is only reassigned on success; the error is logged.
     */
    private Map<String, EncryptUrlConfig> loadUrlConfigs() {
        Map<String, EncryptUrlConfig> configs = new HashMap<>();
        String string = DataBoard.getInstance().getString("encrypt_config", "");
        if (!TextUtils.isEmpty(string)) {
            try {
                configs = JsonUtil.fromJson(string,
                        new TypeToken<Map<String, EncryptUrlConfig>>() {
                        }.getType());
            } catch (Exception e) {
                Logger.error("EncryptModel", e);
            }
        }
        return configs;
    }

    private boolean loadDegradeFlag() {
        return DataBoard.getInstance().getBoolean("encrypt_degrade", false);
    }

    public y getClientInfo() {
        return clientInfo;
    }

    /**
     * Updates the in-memory flag first, then persists it under tte_degrade so the constructor's
     * loadTteDegraded reads it back the next time the model is built.
     */
    public void setTteDegraded(boolean tteDegraded) {
        this.tteDegraded = tteDegraded;
        saveTteDegraded(tteDegraded);
    }

    private void saveTteDegraded(boolean tteDegraded) {
        DataBoard.getInstance().put("tte_degrade", tteDegraded);
    }

    private boolean loadTteDegraded() {
        return DataBoard.getInstance().getBoolean("tte_degrade", false);
    }

    public boolean isTteDegraded() {
        return tteDegraded;
    }
}
