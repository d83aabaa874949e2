/*
 * Fetches the wake tuning on the IO dispatcher and delivers it to onTuningFetched on the service's
 * handler; invoke returns Unit at once.
 */
package ambient.wake;

import api.ApiHttpError;
import api.ApiResult;
import api.DeviceCredentials;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import net.raldatix.rundellos.service.AmbientListenService;

/**
 * Fetches the server's wake tuning (WakeTuningCall, off the main thread) and hands the result to
 * the service's onTuningFetched on its main thread.
 */
public final class TuningRefresher implements kotlin.jvm.functions.Function2 {

    public final DeviceCredentials config;
    public final String appVersion;
    public final AmbientListenService service;

    public TuningRefresher(DeviceCredentials config, Object completion, String appVersion, AmbientListenService service) {
        this.config = config;
        this.appVersion = appVersion;
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            ApiResult tuning;
            try {
                tuning = (ApiResult) new WakeTuningCall(config, null, appVersion, service).invokeSuspend(kotlin.Unit.INSTANCE);
            } catch (RuntimeException failure) {
                // Any runtime failure, including a failed cast of the call's result, becomes an
                // ApiHttpError with code 0, so onTuningFetched always receives an ApiResult. Code
                // 0 is not an auth failure.
                tuning = new ApiHttpError(0, failure.toString());
            }
            ApiResult fetched = tuning;
            service.handler.post(() -> {
                // A fetch finishing after the service was recreated is discarded.
                if (AmbientListenService.instance == service) {
                    service.onTuningFetched(fetched);
                }
            });
        });
        return kotlin.Unit.INSTANCE;
    }
}
