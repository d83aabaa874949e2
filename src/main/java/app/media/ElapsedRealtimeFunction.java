/*
 * A singleton zero-argument function that returns SystemClock.elapsedRealtime() as a boxed Long:
 * milliseconds since boot, counting deep sleep and unaffected by wall-clock changes.
 */
package app.media;

import android.os.SystemClock;

// Function reference to SystemClock.elapsedRealtime().
public final class ElapsedRealtimeFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
  public static final ElapsedRealtimeFunction ELAPSED_REALTIME;
  @Override
  public Object invoke() {
    return SystemClock.elapsedRealtime();
  }
  public ElapsedRealtimeFunction(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }

  static {
    // Arity 0 and signature "()J" describe a no-argument method returning a primitive long.
    ELAPSED_REALTIME = new ElapsedRealtimeFunction(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
  }
}
