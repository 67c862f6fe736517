/*
 * Holds a button's size, type, plain and disabled settings and mirrors all four in one int bit
 * mask, which is what the class-name lookups read. Each setter maps its input to a state change
 * and returns true only when the stored value really changed, so callers can tell a no-op from an
 * update. The two nested enums for size and type swap their own bits in the mask through
 * mergeFlags, while plain and disabled flip single bits. getButtonClassNames and
 * getHoverClassNames then scan a fixed table of CSS classes and join every entry whose required
 * bits are all present in the mask.
 */
package com.meituan.msc.mmpviews.button;

import java.util.HashMap;

public class ButtonStyle {
    private ButtonSize size = ButtonSize.DEFAULT;
    private ButtonType type = ButtonType.DEFAULT;
    private boolean plain;
    private boolean disabled;
    /**
     * Starts as the default size plus the default type, that is (1 << 16) | (1 << 8), so the mask
     * matches the enum fields before any setter runs.
     */
    private int flags = ButtonSize.DEFAULT.flags | ButtonType.DEFAULT.flags;

    public boolean setSize(String size) {
        // An unknown name, or null, finds nothing in the map and yields null, so the call returns
        // false and leaves size and mask unchanged.
        ButtonSize size2 = ButtonSize.fromName(size);

        if (size2 != null && this.size != size2) {
            this.size = size2;
            // The old size bits must be cleared, not just OR-ed over, or a button switched from
            // mini back to default would keep the mini class.
            this.flags = ButtonSize.mergeFlags(size2, flags);
            return true;
        }

        return false;
    }

    public boolean setType(String type) {
        ButtonType buttonType = ButtonType.fromName(type);

        if (buttonType != null && this.type != buttonType) {
            this.type = buttonType;
            // Example: from the initial mask 65792 (1 << 8 | 1 << 16), type "primary" clears WARN
            // and DEFAULT, sets PRIMARY and gives 66048 (1 << 9 | 1 << 16).
            this.flags = ButtonType.mergeFlags(buttonType, flags);
            return true;
        }

        return false;
    }

    public boolean setPlain(boolean plain) {
        if (this.plain != plain) {
            this.plain = plain;
            if (plain) {
                // Plain and disabled are independent single bits, so toggling them never touches
                // the size or type bits.
                this.flags |= PLAIN;
            } else {
                this.flags &= ~PLAIN;
            }
            return true;
        }

        return false;
    }

