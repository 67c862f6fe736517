/*
 * Builds an AppInfo by hand instead of fetching it: meta info with a main package and two sub
 * packages. The main package and shop each get a DDResource pointing at a cache directory, and the
 * AppInfo is set on an engine's update manager. Navigating a PageStack to the index page then
 * starts the prefetch, which the test polls through PrefetchPackageManager.isLoaded. Only shop has
 * a directory on disk and is named by the index page's preloadRule; mine has neither.
 */
package com.meituan.msc.modules.update.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageStack;
import com.meituan.msc.modules.update.bean.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Opening a page fetches the sub packages the main package's app config lists for it
 * ("preloadRule"); the engine then finds pages of those sub packages in them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubPackagePrefetchTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "prefetch0app";

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Sub package roots end in a slash, so page paths under shop/ belong to the shop package; the
     * main package has no root.
     */
    private static MSCAppMetaInfo.PackageInfo pkg(String name, String root) {
        MSCAppMetaInfo.PackageInfo info = new MSCAppMetaInfo.PackageInfo();
        info.name = name;
        info.root = root;
        return info;
    }

    /**
     * Makes a directory under the app's cache directory and writes app-config.json into it only
     * when appConfig is non-null.
     */
    private static File dir(String name, String appConfig) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        dir.mkdirs();
        if (appConfig != null) {
            FileOutputStream out = new FileOutputStream(new File(dir, "app-config.json"));
            out.write(appConfig.getBytes("UTF-8"));
            out.close();
        }
        return dir;
    }

    @Test
    public void openingAPageFetchesTheSubPackagesItsRuleNames() throws Exception {
        MSCAppMetaInfo meta = new MSCAppMetaInfo();
        meta.appId = APP_ID;
        meta.version = "1.0.0";
        meta.mainPackage = pkg("main", null);
        meta.subPackages = Arrays.asList(pkg("shop", "shop/"), pkg("mine", "mine/"));
        AppInfo appInfo = new AppInfo(meta);
        // preloadRule is keyed by page path and lists the sub packages to fetch when that page
        // opens; here the index page names only shop.
        File mainDir = dir("main", "{\"pages\":[\"pages/index/index\"],\"preloadRule\":"
                + "{\"pages/index/index\":{\"network\":\"all\",\"packages\":[\"shop\"]}}}");
        appInfo.getMainPackage().setDDResource(new DDResource(APP_ID, "main", "1.0.0", mainDir.getPath(), false, false));
        File shopDir = dir("shop", null);
        appInfo.getPackageInfo("shop").setDDResource(new DDResource(APP_ID, "shop", "1.0.0", shopDir.getPath(), false, false));

        // The AppInfo is set before the navigation so that the page open finds the meta info and
        // the main package's app-config.json.
        MSCEngine engine = EngineHelper.obtainEngine(APP_ID);
        engine.getUpdateManager().setAppInfo(appInfo);

        // The query string after ? does not stop the page from matching the pages/index/index
        // rule.
        new PageStack(null, engine, null).navigateTo("pages/index/index?from=test", 0);

        // Polls every 20 ms for up to 10 s, because the fetch completes away from the test thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (!PrefetchPackageManager.isLoaded(APP_ID, "shop") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(PrefetchPackageManager.isLoaded(APP_ID, "shop"));
        // mine is in the meta info but not in the rule, so it is not fetched.
        assertFalse(PrefetchPackageManager.isLoaded(APP_ID, "mine"));
        // A page path with a leading slash still resolves to the shop sub package by its shop/
        // root.
        assertEquals(shopDir.getPath(), engine.getPackageManager().getPackageByPage("/shop/pages/list").getLocalPath());
        assertEquals(mainDir.getPath(), engine.getPackageManager().getPackageByPage("pages/index/index").getLocalPath());
    }
}
