package listen;

import ambient.wake.WakeSession;

import android.os.SystemClock;

import app.bridge.BridgeSession;

import handoff.HomeHandoff;

import net.raldatix.rundellos.service.AmbientListenService;

import wake.WakeRoute;

/**
 * Watches a command handed to the home screen's microphone (MIC_TAP) every 200 ms until the home
 * screen's page has a live bridge session, and records how long that took as readyWaitMs.
 * sessionRef receives that session; selfRef holds this watcher so it can post itself again.
 */
public final class HandoffWatcher implements Runnable {

    public final AmbientListenService service;
    public final WakeSession wake;
    public final kotlin.jvm.internal.Ref.ObjectRef sessionRef;
    public final kotlin.jvm.internal.Ref.ObjectRef selfRef;

    public HandoffWatcher(AmbientListenService service, WakeSession wake, kotlin.jvm.internal.Ref.ObjectRef sessionRef, kotlin.jvm.internal.Ref.ObjectRef selfRef) {
        this.service = service;
        this.wake = wake;
        this.sessionRef = sessionRef;
        this.selfRef = selfRef;
    }

    @Override
    public final void run() {
        if (service.activeWake != wake || wake.route != WakeRoute.MIC_TAP) {
            return;
        }
        BridgeSession session = HomeHandoff.resumedSink;
        if (session != null) {
            sessionRef.element = session;
            if (wake.readyWaitMs == null) {
                wake.readyWaitMs = SystemClock.elapsedRealtime() - wake.handoffStartedAt;
            }
            service.handoffWatcher = null;
            return;
        }
        service.handler.postDelayed((Runnable) selfRef.element, 200L);
    }
}
