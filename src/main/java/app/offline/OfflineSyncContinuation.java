/*
 * Holds resumption state for OfflineSyncWorker.run, so that a suspended call can continue from
 * this object.
 */
package app.offline;

import net.raldatix.rundellos.offline.OfflineSyncWorker;

public final class OfflineSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
  public Object nextStep;
  public int suspendFlags;
  public final OfflineSyncWorker worker;
  public OfflineSyncWorker syncWorker;
  public Object input;
  public Object result;

  public OfflineSyncContinuation(
      OfflineSyncWorker offlineSyncWorker, kotlin.coroutines.Continuation completion) {
    super(completion);
    this.worker = offlineSyncWorker;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // On resume it stores the incoming value and sets the top bit of suspendFlags. It then calls
    // worker.run again, passing itself.
    this.result = obj;
    this.suspendFlags |= Integer.MIN_VALUE;
    return this.worker.run(this);
  }
}
