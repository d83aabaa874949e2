/*
 * Runs one of many small deferred actions, chosen by the integer kind fixed at construction,
 * against a target and an argument captured with it, so that many callers can post work to
 * executors and handlers through one Runnable type. Kinds 0 to 7, 9 to 11, 19 and 20 drive camera
 * surfaces, preview stream state and surface processing. Kind 8 schedules a background profile
 * write, 12 and 13 feed a pairing scanner, 14 registers reminders with the server, 15 to 18 handle
 * wake-listening failures, capture results and restarts, 21 to 24 relay values to callbacks, 25 to
 * 28 deliver work-scheduling events, and every other kind delivers a retrieved font. Kind 16 posts
 * a kind 18 runnable to the service handler, which chains a failure into a delayed restart check.
 * Any throwable, checked ones included, leaves run() unchanged through sneakyThrow.
 */
package app.home.status;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.camera.view.PreviewView;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import ambient.wake.RequestKeys;
import outcome.ErrorAction;
import outcome.FailedOutcome;
import outcome.FailureKind;
import outcome.IdleAction;
import outcome.ProcessingAction;
import capture.AudioFailure;
import capture.AudioSourceEvent;
import capture.AudioSource;
import capture.CaptureVerdict;
import wake.CaptureResult;
import wake.ListenStatus;
import wake.WakeRoute;
import ambient.wake.SpeechToTextHandler;
import ambient.wake.WakeSession;
import listen.WorkingState;
import net.raldatix.rundellos.ui.lock.LockScreenBridge;
import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.lock.LockScreenViewActivity;
import app.pairing.PairScanner;
import reminders.ReminderNotifier;
import reminders.ReminderScheduler;
import api.ApiClient;
import api.ApiHttpError;
import api.ApiNetworkFailure;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import api.ServerList;
import server.ServerRegistry;
import norlelia.PreferenceStore;
import app.update.ReleaseCheck;
import app.update.UpdateState;
import app.wake.WakeDetector;

import org.json.JSONObject;

