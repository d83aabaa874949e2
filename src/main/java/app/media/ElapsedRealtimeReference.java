/*
 * A singleton Function0 that reads SystemClock.elapsedRealtime(), a monotonic millisecond clock
 * since boot that keeps counting through sleep and ignores wall-clock changes.
 */
package app.media;

import android.os.SystemClock;

// Function reference to SystemClock.elapsedRealtime().
public final class ElapsedRealtimeReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
  public static final ElapsedRealtimeReference ELAPSED_REALTIME;
  @Override
  public Object invoke() {
    return SystemClock.elapsedRealtime();
  }
  public ElapsedRealtimeReference(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }

  static {
    // The reference metadata names SystemClock.elapsedRealtime with no arguments and a long
    // result.
    ELAPSED_REALTIME = new ElapsedRealtimeReference(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
  }
}
