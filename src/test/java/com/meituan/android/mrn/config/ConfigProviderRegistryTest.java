/*
 * Puts one provider and a list of packages for a test biz into ConfigProviderRegistry's private
 * static tables by reflection. It then checks that getReactPackages for that biz returns each
 * package exactly once, in registration order, for two combinations of ReactPackageKey. tearDown
 * removes the biz from both tables, so later tests see the tables without it.
 */
package com.meituan.android.mrn.config;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.banma.starfire.start.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The packages a page of a biz gets from its providers' keys: no registered provider has biz
 * packages, so the biz's provider and packages are put in the registry's tables here.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConfigProviderRegistryTest {

    static {
        Backend.get();
    }

    /**
     * This biz name is the key used in both registry tables and returned by the provider.
     */
    private static final String BIZ = "registry_test_biz";

    /**
     * Runs after each test, including one whose assertion failed.
     */
    @After
    public void tearDown() throws Exception {
        table("providersByBiz").remove(BIZ);
        table("reactPackagesByBiz").remove(BIZ);
    }

    @Test
    public void twoWholePackageKeysGiveTheBizPackagesOnce() throws Exception {
        ReactPackage orders = new BizPackage("orders");
        ReactPackage wallet = new BizPackage("wallet");
        // Both keys here are treated as whole-package keys: one has a null second argument and the
        // other an empty string.
        register(Arrays.asList(new ReactPackageKey("banma-orders", null), new ReactPackageKey("banma-wallet", "")),
                orders, wallet);

        // List equality checks both order and count, so a duplicated or missing package fails.
        // BizPackage does not override equals, so elements are compared by identity.
        assertEquals(Arrays.asList(orders, wallet), ConfigProviderRegistry.getReactPackages(BIZ, "main"));
    }

    @Test
    public void aWholePackageKeyAndAPartKeyGiveEachPackageOnce() throws Exception {
        ReactPackage orders = new BizPackage("orders");
        ReactPackage wallet = new BizPackage("wallet");
        // The second key names the part "wallet" instead of the whole package.
        register(Arrays.asList(new ReactPackageKey("banma-orders", null), new ReactPackageKey("banma-wallet", "wallet")),
                orders, wallet);

        assertEquals(Arrays.asList(orders, wallet), ConfigProviderRegistry.getReactPackages(BIZ, "main"));
    }

    /**
     * The anonymous provider returns the same keys for any module name, so the "main" passed to
     * getReactPackages has no effect on which keys are used.
     */
    private static void register(final List<ReactPackageKey> keys, ReactPackage... packages) throws Exception {
        IMRNConfigProvider provider = new IMRNConfigProvider() {
            @Override
            public String getBizName() {
                return BIZ;
            }

            @Override
            public List<ReactPackageKey> getReactPackageKeyList(String moduleName) {
                return keys;
            }
        };
        // Each value is wrapped in an ArrayList, so the table holds a modifiable list rather than
        // the fixed-size lists the helpers return.
        table("providersByBiz").put(BIZ, new ArrayList<>(Collections.singletonList(provider)));
        table("reactPackagesByBiz").put(BIZ, new ArrayList<>(Arrays.asList(packages)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> table(String name) throws Exception {
        // getDeclaredField reaches the private field by name and throws NoSuchFieldException if no
        // field of that name exists. get(null) works because the field is static.
        Field field = ConfigProviderRegistry.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    /**
     * A package config that reports only its biz name and creates no native modules or view
     * managers.
     */
    private static class BizPackage implements MRNPackageConfig {
        private final String bizName;

        BizPackage(String bizName) {
            this.bizName = bizName;
        }

        @Override
        public String getBizName() {
            return bizName;
        }

        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            return Collections.emptyList();
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            return Collections.emptyList();
        }
    }
}
