package app.offline;

import app.alarms.AppAlarmScheduler;
import app.compat.FetchContext;
import app.home.status.StatusHelpers;
import app.launch.ContextAction;
import java.io.IOException;

public final class PodcastListFetcher extends c2.j implements j2.p_2 {
  public final FetchContext fetchContext;

  public PodcastListFetcher(FetchContext fetchContext, a2.d_2 continuation) {
    super(2, continuation);
    this.fetchContext = fetchContext;
  }

  @Override
  public final Object d(Object obj, Object obj2) {
    r2.q_2 coroutineScope = (r2.q_2) obj;
    return ((PodcastListFetcher) g((a2.d_2) obj2, coroutineScope))
        .j(V1.i_2.a);
  }

  @Override
  public final a2.d_2 g(a2.d_2 continuation, Object obj) {
    return new PodcastListFetcher(this.fetchContext, continuation);
  }

  /**
   * Returns the parsed snapshot, or null on a non-success status, a missing body, a parse failure,
   * an IOException or an IllegalArgumentException.
   */
  @Override
  public final Object j(Object obj) {
    StatusHelpers.rethrowFailure(obj);
    try {
      AppAlarmScheduler appAlarmScheduler = new AppAlarmScheduler(2);
      appAlarmScheduler.url(((String) this.fetchContext.promptScorer)
          + "/api/podcasts");
      appAlarmScheduler.header("Accept", "application/json");
      // The Cookie header is sent only when a cookie exists.
      String cookie = (String) ((CookieProvider) this.fetchContext.cookieSupplier).a();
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
                  .store(string);
            }
          } else {
            parseQueue = null;
          }
        } else {
          parseQueue = null;
        }
      } catch (Throwable th) {
        // The response is closed on both the success and the failure path.
        StatusHelpers.closeWithFailure(execute, th);
        throw th;
      }
      StatusHelpers.closeWithFailure(execute, null);
      return parseQueue;
    } catch (IOException | IllegalArgumentException e) {
      return null;
    }
  }
}
