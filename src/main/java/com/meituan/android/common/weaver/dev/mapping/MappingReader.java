/*
 * Walks a ProGuard mapping stream line by line and calls a MappingProcessor for each class, field
 * and method entry. pump carries the current class across lines, so each member line is tied to
 * the last class header above it. processMember splits one member line into its field or method
 * parts. Malformed numbers become 0 instead of stopping the read.
 */
package com.meituan.android.common.weaver.dev.mapping;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a ProGuard mapping file from a stream:
 * <pre>
 * com.example.Foo -> a.b:
 *     int count -> a
 *     12:15:void bar(java.lang.String,int):20:23 -> b
 * </pre>
 * Class lines end with ':'; member lines are indented. Comments (#) and unknown lines are skipped.
 * The stream is not closed.
 */
public class MappingReader {

    private final InputStream inputStream;

    public MappingReader(@NonNull InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void pump(@NonNull MappingProcessor processor) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String className = null;
        String newClassName = null;
        // Holds the processor's answer for the current class; false skips that class's members.
        boolean wanted = false;
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            // Unindented lines are class headers. A header without a trailing colon or an arrow
            // clears the current class, so the member lines under it are dropped.
            if (!Character.isWhitespace(line.charAt(0))) {
                if (!trimmed.endsWith(":")) {
                    className = null;
                    continue;
                }
                int arrow = trimmed.indexOf("->");
                if (arrow < 0) {
                    className = null;
                    continue;
                }
                className = trimmed.substring(0, arrow).trim();
                // The new name runs from after the arrow to before the trailing colon:
                // 'com.example.Foo -> a.b:' gives 'a.b'.
                newClassName = trimmed.substring(arrow + 2, trimmed.length() - 1).trim();
                wanted = processor.processClassMapping(className, newClassName);
            } else if (className != null && wanted) {
                // Indented lines count only under a valid header whose class the processor wanted.
                processMember(processor, className, newClassName, trimmed);
            }
        }
    }

    private void processMember(MappingProcessor processor, String className, String newClassName, String line) {
        int arrow = line.indexOf("->");
        if (arrow < 0) {
            return;
        }
        String newName = line.substring(arrow + 2).trim();
        String left = line.substring(0, arrow).trim();

        int firstLine = 0;
        int lastLine = 0;
        int newFirstLine = 0;
        int newLastLine = 0;
        int colon = left.indexOf(':');
        int space = left.indexOf(' ');
        // A colon before the first space marks a leading line range, as in '12:15:void bar(...)'.
        // It is parsed into firstLine and lastLine and then stripped off.
        if (colon >= 0 && (space < 0 || colon < space)) {
            int second = left.indexOf(':', colon + 1);
            if (second < 0) {
                return;
            }
            firstLine = parseInt(left.substring(0, colon));
            lastLine = parseInt(left.substring(colon + 1, second));
            left = left.substring(second + 1);
        }
        int open = left.indexOf('(');
        int close = left.indexOf(')');
        space = left.indexOf(' ');
        // A line without a space has no type and name, so it is skipped.
        if (space < 0) {
            return;
        }
        String type = left.substring(0, space).trim();
        // With no parenthesis pair the line is a field: 'int count -> a' gives type 'int', name
        // 'count' and new name 'a'.
        if (open < 0 || close < open) {
            String fieldName = left.substring(space + 1).trim();
            processor.processFieldMapping(className, type, fieldName, newClassName, newName);
            return;
        }
        String name = left.substring(space + 1, open).trim();
        String arguments = left.substring(open + 1, close);
        String tail = left.substring(close + 1);
        // A tail like ':20:23' gives the new range 20 to 23, and a single number sets both ends.
        // With no tail, the original range is reused.
        if (tail.startsWith(":")) {
            String[] parts = tail.substring(1).split(":");
            newFirstLine = parseInt(parts[0]);
            newLastLine = parts.length > 1 ? parseInt(parts[1]) : newFirstLine;
        } else {
            newFirstLine = firstLine;
            newLastLine = lastLine;
        }
        String owner = className;
        // A dotted method name carries its own class: the part before the last dot is passed on as
        // the owner in place of the current class, and the rest becomes the method name.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            owner = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        processor.processMethodMapping(owner, firstLine, lastLine, type, name, arguments, newClassName,
                newFirstLine, newLastLine, newName);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Bad or empty numbers yield 0 instead of throwing.
            return 0;
        }
    }
}
