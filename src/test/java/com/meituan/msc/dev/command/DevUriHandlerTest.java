/*
 * Registers an annotated command group with DevUriHandler and drives it in two ways: view intents
 * whose query names a command and its arguments, and an intent that names the command in the
 * msc_dev_action extra. The recorded calls show that each argument is bound by its ArgumentName
 * and that a missing int arrives as -1. They also show that a command which throws does not break
 * the handle call. The second test checks that a parameter without a name, or a target class
 * without CommandGroup, is refused.
 */
package com.meituan.msc.dev.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DevUriHandlerTest {

    @CommandGroup(name = "test.dev")
    public static class Commands {
        /**
         * Records each call in order as the command name followed by its arguments, so the test
         * can compare the exact sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Command
        public void mock(@ArgumentName("count") int count, @ArgumentName("label") String label) {
            calls.add("mock:" + count + ":" + label);
        }

        @Command
        public void level(@ArgumentName("value") int value) {
            calls.add("level:" + value);
        }

        @Command
        public void fail() {
            calls.add("fail");
            // The throw comes after the call is recorded, so the entry "fail" proves the command
            // ran even though handle returned normally.
            throw new IllegalStateException("broken");
        }
    }

    public static class Unnamed {
        @Command
        public void run(int value) {
        }
    }

    @Test
    public void debugIntentRunsItsCommandWithArguments() {
        Context context = RuntimeEnvironment.getApplication();
        Commands commands = new Commands();
        CommandTarget target = new CommandTarget(commands);
        assertEquals("test.dev", target.getGroupName());
        DevUriHandler.getInstance().addHandler(context, target);

        DevUriHandler.getInstance().handle(context,
                new Intent(Intent.ACTION_VIEW, Uri.parse("msc://dev?mock&count=3&label=a")));
        DevUriHandler.getInstance().handle(context,
                new Intent(Intent.ACTION_VIEW, Uri.parse("msc://dev?level=7")));
        // This intent has no data URI, so the command comes from the msc_dev_action extra. count
        // is absent, which gives the -1 seen in calls.get(2).
        Intent byExtra = new Intent();
        byExtra.putExtra("msc_dev_action", "mock");
        byExtra.putExtra("label", "b");
        DevUriHandler.getInstance().handle(context, byExtra);
        DevUriHandler.getInstance().handle(context,
                new Intent(Intent.ACTION_VIEW, Uri.parse("msc://dev?fail")));

        assertEquals(4, commands.calls.size());
        assertEquals("mock:3:a", commands.calls.get(0));
        assertEquals("level:7", commands.calls.get(1));
        assertEquals("mock:-1:b", commands.calls.get(2));
        assertEquals("fail", commands.calls.get(3));
    }

    @Test
    public void commandsNeedNamedArgumentsAndAGroup() {
        try {
            // run's parameter has no ArgumentName, so building command info for Unnamed must
            // throw.
            CommandInfoManager.create(Unnamed.class);
            fail();
        } catch (RuntimeException expected) {
        }
        // A plain Object carries no CommandGroup annotation, so asking for its group name throws
        // IllegalArgumentException.
        CommandTarget target = new CommandTarget(new Object());
        try {
            target.getGroupName();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertNull(IntentArguments.getArgument(new Intent(), "missing"));
    }
}
