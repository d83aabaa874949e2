/*
 * Coroutine body that resolves the URL of the current server for a context through ServerRegistry
 * and returns it as its result.
 */
package app.offline;

import android.content.Context;
import app.home.status.StatusHelpers;
import server.ServerRegistry;

public final class ServerOriginLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
  public final Context context;

  public ServerOriginLoader(Context context, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.context = context;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
    // invoke makes a new instance for the given continuation and runs it at once, with Unit as
    // input.
    return ((ServerOriginLoader) create(coroutineScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new ServerOriginLoader(this.context, continuation);
  }

  /**
   * Returns the origin of the server registered for this context.
   */
  @Override
  public final Object invokeSuspend(Object obj) {
    // The incoming value goes through throwOnFailure before the server is looked up.
    StatusHelpers.throwOnFailure(obj);
    // The registry lookup is repeated on every run, and nothing is stored in this object between
    // runs.
    return ServerRegistry.INSTANCE
        .forContext(this.context).current()
        .url;
  }
}
