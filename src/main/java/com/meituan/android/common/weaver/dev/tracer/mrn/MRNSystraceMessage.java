/*
 * Supplies SystraceMessage.Builder objects that open or close a section through MRNSystrace when
 * flushed. Both factories check WeaverDev.isSysTrace() when called; if it is false, they return
 * one shared builder that ignores args and does nothing on flush. A start builder collects args as
 * "key: value" strings and, on flush, appends them to the section name in parentheses. An end
 * builder ignores args and, on flush, ends the innermost open section. Callers chain arg calls and
 * then flush, and each start flush needs a later end flush on the same thread.
 */
package com.meituan.android.common.weaver.dev.tracer.mrn;

import com.facebook.systrace.SystraceMessage;
import com.meituan.android.common.weaver.dev.WeaverDev;

import java.util.ArrayList;
import java.util.List;

public class MRNSystraceMessage {

    /**
     * Holds no state, so one shared instance serves every call made while tracing is off.
     */
    private static final SystraceMessage.Builder NOOP_BUILDER = new NoopBuilder();

    /**
     * Tracing is checked here, not at flush, so a builder created while tracing was on still
     * writes after it is switched off.
     */
    public static SystraceMessage.Builder beginSection(long tag, String name) {
        if (WeaverDev.isSysTrace()) {
            return new StartSectionBuilder(tag,  name);
        } else {
            return NOOP_BUILDER;
        }
    }

    public static SystraceMessage.Builder endSection(long tag) {
        if (WeaverDev.isSysTrace()) {
            return new EndSectionBuilder(tag);
        } else {
            return NOOP_BUILDER;
        }
    }

    private static class StartSectionBuilder extends SystraceMessage.Builder {
        private String mSectionName;
        /**
         * Kept in the order added; a repeated key is listed again rather than replaced.
         */
        private List<String> mArgs;
        private long mTag;

        public StartSectionBuilder(long tag, String sectionName) {
            mArgs = new ArrayList<>();
            mTag = tag;
            mSectionName = sectionName;
        }

        @Override
        public void flush() {
            String name = mSectionName;
            String sufixStr = "";
            // With args a=1 and b=x, section "render" becomes "render (a: 1, b: x)"; with no args
            // the name is unchanged, and MRNSystrace later cuts it to 127 characters.
            if (mArgs.size() > 0) {
                StringBuilder suffixBuilder = new StringBuilder(" (");
                for (int i = 0; i < mArgs.size(); i++) {
                    if (i == 0) {
                        suffixBuilder.append(mArgs.get(i));
                    } else {
                        suffixBuilder.append(", ").append(mArgs.get(i));
                    }
                }
                sufixStr = suffixBuilder.append(")").toString();
            }
            name += sufixStr;
            MRNSystrace.beginSection(mTag, name);
        }

        @Override
        public SystraceMessage.Builder arg(String key, Object value) {
            // String.valueOf turns a null value into the text "null" instead of failing.
            addArg(key, String.valueOf(value));
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, int value) {
            addArg(key, String.valueOf(value));
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, long value) {
            addArg(key, String.valueOf(value));
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, double value) {
            addArg(key, String.valueOf(value));
            return this;
        }

        private void addArg(String key, String value) {
            mArgs.add(key + ": " + value);
        }
    }

    /**
     * Carries only the tag, because Trace.endSection closes the innermost open section on the
     * thread without needing a name.
     */
    private static class EndSectionBuilder extends SystraceMessage.Builder {
        private long mTag;

        public EndSectionBuilder(long tag) {
            mTag = tag;
        }

        @Override
        public void flush() {
            MRNSystrace.endSection(mTag);
        }

        /**
         * Ending a section takes no name, so all four arg overloads drop their input.
         */
        @Override
        public SystraceMessage.Builder arg(String key, Object value) {
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, int value) {
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, long value) {
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, double value) {
            return this;
        }
    }

    private static class NoopBuilder extends SystraceMessage.Builder {

        @Override
        public void flush() {
        }

        @Override
        public SystraceMessage.Builder arg(String key, Object value) {
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, int value) {
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, long value) {
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, double value) {
            return this;
        }
    }
}
