package com.dianping.titans.js.jshandler;

/**
 * @Description: jshandler 过滤器
 */
public interface JsHandlerFilter {

  /**
   * Return true when the given handler passes this filter.
   */
  boolean accept(BaseJsHandler jsHandler);

}
