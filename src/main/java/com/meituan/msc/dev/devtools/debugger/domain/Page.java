/*
 * Answers DevTools Page requests about the mini-program's package files. getResourceTree builds
 * one frame named after the app id, then walks the library package, the main package and each
 * sub-package directory recursively. It lists each file with a built URL and a type and mime pair
 * taken from its extension, and records the file in the static DevToolsUtils.scriptUrlMap under
 * that URL. getResourceContent reads a file back by URL through DevToolsUtils.resolvePackageInfo,
 * returning .json files as text and all others Base64-encoded. The nested static classes give the
 * JSON shape of the responses.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.util.Base64;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Page implements ChromeDevtoolsDomain {
  private final MSCEngine engine;
  private final UDSConnectionManager debugChannel;

  public Page(MSCEngine engine, UDSConnectionManager debugChannel) {
    this.engine = engine;
    this.debugChannel = debugChannel;
  }

  /**
   * Only logs; no state is kept.
   */
  @ChromeDevtoolsMethod
  public void enable(DebuggerBridge debugger, long id, String method, JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "enable called:" + paramsJson.toString());
  }

  @ChromeDevtoolsMethod
  public DevToolsResult getResourceContent(DebuggerBridge debugger, long id, String method,
                                                 JSONObject paramsJson, String sessionId) {
    // A response is always returned: content is "" when the URL does not resolve or the read
    // yields null, and stays null if reading throws.
    ResourceContentResponse resp = new ResourceContentResponse();

    try {
      String url = paramsJson.optString("url");
      DioFile dio = DevToolsUtils.resolvePackageInfo(url, engine);
      String content = "";
      boolean base64 = false;
      if (dio != null) {
        byte[] fileData = dio.readBytes();
        if (fileData != null) {
          // Decoded with the platform default charset; this text is kept only for .json files.
          content = new String(fileData);
          // Decided by the resolved file's path: "app.json" is sent as text, while "index.js" or
          // "a.png" is Base64 with DEFAULT flags, which insert line breaks.
          if (!dio.getPath().endsWith(".json")) {
            // Base64 编码
            content = Base64.encodeToString(fileData, Base64.DEFAULT);
            base64 = true;
          }
        }
      }
      resp.content = content;
      resp.base64Encoded = base64;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return resp;
  }

  @ChromeDevtoolsMethod
  public FrameTreeResponse getResourceTree(DebuggerBridge debugger, long id, String method,
                                                 JSONObject paramsJson, String sessionId) {
    MSCLogger.log("CDP::Runtime", "getResourceTree called:" + paramsJson.toString());
    FrameTreeResponse resp = new FrameTreeResponse();
    FrameTree tree = new FrameTree();

    FrameInfo frame = new FrameInfo();

    List<Resource> respResources = new ArrayList<>();

    try {
      // Without an update manager the frame keeps all fields null and the resource list stays
      // empty.
      UpdateManager2 updateManager = engine.getUpdateManager();
      if (updateManager != null) {
         // The app id serves as frame id and loader id, and as the suffix of the frame URL.
         String frameId = updateManager.getAppId();
         frame.id = frameId;
         frame.loaderId = frameId;
         frame.url = DevToolsUtils.DebugConstants.studioOrigin + frameId;
         frame.securityOrigin = "https://studio.devtools.example";
         frame.domainAndRegistry = "studio.devtools.example";
         frame.mimeType = "application/octet-stream";
         frame.crossOriginIsolatedContextType = "NotIsolated";
         frame.secureContextType = "Secure";
         AdFrameStatus adFrameStatus = new AdFrameStatus();
         adFrameStatus.adFrameType = "none";
         frame.adFrameStatus = adFrameStatus;
         frame.gatedAPIFeatures = new ArrayList<>();

         // Resources are appended in order: library package, then main package, then sub-packages.
         // Only the library package is passed isSubPackage=true, and each package id fills the
         // pagePath parameter.
         PackageInfoWrapper libSubPackage = updateManager.getLibPackage();
         if (libSubPackage != null) {
           collectResources(new DioFile(libSubPackage.getLocalPath()), respResources, "", frameId, libSubPackage.getPackageId(), libSubPackage.getPackageName() + ".dio", true);
         }

         AppInfo appInfo = updateManager.getAppInfo();

         if (appInfo != null) {
           PackageInfoWrapper mainPackage = appInfo.getMainPackage();
           if (mainPackage != null) {
             // The main package is always labelled "main_app.dio", while other packages use their
             // name plus ".dio".
             collectResources(new DioFile(mainPackage.getLocalPath()), respResources, "", frameId, mainPackage.getPackageId(), "main_app.dio", false);
           }

           List<PackageInfoWrapper> subPackages = appInfo.getSubPackages();

           // Null entries in the list are skipped.
           if (subPackages != null && subPackages.size() > 0) {
             for (int i = 0 ; i < subPackages.size(); i ++) {
               PackageInfoWrapper subPackage = subPackages.get(i);
               if (subPackage != null) {
                 collectResources(new DioFile(subPackage.getLocalPath()), respResources, "", frameId, subPackage.getPackageId(), subPackage.getPackageName() + ".dio", false);
               }
             }
           }
        }
      }
      tree.frame = frame;
      tree.resources = respResources;
    } catch (JSONException e) {
      MSCLogger.log("[Page@getResourceTree]", e);
    }
    resp.frameTree = tree;
    return resp;
  }

  /**
   * Recurses into directories and appends one Resource per file. At each level the file path is
   * cut relative to the directory being listed, and basePath carries the "/dir" segments above it.
   * For root R and file R/pages/a.js, the call for R/pages has basePath "/pages" and localPath
   * "/a.js", so the root-relative path is "/pages/a.js".
   */
  private void collectResources(DioFile libSubPackageDio, List<Resource> respResources, String basePath, String appId, String pagePath, String libSubPackageName, boolean isSubPackage) throws JSONException {
    List<DioFile> dioList = libSubPackageDio.listFiles();
    for (DioFile dio : dioList) {
      if (dio.isDirectory()) {
        collectResources(dio, respResources, basePath + "/" + dio.getName(),  appId, pagePath, libSubPackageName, isSubPackage);
      } else {
        Resource item = new Resource();
        // 文件相对于包根目录的路径
        String localPath = dio.getPath();
        // Assumes the child path starts with the listed directory's path, which is what makes this
        // substring the "/name" tail.
        localPath = localPath.substring(libSubPackageDio.getPath().length());
        item.url = DevToolsUtils.buildLocalPath(appId, pagePath,  basePath + localPath, isSubPackage);

        DevToolsUtils.ScriptUrl scriptUrlItem = new DevToolsUtils.ScriptUrl();
        scriptUrlItem.mscUrl = item.url;
        scriptUrlItem.fileUrl = dio.getPath();
        // Uses only the tail from this level, e.g. "/main_app.dio/a.js" even for a file found in a
        // subdirectory.
        scriptUrlItem.url = "/" + libSubPackageName + localPath;
        scriptUrlItem.relativePath = basePath + localPath;
        // Keeps what follows the first "dio/" (4 characters), e.g. "/x.dio/pages/a.js" becomes
        // "pages/a.js".
        if (scriptUrlItem.relativePath.contains("dio/")) {
          scriptUrlItem.relativePath = scriptUrlItem.relativePath.substring(scriptUrlItem.relativePath.indexOf("dio/") + 4);
        }
        // The map is static: entries accumulate across calls, and a repeated URL overwrites the
        // earlier entry.
        DevToolsUtils.scriptUrlMap.put(scriptUrlItem.mscUrl, scriptUrlItem);
        String[] typeInfo = getResourceTypeInfo(localPath);
        item.type = typeInfo[0];
        item.mimeType = typeInfo[1];
        respResources.add(item);
      }
    }
  }

  private String[] getResourceTypeInfo(String dio) {
    // Text after the last dot, compared case-sensitively: "a.PNG" and a name with no dot (the
    // whole path is used) fall to "Other".
    String fileType = dio.substring(dio.lastIndexOf(".") + 1);
    String type, mimeType;
    switch (fileType) {
      case "js":
        type = "Script";
        mimeType = "text/javascript";
        break;
      case "css":
        type = "Stylesheet";
        mimeType = "text/css";
        break;
      case "html":
        type = "Document";
        mimeType = "text/html";
        break;
      case "json":
        type = "Manifest";
        mimeType = "application/json";
        break;
      case "png":
        type = "Image";
        mimeType = "image/png";
        break;
      case "jpg":
        type = "Image";
        mimeType = "image/jpg";
        break;
      case "webp":
        type = "Image";
        mimeType = "image/webp";
        break;
      case "gif":
        type = "Image";
        mimeType = "image/gif";
        break;
      default:
        type = "Other";
        mimeType = "application/octet-stream";
    }
    return new String[] {type, mimeType};
  }

  /**
   * One listed file: its built URL plus the type and mime pair from getResourceTypeInfo.
   */
  public static class Resource {
    @JsonProperty public String url;
    @JsonProperty public String type;
    @JsonProperty public String mimeType;
  }
  public static class AdFrameStatus {
    @JsonProperty public String adFrameType;
  }
  /**
   * Frame description filled from the app id in getResourceTree; all fields stay null when there
   * is no update manager.
   */
  public static class FrameInfo {
    @JsonProperty public String id;
    @JsonProperty public String loaderId;
    @JsonProperty public String url;
    @JsonProperty public String domainAndRegistry;
    @JsonProperty public String securityOrigin;
    @JsonProperty public String mimeType;
    @JsonProperty public String crossOriginIsolatedContextType;
    @JsonProperty public String secureContextType;
    @JsonProperty public AdFrameStatus adFrameStatus;
    @JsonProperty public List<Object> gatedAPIFeatures;
  }
  public static class FrameTree {
    @JsonProperty public FrameInfo frame;
    @JsonProperty public List<Resource> resources;
  }

  public static class FrameTreeResponse implements DevToolsResult {
    @JsonProperty public FrameTree frameTree;
  }
  /**
   * base64Encoded tells the client whether content must be Base64-decoded.
   */
  public static class ResourceContentResponse implements DevToolsResult {
    @JsonProperty public String content;
    @JsonProperty public boolean base64Encoded;
  }
}
