/*
 * Fetches an artwork URL on the calling thread, shrinks the image to at most 512 px on its longer
 * side and posts it to the main thread, where the holder keeps it only if it still expects the
 * same key. The session cookie is sent only when the URL shares base's origin. Any failure posts
 * nothing, so the holder keeps its current artwork.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.collections.CollectionsKt;

/**
 * Loads the artwork of the page's player off the main thread and hands it to the holder, unless
 * newer artwork was asked for meanwhile.
 */
public final class ArtworkLoadTask implements kotlin.jvm.functions.Function0<kotlin.Unit> {
  public final int kind;
  public final PlaybackHolder holder;
  public final String url;
  public final String base;
  public final String key;

  public ArtworkLoadTask(PlaybackHolder holder, String url, String base, String key, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.url = url;
    this.base = base;
    this.key = key;
  }

  @Override
  public kotlin.Unit invoke() {
    // Runs the network load on whatever thread calls invoke; a null result posts nothing.
    final Bitmap bitmap = load();
    if (bitmap == null) {
      return kotlin.Unit.INSTANCE;
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      PlaybackHolder holder = this.holder;
      // artworkKey is read on the main thread when the result arrives; if a newer request has
      // changed it, this bitmap is dropped.
      if (!key.equals(holder.artworkKey)) {
        return;
      }
      holder.artwork = bitmap;
      PlaybackInfo info = holder.info;
      // Without a snapshot the bitmap is only stored, for the next refresh to pick up.
      if (info != null) {
        holder.shownContent = CollectionsKt.listOf(info.title, info.subtitle, info.playing, info.canNext, bitmap);
        holder.refresh(info.playing);
      }
    });
    return kotlin.Unit.INSTANCE;
  }

  private static boolean sameOrigin(URL a, URL b) {
    return a.getProtocol().equals(b.getProtocol()) && a.getHost().equalsIgnoreCase(b.getHost())
        && (a.getPort() == -1 ? a.getDefaultPort() : a.getPort()) == (b.getPort() == -1 ? b.getDefaultPort() : b.getPort());
  }

  private Bitmap load() {
    HttpURLConnection connection = null;
    try {
      URL target = new URL(url);
      connection = (HttpURLConnection) target.openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      // The session cookie goes only to the paired server.
      if (base != null && sameOrigin(target, new URL(base))) {
        String cookie = CookieManager.getInstance().getCookie(base);
        if (cookie != null) {
          connection.setRequestProperty("Cookie", cookie);
        }
      }
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      Bitmap bitmap;
      try (InputStream in = connection.getInputStream()) {
        bitmap = BitmapFactory.decodeStream(in);
      }
      if (bitmap == null) {
        return null;
      }
      // Notifications and lock screens need no more than 512 px.
      int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
      // Example: 2000 by 1000 gives a scale of 0.256 and a 512 by 256 result; Math.max turns a
      // 5000 by 2 strip into 512 by 1 rather than a zero height.
      if (largest > 512) {
        float scale = 512f / largest;
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
      }
      return bitmap;
    } catch (IOException | RuntimeException e) {
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
