/*
 * Builds a URL request, puts a User-Agent header on it and hands it with the caller's callback to
 * the wrapped loader. The header value is built once from the package name, version, Android
 * release and device model, then kept in a shared static cache. When the package name or version
 * cannot be found, an empty header is sent and nothing is cached.
 */
package pixel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import operation.AdapterHolder;
import operation.AppConfig;

import backup.RequestCallback;

import path.ExposerLog;
import path.UserAgentCache;

import pool.NetworkLoader;
import pool.NetworkRequest;
import pool.UrlRequest;

/**
 * 为请求设置 User-Agent 头后交给加载器
 */
public final class UserAgentHeaderHandler {
  public final NetworkLoader delegate;

  public UserAgentHeaderHandler(NetworkLoader delegate) {
    this.delegate = delegate;
  }

  public final void requestWithUserAgent(String url, final RequestCallback request) {
    final UrlRequest newRequest = new UrlRequest(url);
    newRequest.method = 3;
    String userAgent;
    // A non-empty cached value skips every lookup; while the cache is empty it is rebuilt on each
    // call.
    if (!TextUtils.isEmpty(UserAgentCache.userAgent)) {
      userAgent = UserAgentCache.userAgent;
    } else {
      AppConfig config = AdapterHolder.instance.config;
      if (config != null) {
        String packageName;
        // A configured package name wins; the context is asked only when the config has none.
        if (TextUtils.isEmpty(config.packageName)) {
          Context context = AdapterHolder.instance.context;
          if (context != null) {
            try {
              packageName = context.getPackageName();
            } catch (Exception e) {
              ExposerLog.debug("TANX_EXPOSE_UTIL", "getVersionName: exception" + e.getMessage());
              // A lookup failure falls back to an empty name, which later yields an empty header.
              packageName = "";
            }
          } else {
            packageName = "";
          }
        } else {
          packageName = config.packageName;
        }
        String versionName;
        if (TextUtils.isEmpty(config.versionName)) {
          versionName = UserAgentCache.getVersionName(AdapterHolder.instance.context);
        } else {
          versionName = config.versionName;
        }
        // 格式：包名;版本;Android;系统版本;机型
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName)) {
          UserAgentCache.userAgent = packageName + ";" + versionName + ";Android;" + Build.VERSION.RELEASE + ";"
              + Build.MODEL;
          if (ExposerLog.enabled) {
            ExposerLog.debug("TANX_EXPOSE_UTIL", "getUserAgent: mUserAgent = " + UserAgentCache.userAgent);
          }
          userAgent = UserAgentCache.userAgent;
        } else {
          userAgent = "";
        }
      } else {
        userAgent = "";
      }
    }
    // Existing headers are kept; only the User-Agent entry is set, replacing any earlier value.
    if (newRequest.headers == null) {
      newRequest.headers = new HashMap<>(16);
    }
    newRequest.headers.put("User-Agent", userAgent);
    delegate.load(new NetworkRequest(newRequest), request);
  }
}
