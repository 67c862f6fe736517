/*
 * Tracks whether requests should go through the backup channel and which domain mappings apply.
 * Both values live in DataBoard under "useBackupChannel" and "domain_mappings". The singleton
 * mirrors them in fields that DataBoard observers reload on every change to those keys. The two
 * request methods fetch the degrade config from the backup or the normal base URL. Their results
 * are written back through the setters, so the fields follow the stored values rather than being
 * set by the callbacks.
 */
package com.meituan.banma.base.net.backup;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.backup.BackupChannelConfig.DomainMapping;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.base.net.engine.BanmaRetrofitService;
import com.meituan.banma.base.net.util.UrlUtils;
import com.meituan.banma.databoard.DataBoard;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Iterator;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BackupChannelModel extends BaseModel {
    /**
     * The singleton is created eagerly at class load, so DataBoard must already be usable when the
     * class is first touched.
     */
    private static BackupChannelModel instance = new BackupChannelModel();
    private ArrayList<DomainMapping> domainMappings;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Field initializers run before the constructor body, so the flag is read from DataBoard
     * before any observer is subscribed.
     */
    private boolean useBackupChannel = loadUseBackupChannel();

    private BackupChannelModel() {
        // Every change to the key, including writes made by setUseBackupChannel, reloads the flag
        // from DataBoard instead of using the emitted value.
        this.subscriptions.add(DataBoard.getInstance().observeKey("useBackupChannel").subscribe(new Action1<Object>() {
            public void call(Object obj) {
                BackupChannelModel.this.useBackupChannel = BackupChannelModel.this.loadUseBackupChannel();
            }
        }));
        // The initial load happens before subscribing, so the field holds the stored list even if
        // the key never changes.
        this.domainMappings = loadDomainMappings();
        this.subscriptions.add(DataBoard.getInstance().observeKey("domain_mappings").subscribe(new Action1<Object>() {
            public void call(Object obj) {
                BackupChannelModel.this.domainMappings = BackupChannelModel.this.loadDomainMappings();
            }
        }));
    }

    public static BackupChannelModel getInstance() {
        return instance;
    }

    public void requestBackupChannelConfig() {
        // The config is asked from the backup host, whose base URL ends with a slash, so the path
        // is appended directly.
        BanmaRetrofitService.init().createService(BackupChannelApi.class).getBackupChannelConfig(BackupChannelUrls.getBaseUrl() + "client/domainDegrade").subscribe(new BaseSubscriber<BackupChannelConfig>() {
            @Override
            public void onSuccess(int i, String str, BackupChannelConfig backupChannelConfig) {
                // Only a non-null config with mode 2 turns the backup channel on; a null body or
                // any other value, such as 1 or 0, turns it off.
                if (backupChannelConfig != null && backupChannelConfig.domainDegrade == 2) {
                    BackupChannelModel.this.setUseBackupChannel(true);
                    // Mappings are replaced only when switching on; switching off leaves the
                    // previous mappings stored.
                    BackupChannelModel.this.setDomainMappings(backupChannelConfig.domainMappings);
                } else {
                    BackupChannelModel.this.setUseBackupChannel(false);
                }
            }

            @Override
            public void onFailure(BanmaNetError banmaNetError) {
                // A failed request to the backup host also switches the channel off.
                BackupChannelModel.this.setUseBackupChannel(false);
                Logger.error("BackupChannelModel", "backupHost request fail");
            }
        });
    }

    public void refreshNormalChannelConfig() {
        // Same endpoint on the normal host. Only an explicit mode 1 switches the channel off.
        // Failures and any other value leave the flag as it is, so this method never switches it
        // on.
        BanmaRetrofitService.init().createService(BackupChannelApi.class).getBackupChannelConfig(BanmaNetManager.getConfig().getBaseUrl() + "client/domainDegrade").subscribe(new BaseSubscriber<BackupChannelConfig>() {
            @Override
            public void onFailure(BanmaNetError banmaNetError) {
            }

            @Override
            public void onSuccess(int i, String str, BackupChannelConfig backupChannelConfig) {
                if (backupChannelConfig != null && backupChannelConfig.domainDegrade == 1) {
                    BackupChannelModel.this.setUseBackupChannel(false);
                }
            }
        });
    }

    /**
     * Reflects the stored flag only after the DataBoard observer has run, so it can lag briefly
     * behind a call to setUseBackupChannel.
     */
    public boolean isUseBackupChannel() {
        return this.useBackupChannel;
    }

    /**
     * Writes only to DataBoard; the field changes through the observer registered in the
     * constructor.
     */
    public void setUseBackupChannel(boolean enabled) {
        DataBoard.getInstance().put("useBackupChannel", Boolean.valueOf(enabled));
    }

    public boolean loadUseBackupChannel() {
        return DataBoard.getInstance().getBoolean("useBackupChannel", false);
    }

    public ArrayList<DomainMapping> getDomainMappings() {
        return this.domainMappings;
    }

    /**
     * The work is handed to the Jarvis executor, and the URL lists inside the passed DomainMapping
     * objects are replaced in place.
     */
    public void setDomainMappings(final ArrayList<DomainMapping> arrayList) {
        Jarvis.obtainExecutor().execute(new Runnable() {
            public void run() {
                if (arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        DomainMapping domainMapping = (DomainMapping) it.next();
                        // Mappings with a null or empty URL list are kept unchanged; the others
                        // get a new list of slash-trimmed URLs in the original order.
                        if (!(domainMapping.urls == null || domainMapping.urls.size() <= 0)) {
                            ArrayList trimmedUrls = new ArrayList();
                            Iterator it2 = domainMapping.urls.iterator();
                            while (it2.hasNext()) {
                                trimmedUrls.add(UrlUtils.trimSlashes((String) it2.next()));
                            }
                            domainMapping.urls = trimmedUrls;
                        }
                    }
                }
                // The field is set directly first. Storing the JSON then fires the observer, which
                // parses it back into a new list that replaces this one.
                BackupChannelModel.this.domainMappings = arrayList;
                try {
                    String json = JsonUtil.toJson(arrayList);
                    DataBoard.getInstance().put("domain_mappings", json);
                } catch (BusinessException e) {
                    Logger.error("BackupChannelModel", e.toString());
                }
            }
        });
    }

    public ArrayList<DomainMapping> loadDomainMappings() {
        // A missing key yields the empty default and skips parsing.
        String string = DataBoard.getInstance().getString("domain_mappings", "");
        ArrayList<DomainMapping> arrayList = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                arrayList = (ArrayList) JsonUtil.fromJson(string, new TypeToken<ArrayList<DomainMapping>>() {
                }.getType());
            } catch (BusinessException e) {
                Logger.error("BackupChannelModel", e.getMessage());
            }
        }
        // A missing key, empty JSON or a parse error gives an empty list, so this never returns
        // null.
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    /**
     * Exact match only: the path must equal "/client/domainDegrade" with its leading slash, so
     * "/v2/client/domainDegrade" returns false.
     */
    public boolean isDomainDegradePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.equals("/client/domainDegrade");
        }
        return false;
    }
}
