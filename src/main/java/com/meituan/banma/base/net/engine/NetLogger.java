/*
 * Formats request and response lines and logs them under the BasenetLogcat tag.
 */
package com.meituan.banma.base.net.engine;

import com.meituan.banma.base.common.log.Logger;

public class NetLogger {

  public static void logRequest(String logId, String remoteAddress, String serverIP, String endpoint, String request) {
    Logger.info("BasenetLogcat", "request@" + remoteAddress + " " + serverIP + " " + endpoint + " " + logId + " " + request);
  }

  public static void logResponse(int rspCode, String logId, String remoteAddress, String serverIP, String endpoint, String response, long sentTime, long receivedTime) {
    // The cost is receivedTime minus sentTime, printed as ms; e.g. 1000 and 1250 give cost250ms.
    Logger.info("BasenetLogcat", "response@" + endpoint + " " + rspCode + " " + logId + " " + remoteAddress + " cost" + (receivedTime - sentTime) + "ms " + serverIP + " " + response);

  }

}
