/*
 * An exception that pairs a JavaScript error message, passed up as the exception message along
 * with an optional Java cause, with the JavaScript stack text, which is kept separately for
 * getJsStack.
 */
package com.meituan.msc.jse.devsupport;

import com.meituan.msc.jse.common.annotations.DoNotStrip;

@DoNotStrip
public class JSException extends Exception {

  private final String jsStack;

  @DoNotStrip
  public JSException(String jsMessage, String jsStack, Throwable cause) {
    super(jsMessage, cause);
    this.jsStack = jsStack;
  }

  public String getJsStack() {
    return jsStack;
  }
}
