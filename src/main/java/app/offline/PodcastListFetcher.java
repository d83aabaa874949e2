package app.offline;

import httpreq.HttpRequestBuilder;
import app.compat.FetchContext;
import app.home.status.StatusHelpers;
import app.launch.ContextAction;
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
    return ((PodcastListFetcher) create(coroutineScope, (kotlin.coroutines.Continuation) obj2))
        .invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new PodcastListFetcher(this.fetchContext, continuation);
  }

  /**
   * Returns the parsed snapshot, or null on a non-success status, a missing body, a parse failure,
   * an IOException or an IllegalArgumentException.
   */
  @Override
  public final Object invokeSuspend(Object obj) {
    StatusHelpers.throwOnFailure(obj);
    try {
      HttpRequestBuilder appAlarmScheduler = new HttpRequestBuilder(2);
      appAlarmScheduler.url(((String) this.fetchContext.promptScorer)
          + "/api/podcasts");
      appAlarmScheduler.header("Accept", "application/json");
      // The Cookie header is sent only when a cookie exists.
      String cookie = (String) ((CookieProvider) this.fetchContext.cookieSupplier).invoke();
      if (cookie != null) {
        appAlarmScheduler.header("Cookie", cookie);
      }
      Y2.s_2 execute =
          new c3.i_2(appAlarmScheduler.build(), (Y2.p_2) this.fetchContext.httpCall).c();
      QueueSnapshot parseQueue;
      try {
        if (execute.b()) {
          Y2.t_2 body = execute.T;
          if (body != null) {
            String string = body.j();
            parseQueue = StatusHelpers.parseQueue(string);
            // Only a body that parsed is stored, so an unreadable response never replaces the
            // saved list.
            if (parseQueue != null) {
              // Keep the last good list so it can be served offline.
              ((ContextAction)
                  this.fetchContext.contextAction)
                  .invoke(string);
            }
          } else {
            parseQueue = null;
          }
        } else {
          parseQueue = null;
        }
      } catch (Throwable th) {
        // The response is closed on both the success and the failure path.
        StatusHelpers.closeFinally(execute, th);
        throw th;
      }
      StatusHelpers.closeFinally(execute, null);
      return parseQueue;
    } catch (IOException | IllegalArgumentException e) {
      return null;
    }
  }
}
