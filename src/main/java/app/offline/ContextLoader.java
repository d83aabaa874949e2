package app.offline;

import android.content.Context;
import app.home.status.StatusHelpers;
import app.server.ServerRegistry;

public final class ContextLoader extends c2.j implements j2.p_2 {
  public final Context context;

  public ContextLoader(Context context, a2.d_2 continuation) {
    super(2, continuation);
    this.context = context;
  }

  @Override
  public final Object d(Object obj, Object obj2) {
    r2.q_2 coroutineScope = (r2.q_2) obj;
    // Builds a fresh copy bound to the given continuation and runs it at once.
    return ((ContextLoader) g((a2.d_2) obj2, coroutineScope)).j(V1.i_2.a);
  }

  @Override
  public final a2.d_2 g(a2.d_2 continuation, Object obj) {
    return new ContextLoader(this.context, continuation);
  }

  /**
   * Returns the name of the server registered for this context.
   */
  @Override
  public final Object j(Object obj) {
    // The incoming value goes through rethrowFailure before the server is looked up.
    StatusHelpers.rethrowFailure(obj);
    return ServerRegistry.INSTANCE
        .getServer(this.context)
        .name;
  }
}
