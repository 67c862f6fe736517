/*
 * Creates four 1 MB files whose last-modified times lie 10 to 40 million ms in the past. It
 * registers a custom LRU rule for their directory, with one file protected, and initialises
 * storage with an executor that runs every task on the calling thread. Cleaning therefore finishes
 * inside init, so the directory can be listed right afterwards: the two oldest unprotected files
 * are gone.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import com.meituan.banma.starfire.start.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CIPSLruCleanTest {

    static {
        // Runs once when the class loads, before any test.
        Backend.get();
    }

    private static final int MB = 1024 * 1024;

    @Test
    public void customLruRuleRemovesOldestUnprotectedEntriesUntilUnderItsLimit() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        final File dir = new File(app.getFilesDir(), "lru_cluster");
        long now = System.currentTimeMillis();
        // The ages are spaced 10,000,000 ms apart, so by last-modified time a goes first, then c,
        // with b skipped because it is protected.
        write(new File(dir, "a_oldest.bin"), MB, now - 40_000_000L);
        write(new File(dir, "b_protected.bin"), MB, now - 30_000_000L);
        write(new File(dir, "c_older.bin"), MB, now - 20_000_000L);
        write(new File(dir, "d_newest.bin"), MB, now - 10_000_000L);
        final String protectedPath = new File(dir, "b_protected.bin").getAbsolutePath();

        RemoteConfig config = new RemoteConfig.DefaultRemoteConfig() {
            @Override
            public Map<String, RemoteConfig.LruRule> getCustomLruConfigs() {
                // The protected path is given both in the LRU config and in the rule itself.
                CIPSStrategy.LruConfig normal = new CIPSStrategy.LruConfig(2, 0,
                        Collections.singletonList(protectedPath), "max_size_lru");
                return Collections.singletonMap(dir.getAbsolutePath(), new RemoteConfig.LruRule(true, null, null,
                        normal, Collections.singletonList(protectedPath)));
            }

            @Override
            public boolean isCustomLruBackgroundCleanEnabled() {
                return true;
            }
        };
        StorageRuntime.init(app, new StorageConfig.ConfigBuilder()
                .setCleanConfig(config)
                .setExecutor(new EnvironmentOption() {
                    @Override
                    public void execute(Runnable runnable) {
                        // All three methods run the task inline, so any background clean finishes
                        // before init returns.
                        runnable.run();
                    }

                    @Override
                    public void runSerial(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void runAsync(Runnable runnable) {
                        runnable.run();
                    }
                })
                .build());

        // dir.list() returns names in no fixed order, hence the sort before comparing.
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"b_protected.bin", "d_newest.bin"}, left);
    }

    private static void write(File file, int size, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Set after the stream closes, because writing the file would bump its timestamp back to
        // now.
        file.setLastModified(modified);
    }
}
