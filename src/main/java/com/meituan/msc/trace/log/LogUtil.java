/*
 * Prints a message to standard output with a title prefix on every line. The arguments are first
 * joined with single spaces, then split on line breaks. A null element prints as "null", except
 * when it is the only argument, which gives an empty message and prints nothing.
 */
package com.meituan.msc.trace.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public final class LogUtil {
  public static void log(final String title, final Object... objects) {
    printLines(title, joinArgs(objects));
  }

  private static void printLines(final String title, final String msg) {
    BufferedReader bfReader = new BufferedReader(new StringReader(msg));
    while (true) {
      try {
        String line = bfReader.readLine();
        // readLine returns null at end of input, which ends the loop; an empty message produces no
        // output line.
        if (line == null) {
          return;
        }
        System.out.println(title + ": " + line);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private static String stringOf(final Object object) {
    if (object == null) {
      return "null";
    } else {
      return object.toString();
    }
  }

  private static String joinArgs(final Object... objects) {
    final int len = objects.length;
    String result = "";
    switch (len) {
      case 0:
        result = "";
        break;
      case 1:
        result = objects[0] == null ? "" : stringOf(objects[0]);
        break;
      default:
        StringBuilder builder = new StringBuilder();
        builder.append(stringOf(objects[0]));
        // Example: log("t", "a\nb", null) joins to "a\nb null" and prints "t: a" and then "t: b
        // null".
        for (int i = 1; i < len; i++) {
          builder.append(" ");
          builder.append(stringOf(objects[i]));
        }
        result = builder.toString();
        break;
    }
    return result;
  }
}
