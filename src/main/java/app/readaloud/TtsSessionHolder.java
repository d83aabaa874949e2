/*
 * Process-wide lazy holder for one UtteranceTracker: the first getSession call builds it from the
 * application context, and later calls return that same object.
 */
package app.readaloud;

import android.content.Context;

import app.launch.ContextAction;

import app.launch.ServiceConfigFactory;

import kotlin.jvm.internal.Intrinsics;

public final class TtsSessionHolder {
    public static UtteranceTracker session;
    public static final TtsSessionHolder instance = new TtsSessionHolder();

    /**
     * Synchronized, so two threads calling at once cannot each build a tracker; the static field
     * is read and set under the same lock.
     */
    public final synchronized UtteranceTracker getSession(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        UtteranceTracker session = TtsSessionHolder.session;
        if (session != null) {
            return session;
        }
        Context applicationContext = context.getApplicationContext();
        return TtsSessionHolder.session = new UtteranceTracker(new ContextAction(applicationContext, 8), new ServiceConfigFactory(4), new ServiceConfigFactory(5));
    }
}