/**
 * Runnable that performs one of several small tasks, selected by {@link #kind},
 * on the two captured values {@link #target} and {@link #argument}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch run() takes. Values 0 to 28 each have their own case, and any other
     * value, negative ones included, falls through to the font callback in the default branch.
     */
    public final int kind;
    /**
     * Receiver of the action. Each branch casts it to the type it expects, so a wrong pairing of
     * kind and target only fails with ClassCastException when run() executes, not at construction.
     */
    public final Object target;
    /**
     * Second operand, whose type also depends on kind. It may be null only where a branch checks
     * for null, as kind 1 does for its follow-up task.
     */
    public final Object argument;

    /**
     * Parameters come in target, kind, argument order, unlike the field order, so call sites such
     * as new DispatchRunnable(service, 18, failure) put the receiver first.
     */
    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    androidx.camera.core.impl.ImageReaderProxy source = (androidx.camera.core.impl.ImageReaderProxy) this.target;
                    // getClass() here only acts as a null check: a null source throws
                    // NullPointerException before the listener is called.
                    source.getClass();
                    ((androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener) this.argument).onImageAvailable(source);
                    return;
                }
                case 1: {
                    ((CameraTask) this.target).run();
                    // The second task is optional. A null argument runs only the first task, and
                    // the first always runs before the second.
                    CameraTask next = (CameraTask) this.argument;
                    if (next != null) {
                        next.run();
                    }
                    return;
                }
                // Performs the same image-available dispatch as kind 0 under a separate kind
                // value.
                case 2: {
                    androidx.camera.core.impl.ImageReaderProxy source = (androidx.camera.core.impl.ImageReaderProxy) this.target;
                    source.getClass();
                    ((androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener) this.argument).onImageAvailable(source);
                    return;
                }
                // PreviewUseCase posts this kind on its provider executor to hand a new surface
                // request to the provider.
                case 3:
                    ((androidx.camera.core.Preview.SurfaceProvider) this.target).onSurfaceRequested((androidx.camera.core.SurfaceRequest) this.argument);
                    return;
                case 4: {
                    // The argument is a stack trace string supplied by the caller and is used only
                    // in the failure log below.
                    androidx.camera.core.impl.DeferrableSurface deferrableSurface = (androidx.camera.core.impl.DeferrableSurface) this.target;
                    String stackTrace = (String) this.argument;
                    deferrableSurface.getClass();
                    // Blocks until the termination future finishes; on success the static counter
                    // TOTAL_COUNT is decremented once for this surface.
                    try {
                        deferrableSurface.mTerminationFuture.get();
                        deferrableSurface.printGlobalDebugCounts(androidx.camera.core.impl.DeferrableSurface.TOTAL_COUNT.decrementAndGet(), androidx.camera.core.impl.DeferrableSurface.USED_COUNT.get(), "Surface terminated");
                        return;
                    } catch (Exception e) {
                        // A failed or interrupted termination future is logged with the caller's
                        // stack trace. The closed flag and use count are then read under mLock, so
                        // the message reports a pair taken together.
                        androidx.camera.core.Logger.w("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTrace);
                        synchronized (deferrableSurface.mLock) {
                            Object[] objArr = new Object[3];
                            Boolean bool = deferrableSurface.mClosed;
                            int useCount = deferrableSurface.mUseCount;
                            objArr[0] = deferrableSurface;
                            objArr[1] = bool;
                            objArr[2] = Integer.valueOf(useCount);
                            String format = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", objArr);
                            // The exception keeps the original failure as its cause and leaves
                            // run() unchanged through the outer catch.
                            throw new IllegalArgumentException(format, e);
                        }
                    }
                }
                // Acts as a deadline for a list of surface futures. If the list is still pending
                // when this runs, the waiting completer fails with a TimeoutException and the list
                // is cancelled with interruption. A list that has already finished is left alone.
                case 5: {
                    androidx.camera.core.impl.utils.futures.ListFuture future = (androidx.camera.core.impl.utils.futures.ListFuture) this.target;
                    if (!future.isDone()) {
                        TimeoutException timeout = new TimeoutException("Cannot complete surfaceList within 5000");
                        ((androidx.concurrent.futures.CallbackToFutureAdapter.Completer) this.argument).setException(timeout);
                        future.cancel(true);
                    }
                    return;
                }
                // Detaches the given observer from the LiveData held by the observable. LiveData
                // ignores an observer that was never added.
                case 6:
                    ((androidx.lifecycle.LiveData) ((androidx.camera.core.impl.LiveDataObservable) this.target).mLiveData).removeObserver((androidx.lifecycle.Observer) this.argument);
                    return;
                case 7: {
                    androidx.camera.core.impl.LiveDataObservable.LiveDataObserverAdapter observer = (androidx.camera.core.impl.LiveDataObservable.LiveDataObserverAdapter) this.target;
                    // Camera state changes are ignored unless the active flag is set.
                    if (observer.active.get()) {
                        androidx.camera.core.impl.LiveDataObservable.Result cameraState = (androidx.camera.core.impl.LiveDataObservable.Result) this.argument;
                        cameraState.getClass();
                        androidx.camera.view.PreviewStreamStateObserver streamObserver = observer.observer;
                        streamObserver.getClass();
                        androidx.camera.core.impl.CameraInternal.State state = cameraState.mValue;
                        androidx.camera.view.PreviewView.StreamState idle = androidx.camera.view.PreviewView.StreamState.IDLE;
                        // Any closing or released camera state sets the stream back to IDLE. If a
                        // flow was started, its future is cancelled without interruption and both
                        // the flag and the future are cleared, so a later open can start a new
                        // flow.
                        if (state == androidx.camera.core.impl.CameraInternal.State.CLOSING || state == androidx.camera.core.impl.CameraInternal.State.CLOSED || state == androidx.camera.core.impl.CameraInternal.State.RELEASING || state == androidx.camera.core.impl.CameraInternal.State.RELEASED) {
                            streamObserver.updatePreviewStreamState(idle);
                            if (streamObserver.mHasStartedPreviewStreamFlow) {
                                streamObserver.mHasStartedPreviewStreamFlow = false;
                                Future pending = (androidx.camera.core.impl.utils.futures.FutureChain) streamObserver.mFlowFuture;
                                if (pending != null) {
                                    pending.cancel(false);
                                    streamObserver.mFlowFuture = null;
                                }
                            }
                        } else if ((state == androidx.camera.core.impl.CameraInternal.State.OPENING || state == androidx.camera.core.impl.CameraInternal.State.OPEN || state == androidx.camera.core.impl.CameraInternal.State.PENDING_OPEN) && !streamObserver.mHasStartedPreviewStreamFlow) {
                            streamObserver.updatePreviewStreamState(idle);
                            // The same list instance is given to the resolver and to the final
                            // callback, so both work on shared data.
                            ArrayList list = new ArrayList<>();
                            androidx.camera.core.impl.CameraInfoInternal cameraInfo = (androidx.camera.core.impl.CameraInfoInternal) streamObserver.mCameraInfoInternal;
                            // The flow is a chain: the resolver's future, then a StreamStateStep,
                            // then a second step wrapped in an adapter. Each stage uses the direct
                            // executor, so it continues inline on the thread that completed the
                            // stage before it.
                            androidx.camera.core.impl.utils.futures.FutureChain firstFrame = androidx.camera.core.impl.utils.futures.FutureChain.from(androidx.camera.core.impl.utils.futures.CallbackFutures.getFuture(new app.camera.CaptureResultResolver(streamObserver, cameraInfo, list)));
                            androidx.camera.view.StreamStateStep firstStep = new androidx.camera.view.StreamStateStep(streamObserver);
                            androidx.camera.core.impl.utils.executor.DirectExecutor firstExecutor = androidx.camera.core.impl.utils.executor.CameraXExecutors.directExecutor();
                            firstFrame.getClass();
                            com.google.common.util.concurrent.ListenableFuture transformed = androidx.camera.core.impl.utils.futures.Futures.transformAsync(firstFrame, firstStep, firstExecutor);
                            androidx.camera.view.StreamStateStep secondStep = new androidx.camera.view.StreamStateStep(streamObserver);
                            androidx.camera.core.impl.utils.executor.DirectExecutor secondExecutor = androidx.camera.core.impl.utils.executor.CameraXExecutors.directExecutor();
                            androidx.camera.core.impl.utils.futures.FutureChain flowFuture = androidx.camera.core.impl.utils.futures.Futures.transformAsync(transformed, new app.core.MultiAdapter(15, secondStep), secondExecutor);
                            // The end of the chain is stored so that a later closing state can
                            // cancel the whole flow.
                            streamObserver.mFlowFuture = flowFuture;
                            androidx.camera.view.StreamStateFlowCallback callback = new androidx.camera.view.StreamStateFlowCallback(streamObserver, list, cameraInfo, 9);
                            androidx.camera.core.impl.utils.executor.DirectExecutor callbackExecutor = androidx.camera.core.impl.utils.executor.CameraXExecutors.directExecutor();
                            // The callback is attached only to the final future, so it sees the
                            // outcome of the whole chain.
                            flowFuture.addListener(new androidx.camera.core.impl.utils.futures.Futures.CallbackListener(flowFuture, 0, callback), callbackExecutor);
                            // The flag is set only after the chain is fully wired, which blocks a
                            // second start on the next open state.
                            streamObserver.mHasStartedPreviewStreamFlow = true;
                        }
                    }
                    return;
                }
                // Schedules a background profile write on the main looper. From API 28 the handler
                // is asynchronous, so its messages are not held back by sync barriers; older
                // releases use a plain main-thread handler.
                case 8: {
                    ((ProfileInstallerInitializer) this.target).getClass();
                    Handler handler;
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = Handler.createAsync(Looper.getMainLooper());
                    } else {
                        Looper mainLooper = Looper.getMainLooper();
                        handler = new Handler(mainLooper);
                    }
                    // Math.max(1000, 1) is 1000, so nextInt returns 0 to 999 and the write runs
                    // 5000 to 5999 ms later. For example, a draw of 412 gives a 5412 ms delay.
                    int nextInt = new Random().nextInt(Math.max(1000, 1));
                    Context context = (Context) this.argument;
                    handler.postDelayed(new profileinstaller.BackgroundProfileWrite(context, 0), nextInt + 5000);
                    return;
                }
                case 9: {
                    // Connects a new surface output to the processor and registers its surface
                    // with the renderer.
                    androidx.camera.core.processing.DefaultSurfaceProcessor processor = (androidx.camera.core.processing.DefaultSurfaceProcessor) this.target;
                    androidx.camera.core.processing.SurfaceOutputImpl output = (androidx.camera.core.processing.SurfaceOutputImpl) this.argument;
                    androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService glExecutor = processor.mGlExecutor;
                    androidx.camera.core.processing.SurfaceOutputEventListener closeListener = new androidx.camera.core.processing.SurfaceOutputEventListener(processor, 1, output);
                    boolean closed;
                    // Executor, listener and the pending-close flag are handled together under the
                    // output's lock, so the flag that is read matches the listener just installed.
                    synchronized (output.mLock) {
                        output.mExecutor = glExecutor;
                        output.mEventListener = closeListener;
                        closed = output.mHasPendingCloseRequest;
                    }
                    // If the output was already closed, requestClose() is called after the lock is released.
                    if (closed) {
                        output.requestClose();
                    }
                    Surface surface = output.mSurface;
                    androidx.camera.core.processing.OpenGlRenderer renderer = processor.mGlRenderer;
                    // Both checks throw unless the renderer is initialized and the current thread
                    // is its GL thread, so this branch must run on the GL executor.
                    renderer.checkInitializedOrThrow(true);
                    renderer.checkGlThreadOrThrow();
                    HashMap outputSurfaces = renderer.mOutputSurfaceMap;
                    // A surface seen for the first time is mapped to the NO_OUTPUT_SURFACE
                    // placeholder. An existing entry is kept, so a repeated surface keeps its
                    // current map value.
                    if (!outputSurfaces.containsKey(surface)) {
                        outputSurfaces.put(surface, androidx.camera.core.processing.OpenGlRenderer.NO_OUTPUT_SURFACE);
                    }
                    // The processor's own map links the output object to its surface, which is
                    // separate from the renderer's per-surface map.
                    processor.mOutputSurfaces.put(output, surface);
                    return;
                }
                case 10: {
                    // Builds the processor's input surface: a SurfaceTexture over the renderer's
                    // external texture, sized to the request's resolution. For example, a 1280x720
                    // request gives 1280x720 default buffers.
                    androidx.camera.core.processing.DefaultSurfaceProcessor processor = (androidx.camera.core.processing.DefaultSurfaceProcessor) this.target;
                    processor.mInputSurfaceCount++;
                    androidx.camera.core.processing.OpenGlRenderer renderer = processor.mGlRenderer;
                    renderer.checkInitializedOrThrow(true);
                    renderer.checkGlThreadOrThrow();
                    int textureName = renderer.mExternalTextureId;
                    SurfaceTexture surfaceTexture = new SurfaceTexture(textureName);
                    androidx.camera.core.SurfaceRequest request = (androidx.camera.core.SurfaceRequest) this.argument;
                    Size size = request.mResolution;
                    surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                    Surface surface = new Surface(surfaceTexture);
                    androidx.camera.core.processing.SurfaceReleaseListener releaseListener = new androidx.camera.core.processing.SurfaceReleaseListener(processor, surfaceTexture, surface);
                    // The release listener receives both the texture and the surface, and it runs
                    // on the GL executor once the request's consumer no longer uses the surface.
                    request.provideSurface(surface, processor.mGlExecutor, releaseListener);
                    // Frame-available callbacks go to the processor on its GL handler, which keeps
                    // rendering on the thread the checks above require.
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.mGlHandler);
                    return;
                }
                case 11: {
                    androidx.camera.core.processing.SurfaceOutputImpl output = (androidx.camera.core.processing.SurfaceOutputImpl) this.target;
                    // The consumer is read from the AtomicReference when this runs, not when it is
                    // posted, so whichever consumer is stored at that moment receives the event
                    // that wraps this output.
                    output.getClass();
                    ((androidx.core.util.Consumer) ((AtomicReference) this.argument).get()).accept(new androidx.camera.core.SurfaceOutput.Event(output));
                    return;
                }
                case 12: {
                    PairScanner scanner = (PairScanner) this.target;
                    // Scan results are forwarded only while the scanner's starting flag is set;
                    // otherwise the text is dropped.
                    if (scanner.starting) {
                        String text = (String) this.argument;
                        scanner.onResult.invoke(text);
                    }
                    return;
                }
                case 13: {
                    com.google.common.util.concurrent.ListenableFuture providerFuture = (com.google.common.util.concurrent.ListenableFuture) this.argument;
                    PairScanner scanner = (PairScanner) this.target;
                    // Binding requires the scanner to still be starting and not yet closed. get()
                    // blocks until the provider future completes.
                    if (scanner.starting && !scanner.closed) {
                        try {
                            Object provider = providerFuture.get();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(provider, "get(...)");
                            scanner.bindCamera((androidx.camera.lifecycle.ProcessCameraProvider) provider);
                        } catch (Throwable e) {
                            // Any failure, including one thrown by bindCamera, is logged with only
                            // the exception's simple class name and then swallowed, which leaves
                            // the camera unbound.
                            Log.w("HarborPairScan", "camera not started: ".concat(e.getClass().getSimpleName()));
                        }
                    }
                    return;
                }
                case 14: {
                    // Registers this device for reminders and reports the outcome through the
                    // Function2 callback passed as argument.
                    Context context = (Context) this.target;
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("reminders", Context.MODE_PRIVATE);
                    DeviceCredentials enrollment = new PreferenceStore(context, 3).loadCredential();
                    app.api.ApiSession registration;
                    // Without stored credentials no client is built. Otherwise the client uses the
                    // enrolled base URL, the app's version name (or unknown when it is absent) and
                    // the server list for this context.
                    if (enrollment == null) {
                        registration = null;
                    } else {
                        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        String version = versionName == null ? "unknown" : versionName;
                        ServerList identity = ServerRegistry.INSTANCE.serverListFor(context);
                        String serverUrl = enrollment.baseUrl;
                        ApiClient client = new ApiClient(serverUrl, version, identity);
                        registration = new app.api.ApiSession(client, enrollment);
                    }
                    Handler mainHandler = ReminderNotifier.MAIN_HANDLER;
                    kotlin.jvm.functions.Function2 callback = (kotlin.jvm.functions.Function2) this.argument;
                    if (registration == null) {
                        // With no session the callback gets false and a setup message, and no
                        // request is sent.
                        ReminderNotifier.postResult(callback, false, "This phone is not set up with Harbor yet.");
                    } else {
                        // The result is one of three types: success, network failure or HTTP
                        // error. Each maps to one callback call, and an HTTP error passes its own
                        // message through.
                        ApiResult result = registration.client.postAction(registration.credentials, "register", new JSONObject());
                        if (result instanceof ApiSuccess) {
                            // commit() writes synchronously, so enabled is true and
                            // pendingUnregister is false before any reminder is scheduled.
                            prefs.edit().putBoolean("enabled", true).commit();
                            prefs.edit().putBoolean("pendingUnregister", false).commit();
                            // Both the periodic and the one-time reminder jobs are scheduled only
                            // after registration succeeds.
                            ReminderScheduler.schedulePeriodic(context);
                            ReminderScheduler.scheduleOnce(context);
                            ReminderNotifier.postResult(callback, true, null);
                        } else if (result instanceof ApiNetworkFailure) {
                            ReminderNotifier.postResult(callback, false, "Could not reach the server.");
                        } else if (result instanceof ApiHttpError) {
                            ReminderNotifier.postResult(callback, false, ((ApiHttpError) result).message);
                        } else {
                            // Any ApiResult type not handled above throws.
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                    }
                    return;
                }
                case 15: {
                    boolean running = AmbientListenService.running;
                    // The argument must be an AudioFailure; any other AudioSourceEvent type throws
                    // ClassCastException.
                    String message = ((AudioFailure) (AudioSourceEvent) this.argument).message;
                    ((AmbientListenService) this.target).fail(message);
                    return;
                }
                case 16: {
                    // Counts consecutive wake-engine start failures in preferences. The first
                    // failure turns listening off, fails the service and schedules a restart check
                    // after 3000 ms. The second in a row disables listening, stores a reason,
                    // stops audio, reports an ERROR status and stops the service.
                    boolean running = AmbientListenService.running;
                    String failure = "The wake engine failed: ".concat(kotlin.ExceptionsKt.stackTraceToString((Throwable) this.argument));
                    AmbientListenService ambientListenService = (AmbientListenService) this.target;
                    PreferenceStore prefs = ambientListenService.prefs;
                    // Each nested check reads the lateinit prefs field again. A null at any depth
                    // throws an uninitialized-property exception that names the field.
                    if (prefs != null) {
                        // The count is read, incremented and committed synchronously. For example,
                        // a stored 1 becomes 2, which meets the limit of 2 and disables listening.
                        int failures = prefs.preferences.getInt("consecutive_start_failures", 0) + 1;
                        boolean disable = failures >= 2;
                        PreferenceStore prefs2 = ambientListenService.prefs;
                        if (prefs2 != null) {
                            prefs2.preferences.edit().putInt("consecutive_start_failures", failures).commit();
                            PreferenceStore prefs3 = ambientListenService.prefs;
                            if (prefs3 != null) {
                                prefs3.setListening(false);
                                if (disable) {
                                    PreferenceStore prefs4 = ambientListenService.prefs;
                                    if (prefs4 != null) {
                                        // enabled is written with apply() while the reason uses
                                        // commit(), so only the reason write finishes before the
                                        // next step.
                                        prefs4.preferences.edit().putBoolean("enabled", false).apply();
                                        PreferenceStore prefs5 = ambientListenService.prefs;
                                        if (prefs5 != null) {
                                            String disabledReason = "Listening was turned off after the wake engine failed twice in a row: " + failure;
                                            prefs5.preferences.edit().putString("disabled_reason", disabledReason).commit();
                                            AudioSource audioSource = ambientListenService.audioSource;
                                            if (audioSource != null) {
                                                audioSource.stop();
                                                PreferenceStore prefs6 = ambientListenService.prefs;
                                                if (prefs6 != null) {
                                                    ListenStatus errorState = ListenStatus.ERROR;
                                                    // The ERROR status carries the reason that was just
                                                    // committed, read back from preferences.
                                                    prefs6.setStatus(errorState, prefs6.preferences.getString("disabled_reason", (String) null));
                                                    PreferenceStore prefs7 = ambientListenService.prefs;
                                                    if (prefs7 != null) {
                                                        String reason = prefs7.preferences.getString("disabled_reason", (String) null);
                                                        WakeDetector wakeDetector = ambientListenService.wakeEngine;
                                                        if (wakeDetector != null) {
                                                            // The report includes the wake engine's model
                                                            // version, and the service stops itself only after
                                                            // reporting.
                                                            wake.WakeStatusReport.reportStatus(ambientListenService, ambientListenService.scope, errorState, reason, wakeDetector.config.modelVersion, null);
                                                            ambientListenService.stopSelf();
                                                            return;
                                                        }
                                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("wakeEngine");
                                                        throw null;
                                                    }
                                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                    throw null;
                                                }
                                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioSource");
                                            throw null;
                                        }
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                // Below the limit the failure text becomes the service's failure.
                                // The same string is posted to the kind 18 check, which compares
                                // it with pauseReason.
                                ambientListenService.fail(failure);
                                // Retry after a pause unless another error has replaced this one.
                                ambientListenService.handler.postDelayed(new DispatchRunnable(ambientListenService, 18, failure), 3000L);
                                return;
                            }
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                case 17: {
                    // Handles a finished speech capture. It records the capture's measurements on
                    // the active wake session, then either sends the speech for transcription or
                    // ends the session as no speech.
                    AmbientListenService service = (AmbientListenService) this.target;
                    WakeSession current = service.activeWake;
                    WakeSession voiceSession;
                    // With no active session, a new one tagged wake and stamped with the current
                    // time is created and stored on the service, so the capture data always has a
                    // session to land in.
                    if (current == null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        service.activeWake = voiceSession = new WakeSession("wake", currentTimeMillis, null, null);
                    } else {
                        voiceSession = current;
                    }
                    // Sessions whose route is MIC_TAP are left untouched by this branch.
                    if (voiceSession.route != WakeRoute.MIC_TAP) {
                        CaptureResult capture = (CaptureResult) this.argument;
                        CaptureVerdict endReason = capture.verdict;
                        // Relies on the declaration order of CaptureVerdict: ordinal 0 gives no
                        // token, 1 to 3 give the tokens below, and any new constant throws.
                        int ordinal = endReason.ordinal();
                        String token;
                        if (ordinal == 0) {
                            token = null;
                        } else if (ordinal == 1) {
                            token = "end_of_speech";
                        } else if (ordinal == 2) {
                            token = "no_speech";
                        } else if (ordinal == 3) {
                            token = "max_length";
                        } else {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        voiceSession.endpoint = token;
                        voiceSession.captureMs = capture.captureMs;
                        // Pre-roll arrives in microseconds and is divided as an integer, which
                        // truncates. For example, 250999 microseconds gives 250 ms.
                        voiceSession.preRollMs = capture.effectivePreRollUs / 1000;
                        voiceSession.guardMs = capture.leadGateMs;
                        voiceSession.speechMs = capture.startGapMs;
                        // The start level is rounded to the nearest int and clamped to the int
                        // range. For example, -42.6 dBFS becomes -43; NaN throws instead.
                        double level = capture.startRmsDbfs;
                        if (Double.isNaN(level)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        voiceSession.thresholdRms = level > 2.147483647E9d ? Integer.MAX_VALUE
                                : level < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(level);
                        // Speech is sent only when the verdict is not NoSpeech and samples exist.
                        // If either condition fails, the session finishes as NO_SPEECH and the
                        // controller returns to idle.
                        if (endReason != CaptureVerdict.NoSpeech) {
                            short[] samples = capture.speech;
                            if (samples != null) {
                                session.ListenController controller = service.controller;
                                if (controller == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("controller");
                                    throw null;
                                }
                                // The controller, the shared state bus, the status text and the
                                // notification all move to working before credentials are checked,
                                // so an unenrolled device still passes through working before the
                                // error.
                                controller.transition(ProcessingAction.INSTANCE);
                                WorkingState working = WorkingState.INSTANCE;
                                service.statusOverride = "Working on it…";
                                AmbientListenService.stateBus.setValue(working);
                                service.notify(1, service.buildNotification());
                                // A fresh request key is generated for each capture.
                                String requestKey = RequestKeys.newKey();
                                DeviceCredentials enrollment = new PreferenceStore(service, 3).loadCredential();
                                // Without credentials, the session records the error, finishes as
                                // REQUEST_FAILED and the controller moves to the error state.
                                if (enrollment == null) {
                                    voiceSession.lastError = "This device is not enrolled with Harbor.";
                                    FailureKind failureKind = FailureKind.REQUEST_FAILED;
                                    service.finishSession(new FailedOutcome(failureKind, "This device is not enrolled with Harbor.", null));
                                    session.ListenController failedController = service.controller;
                                    if (failedController == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("controller");
                                        throw null;
                                    }
                                    failedController.transition(ErrorAction.INSTANCE);
                                    return;
                                }
                                // The transcription handler receives the samples as a single chunk
                                // and the default locale's language tag, for example en-US. It
                                // runs as a coroutine on the service scope, so its outcome is
                                // handled there and not in this branch.
                                String language = java.util.Locale.getDefault().toLanguageTag();
                                short[][] chunks = {samples};
                                SpeechToTextHandler speechHandler = new SpeechToTextHandler(voiceSession, service, requestKey, chunks, enrollment, language, null);
                                kotlinx.coroutines.BuildersKt.launch(service.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, speechHandler);
                                return;
                            }
                        }
                        service.finishSession(new FailedOutcome(FailureKind.NO_SPEECH, "No speech was heard.", null));
                        session.ListenController controller = service.controller;
                        if (controller == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("controller");
                            throw null;
                        }
                        controller.transition(IdleAction.INSTANCE);
                    }
                    return;
                }
                case 18: {
                    AmbientListenService service = (AmbientListenService) this.target;
                    String message = (String) this.argument;
                    // The restart fires only if pauseReason still equals the message posted with
                    // this runnable. areEqual also treats two nulls as equal.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(service.pauseReason, message)) {
                        // The restart reuses onStartCommand with a restart action intent, zero
                        // flags and a start id of 0.
                        service.onStartCommand(new Intent("net.raldatix.rundellos.action.FOREGROUND_RESTART"), 0, 0);
                    }
                    return;
                }
                case 19:
                    ((PreviewView) ((app.core.MultiAdapter) this.target).target).mSurfaceProvider.onSurfaceRequested((androidx.camera.core.SurfaceRequest) this.argument);
                    return;
                case 20: {
                    // The request and its release future are cleared only when the argument is the
                    // same request instance, so a callback for an older request cannot clear a
                    // newer one.
                    androidx.camera.view.TextureViewImplementation implementation = (androidx.camera.view.TextureViewImplementation) this.target;
                    androidx.camera.core.SurfaceRequest request = implementation.mSurfaceRequest;
                    if (request != null && request == (androidx.camera.core.SurfaceRequest) this.argument) {
                        implementation.mSurfaceRequest = null;
                        implementation.mSurfaceReleaseFuture = null;
                    }
                    androidx.camera.view.PreviewViewImplementation.OnSurfaceNotInUseListener listener = implementation.mOnSurfaceNotInUseListener;
                    // The not-in-use listener is called and then dropped, so it fires at most once
                    // per registration.
                    if (listener != null) {
                        listener.onSurfaceNotInUse();
                        implementation.mOnSurfaceNotInUseListener = null;
                    }
                    return;
                }
                case 21: {
                    // The action runs only when the page URL is set and its parsed host equals
                    // allowedHost exactly. A null URL, a null allowed host or any other host
                    // leaves the action unrun.
                    LockScreenViewActivity activity = ((LockScreenBridge) this.target).activity;
                    String url = activity.pageUrl;
                    if (url != null) {
                        String host = activity.allowedHost;
                        if (host != null && kotlin.jvm.internal.Intrinsics.areEqual(host, Uri.parse(url).getHost())) {
                            ((kotlin.jvm.functions.Function0) this.argument).invoke();
                        }
                    }
                    return;
                }
                // Kinds 22 to 24 differ only in the argument type cast before the callback is
                // invoked; a wrong type throws ClassCastException.
                case 22:
                    ((kotlin.jvm.functions.Function1) this.target).invoke((ReleaseCheck) this.argument);
                    return;
                case 23:
                    ((kotlin.jvm.functions.Function1) this.target).invoke((Intent) this.argument);
                    return;
                case 24:
                    ((kotlin.jvm.functions.Function1) this.target).invoke((UpdateState) this.argument);
                    return;
                case 25: {
                    // Reports the given generational work id as executed to every outer listener
                    // registered on the processor.
                    workimpl.Processor processor = (workimpl.Processor) this.target;
                    workimpl.WorkGenerationalId workId = (workimpl.WorkGenerationalId) this.argument;
                    // Listeners are notified while holding processor.lock, each with false.
                    synchronized (processor.lock) {
                        for (workimpl.ExecutionListener listener : (ArrayList<workimpl.ExecutionListener>) processor.outerListeners) {
                            listener.onExecuted(workId, false);
                        }
                    }
                    return;
                }
                case 26: {
                    workimpl.WorkerWrapper runner = (workimpl.WorkerWrapper) this.target;
                    com.google.common.util.concurrent.ListenableFuture future = (workimpl.SettableFuture) this.argument;
                    // The future is cancelled, with interruption, only when runner.workerResultFuture.value is a
                    // workimpl.AbstractFuture.Cancellation.
                    if (runner.workerResultFuture.value instanceof workimpl.AbstractFuture.Cancellation) {
                        future.cancel(true);
                    }
                    return;
                }
                case 27: {
                    // Both operands are checked for null before the work for the captured token is
                    // stopped through the launcher, with reason code 3 passed on unchanged.
                    workimpl.TimeLimiter scheduler = (workimpl.TimeLimiter) this.target;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scheduler, "this$0");
                    workimpl.StartStopToken token = (workimpl.StartStopToken) this.argument;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "$token");
                    scheduler.launcher.stopWork(token, 3);
                    return;
                }
                case 28: {
                    Iterable listeners = (List) this.target;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listeners, "$listenersList");
                    workimpl.ConstraintTracker tracker = (workimpl.ConstraintTracker) this.argument;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tracker, "this$0");
                    // Each listener receives tracker.currentState, which is read again on every
                    // iteration; an empty list does nothing.
                    for (workimpl.ConstraintListener listener : (Iterable<workimpl.ConstraintListener>) listeners) {
                        listener.onConstraintChanged(tracker.currentState);
                    }
                    return;
                }
                // Every kind outside 0 to 28 lands here, and the argument is delivered as the
                // retrieved Typeface.
                default:
                    ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                    return;
            }
        } catch (Throwable thrown) {
            // Every throwable leaves run() as itself. Writing throw before the call keeps this a
            // throw statement, while sneakyThrow itself always throws and never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so any Throwable is rethrown as itself
        // without wrapping.
        throw (T) thrown;
    }
}
