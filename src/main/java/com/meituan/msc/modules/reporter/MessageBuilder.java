package com.meituan.msc.modules.reporter;

/**
 * Builds the text of a message the container reports to the page's runtime: the parts joined with
 * a blank, as the logger writes them.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static String build(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
