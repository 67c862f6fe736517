/*
 * Bridge handler that hands all of its work to the shared performer base class, choosing performer
 * 23.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.CommonJSBPerformerJsHandler;

public class GetMediaFrameJsHandler extends CommonJSBPerformerJsHandler {

  @Override
  protected int getPerformerId() {
    return 23;
  }
}