    public boolean setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            if (disabled) {
                this.flags |= DISABLED;
            } else {
                this.flags &= ~DISABLED;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns an empty string for a default-type button that is neither plain nor disabled,
     * because every entry in the table needs at least one bit that mask lacks.
     */
    public String getButtonClassNames() {
        return ButtonClassName.joinClassNames(flags);
    }

    /**
     * The base hover entry needs no bits, so its class leads every result; a default-type button
     * that is not plain gets only that class.
     */
    public String getHoverClassNames() {
        return HoverClassName.joinClassNames(flags);
    }

    @SuppressWarnings("unused")
    public enum ButtonType {
        PRIMARY("primary", PRIMARY_VALUE),
        DEFAULT("default", DEFAULT_VALUE),
        WARN("warn", WARN_VALUE);

        public final String name;
        public final int flags;
        private static final HashMap<String, ButtonType> BY_NAME = new HashMap<String, ButtonType>();

        static {
            for (ButtonType type : values()) {
                BY_NAME.put(type.name, type);
            }
        }

        ButtonType(String name, int flags) {
            this.name = name;
            this.flags = flags;
        }

        public static ButtonType fromName(String name) {
            return BY_NAME.get(name);
        }

        /**
         * Clears the bits of every other type and sets those of the chosen one, so exactly one
         * type's bits stay set whatever the mask held before.
         */
        public static int mergeFlags(ButtonType type, int flags) {
            for (ButtonType t : values()) {
                if (t.flags != type.flags) {
                    flags = flags & ~t.flags;
                } else {
                    flags |= type.flags;
                }
            }

            return flags;
        }
    }

    public enum ButtonSize {
        DEFAULT("default", SIZE_DEFAULT_VALUE),
        MINI("mini", SIZE_MINI_VALUE);

        public final String name;
        public final int flags;
        private static final HashMap<String, ButtonSize> BY_NAME = new HashMap<String, ButtonSize>();

        static {
            for (ButtonSize size : values()) {
                BY_NAME.put(size.name, size);
            }
        }

        ButtonSize(String name, int flags) {
            this.name = name;
            this.flags = flags;
        }

        public static ButtonSize fromName(String name) {
            return BY_NAME.get(name);
        }

        /**
         * Works the same way as the type version but over the size bits, leaving type, plain and
         * disabled bits as they were.
         */
        public static int mergeFlags(ButtonSize size, int flags) {
            for (ButtonSize s : values()) {
                if (s.flags != size.flags) {
                    flags = flags & ~s.flags;
                } else {
                    flags |= size.flags;
                }
            }

            return flags;
        }
    }

    /**
     * These are constant expressions, so the enum constructors above see their values although
     * they are declared further down.
     */
    private static final int DISABLED = 1;
    private static final int PRIMARY = 1 << 9;
    private static final int WARN = 1 << 10;
    private static final int MINI = 1 << 17;
    private static final int PLAIN = 1 << 2;
    private static final int DEFAULT = 1 << 8;

    private enum ButtonClassName {
        CSS_CLASS_MT_BUTTON__PRIMARY("__msc_mt-button-primary", PRIMARY),
        CSS_CLASS_MT_BUTTON__WARN("__msc_mt-button-warn", WARN),
        CSS_CLASS_MT_BUTTON__DISABLED("__msc_mt-button-disabled", DISABLED),
        CSS_CLASS_MT_BUTTON__DEFAULT_DISABLED("__msc_mt-button-default-disabled", DEFAULT | DISABLED),
        CSS_CLASS_MT_BUTTON__PRIMARY_DISABLED("__msc_mt-button-primary-disabled", PRIMARY | DISABLED),
        CSS_CLASS_MT_BUTTON__WARN_DISABLED("__msc_mt-button-warn-disabled", WARN | DISABLED),
        CSS_CLASS_MT_BUTTON__PRIMARY_PLAIN("__msc_mt-button-primary-plain", PRIMARY | PLAIN),
        CSS_CLASS_MT_BUTTON__PRIMARY_PLAIN_DISABLED("__msc_mt-button-primary-plain-disabled", PRIMARY | PLAIN | DISABLED),
        CSS_CLASS_MT_BUTTON__DEFAULT_PLAIN("__msc_mt-button-default-plain", DEFAULT | PLAIN),
        CSS_CLASS_MT_BUTTON__DEFAULT_PLAIN_DISABLED("__msc_mt-button-default-plain-disabled", DEFAULT | PLAIN | DISABLED),
        CSS_CLASS_MT_BUTTON__PLAIN("__msc_mt-button-plain", PLAIN),
        CSS_CLASS_MT_BUTTON__PLAIN_DISABLED("__msc_mt-button-plain-disabled", PLAIN | DISABLED),
        CSS_CLASS_MT_BUTTON__WARN_PLAIN("__msc_mt-button-warn-plain", WARN | PLAIN),
        CSS_CLASS_MT_BUTTON__WARN_PLAIN_DISABLED("__msc_mt-button-warn-plain-disabled", WARN | PLAIN | DISABLED),
        CSS_CLASS_MT_BUTTON__MINI("__msc_mt-button-mini", MINI),
        CSS_CLASS_MT_BUTTON__PRIMARY_LOADING("__msc_mt-button-primary-loading", PRIMARY | (1 << 1)),
        CSS_CLASS_MT_BUTTON__PRIMARY_PLAIN_LOADING("__msc_mt-button-primary-plain-loading", PRIMARY | PLAIN | (1 << 1)),
        CSS_CLASS_MT_BUTTON__DEFAULT_LOADING("__msc_mt-button-default-loading", DEFAULT | (1 << 1)),
        CSS_CLASS_MT_BUTTON__DEFAULT_PLAIN_LOADING("__msc_mt-button-default-plain-loading", DEFAULT | PLAIN | (1 << 1)),
        CSS_CLASS_MT_BUTTON__WARN_LOADING("__msc_mt-button-warn-loading", WARN | (1 << 1)),
        CSS_CLASS_MT_BUTTON__WARN_PLAIN_LOADING("__msc_mt-button-warn-plain-loading", WARN | PLAIN | (1 << 1));

        public final String className;
        public final int flags;

        ButtonClassName(String className, int flags) {
            this.className = className;
            this.flags = flags;
        }

        /**
         * An entry matches when all of its bits are set in the mask, so one mask can pick several
         * entries, which are joined in declaration order with single spaces; for example a
         * primary, plain, disabled button gets primary, disabled, primary-disabled, primary-plain,
         * primary-plain-disabled, plain and plain-disabled.
         */
        public static String joinClassNames(int flags) {
            StringBuilder classNames = new StringBuilder();
            for (ButtonClassName className : ButtonClassName.values()) {
                if ((className.flags & flags) == className.flags) {
                    if (classNames.length() == 0) {
                        classNames.append(className.className);
                    } else {
                        classNames.append(' ').append(className.className);
                    }
                }
            }
            return classNames.toString();
        }
    }

    private enum HoverClassName {
        CSS_CLASS_MT_HOVER_BUTTON("__msc_mt-hover-button", 0),
        CSS_CLASS_MT_HOVER_BUTTON__PLAIN("__msc_mt-hover-button-plain", PLAIN),
        CSS_CLASS_MT_HOVER_BUTTON__PRIMARY("__msc_mt-hover-button-primary", PRIMARY),
        CSS_CLASS_MT_HOVER_BUTTON__PRIMARY_PLAIN("__msc_mt-hover-button-primary-plain", PRIMARY | PLAIN),
        CSS_CLASS_MT_HOVER_BUTTON__DEFAULT_PLAIN("__msc_mt-hover-button-default-plain", DEFAULT | PLAIN),
        CSS_CLASS_MT_HOVER_BUTTON__WARN("__msc_mt-hover-button-warn", WARN),
        CSS_CLASS_MT_HOVER_BUTTON__WARN_PLAIN("__msc_mt-hover-button-warn-plain", WARN | PLAIN);

        public final String className;
        public final int flags;

        HoverClassName(String className, int flags) {
            this.className = className;
            this.flags = flags;
        }

        /**
         * Uses the same all-bits matching and declaration order as the button table, e.g. a
         * primary type gives "__msc_mt-hover-button __msc_mt-hover-button-primary".
         */
        public static String joinClassNames(int flags) {
            StringBuilder classNames = new StringBuilder();
            for (HoverClassName className : HoverClassName.values()) {
                if ((className.flags & flags) == className.flags) {
                    if (classNames.length() == 0) {
                        classNames.append(className.className);
                    } else {
                        classNames.append(' ').append(className.className);
                    }
                }
            }
            return classNames.toString();
        }
    }

    /**
     * Both sizes use bits of their own above the type bits, so mergeFlags for size cannot disturb
     * a type bit.
     */
    private static final int SIZE_DEFAULT_VALUE = 1 << 16;
    private static final int SIZE_MINI_VALUE = MINI;
    private static final int PRIMARY_VALUE = PRIMARY;
    private static final int DEFAULT_VALUE = DEFAULT;
    private static final int WARN_VALUE = WARN;
}
