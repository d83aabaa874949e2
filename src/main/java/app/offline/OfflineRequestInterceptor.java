/*
 * Answers selected WebView requests from local data instead of the network. Only GET requests over
 * https to the configured host and port are considered. Everything else gets null, which leaves
 * the request to go ahead normally. Audio for a podcast episode is streamed from its completed
 * offline file and honours a Range header. The podcast list is served from saved JSON when offline
 * mode is on. The three suppliers are read on each request, so store, setting and JSON are fetched
 * per call.
 */
package app.offline;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import app.bridge.ValueSupplier;
import util.AndroidCompat;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public final class OfflineRequestInterceptor {
  public final ValueSupplier downloadStore;
  public final String host;
  public final ValueSupplier offlineEnabled;
  public final int port;
  public final ValueSupplier podcastListJson;

  public OfflineRequestInterceptor(
      String host, int port,
      ValueSupplier downloadStore, ValueSupplier offlineEnabled,
      ValueSupplier podcastListJson) {
    this.host = host;
    this.port = port;
    this.downloadStore = downloadStore;
    this.offlineEnabled = offlineEnabled;
    this.podcastListJson = podcastListJson;
  }

  public final WebResourceResponse intercept(String method, Uri uri, Map requestHeaders) {
    if (!method.equalsIgnoreCase("GET")) {
      return null;
    }
    String scheme = uri.getScheme();
    if (!kotlin.jvm.internal.Intrinsics.areEqual(scheme, "https") || !kotlin.jvm.internal.Intrinsics.areEqual(uri.getHost(), this.host)) {
      return null;
    }
    int port = uri.getPort();
    // A URI without an explicit port reports -1, and https implies 443, so 443 is what gets
    // compared with the configured port.
    if (port == -1) {
      port = 443;
    }
    if (port != this.port) {
      return null;
    }
    WebResourceResponse webResourceResponse = null;
    String path = uri.getPath();
    if (path != null) {
      // The hash only narrows the choice. Each case still checks the path with equals.
      switch (path.hashCode()) {
        case -1284369734:
          if (path.equals("/api/podcasts/audio")) {
            String show = uri.getQueryParameter("show");
            if (show != null) {
              String episode = uri.getQueryParameter("episode");
              if (episode != null) {
                // Both the show and episode query parameters must be present, or nothing is
                // served.
                String episodeKey = AndroidCompat.buildEpisodeKey(show,
                    episode);
                OfflineKey offlineKey = new OfflineKey("podcast_episode", episodeKey);
                OfflineStore offlineStore = (OfflineStore) this.downloadStore.get();
                File completedFile = offlineStore.getCompletedFile(offlineKey);
                // A null from getCompletedFile means there is nothing to serve, so the request
                // goes on to the network.
                if (completedFile != null) {
                  try {
                    // Finds the first request header named Range, ignoring case. With none,
                    // parseRange gets null.
                    Iterator it = requestHeaders.entrySet().iterator();
                    Object next;
                    do {
                      if (it.hasNext()) {
                        next = it.next();
                      } else {
                        next = null;
                        break;
                      }
                    } while (!kotlin.text.StringsKt.equals((String) ((Map.Entry)
                        next)
                        .getKey(), "Range", true));
                    Map.Entry entry = (Map.Entry) next;
                    MediaResponseSpec spec = RangeHeader.parseRange(completedFile.length(),
                        entry != null ? (String) entry.getValue() : null);
                    long length = spec.length;
                    InputStream data;
                    // An empty range opens no file, so no file handle is held for it.
                    if (length <= 0) {
                      data = new ByteArrayInputStream(new byte[0]);
                    } else {
                      FileInputStream fileInputStream = new FileInputStream(completedFile);
                      try {
                        // The stream starts at spec.offset, and LimitedInputStream stops it after
                        // spec.length bytes. If positioning fails, the file is closed before the
                        // exception reaches the outer catch.
                        fileInputStream.getChannel().position(spec.offset);
                        data = new LimitedInputStream(fileInputStream, length);
                      } catch (IOException e) {
                        fileInputStream.close();
                        throw e;
                      }
                    }
                    // The item is marked used only after the body stream is ready.
                    offlineStore.markUsed(offlineKey);
                    Map responseHeaders = spec.headers;
                    // Falls back to audio/mpeg when the headers from parseRange carry no
                    // Content-Type.
                    String contentType = (String) responseHeaders.get("Content-Type");
                    if (contentType == null) {
                      contentType = "audio/mpeg";
                    }
                    webResourceResponse = new WebResourceResponse(contentType, null,
                        spec.status, spec.reason, responseHeaders,
                        data);
                  } catch (IOException e2) {
                    // No offline response; the request is left alone.
                  }
                }
              }
            }
          }
          break;
        case 1438168051:
          if (path.equals("/api/podcasts")) {
            // The list is served only in offline mode and only when a saved copy exists.
            if (((Boolean) this.offlineEnabled.get()).booleanValue()) {
              String json = (String) this.podcastListJson.get();
              if (json != null) {
                Map headers = kotlin.collections.MapsKt.mapOf(
                    new kotlin.Pair("Cache-Control", "no-store"));
                byte[] bytes = json.getBytes(kotlin.text.Charsets.UTF_8);
                bytes.getClass();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                webResourceResponse = new WebResourceResponse("application/json", "utf-8", 200,
                    "OK", headers, byteArrayInputStream);
              }
            }
          }
          break;
      }
    }
    return webResourceResponse;
  }
}
