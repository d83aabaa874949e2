/*
 * Coroutine body that downloads the podcast list from fetchContext.origin, parses it into a
 * QueueSnapshot and returns that snapshot. JSON that parses is also passed to lastListSaver. An
 * unsuccessful status, a missing body, JSON that does not parse, an IOException or an
 * IllegalArgumentException all yield null.
 */
package app.offline;

import okhttp3.Request;
import app.home.status.StatusHelpers;
import java.io.IOException;

public final class PodcastListFetcher extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
  public final FetchContext fetchContext;

  public PodcastListFetcher(FetchContext fetchContext, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.fetchContext = fetchContext;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
    // Each call builds a fresh instance bound to the new continuation and runs it with Unit as
    // input.
    return ((PodcastListFetcher) create(coroutineScope, (kotlin.coroutines.Continuation) obj2))
        .invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new PodcastListFetcher(this.fetchContext, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    StatusHelpers.throwOnFailure(obj);
    try {
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(this.fetchContext.origin
          + "/api/podcasts");
      requestBuilder.header("Accept", "application/json");
      String cookie = (String) this.fetchContext.cookieSupplier.invoke();
      // Without a cookie the request still goes out, just with no Cookie header.
      if (cookie != null) {
        requestBuilder.header("Cookie", cookie);
      }
      // execute blocks the current thread until the response arrives.
      okhttp3.Response response =
          this.fetchContext.httpClient.newCall(requestBuilder.build()).execute();
      QueueSnapshot snapshot;
      try {
        if (response.isSuccessful()) {
          okhttp3.ResponseBody body = response.body();
          if (body != null) {
            String json = body.string();
            snapshot = StatusHelpers.parseQueue(json);
            if (snapshot != null) {
              // Keep the last good list so it can be served offline.
              this.fetchContext.lastListSaver
                  .invoke(json);
            }
          } else {
            snapshot = null;
          }
        } else {
          snapshot = null;
        }
      } catch (Throwable th) {
        // The response is closed on both the error path and the normal path.
        StatusHelpers.closeFinally(response, th);
        throw th;
      }
      StatusHelpers.closeFinally(response, null);
      return snapshot;
    } catch (IOException | IllegalArgumentException e) {
      return null;
    }
  }
}
