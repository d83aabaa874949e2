/*
 * Coroutine body that fetches wake tuning for the device. It builds an ApiClient from the
 * credentials' base URL, the app version and the listen service's server list. It then sends an
 * authorized GET to "/api/android/wake-tuning" carrying the app-version header. The request and a
 * HexFormatter go to apiClient.execute, and its result is returned unchanged. invoke runs a fresh
 * copy made through create, which keeps the same captured values.
 */
package ambient.wake;

import api.ApiClient;
import api.DeviceCredentials;
import api.ServerList;
import server.ServerRegistry;
import util.HexFormatter;
import net.raldatix.rundellos.service.AmbientListenService;

public final class WakeTuningCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final DeviceCredentials client;
   public final String appVersion;
   public final AmbientListenService service;

   /**
    * Unlike the other call bodies, the continuation is the second parameter here; create passes
    * its arguments in this same order.
    */
   public WakeTuningCall(DeviceCredentials client, kotlin.coroutines.Continuation completion, String appVersion, AmbientListenService service) {
      super(2, completion);
      this.client = client;
      this.appVersion = appVersion;
      this.service = service;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((WakeTuningCall)this.create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
     String appVersion = this.appVersion;
     AmbientListenService service = this.service;
     return new WakeTuningCall(this.client, completion, appVersion, service);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      DeviceCredentials client = this.client;
      ServerList serverList = ServerRegistry.INSTANCE.serverListFor(this.service);
      String appVersion = this.appVersion;
      // client is dereferenced without an explicit check, so a null throws NullPointerException
      // here, before any request.
      String baseUrl = client.baseUrl;
      ApiClient apiClient = new ApiClient(baseUrl, appVersion, serverList);
      okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
      builder.url(baseUrl + "/api/android/wake-tuning");
      builder.header("Authorization", client.authorizationHeader());
      String versionHeader = apiClient.appVersion;
      String versionHeaderName = "X-Agent-Kit-App-Version";
      builder.header(versionHeaderName, versionHeader);
      // A plain GET with no body; nothing here overrides the timeouts of the client chosen inside
      // execute.
      builder.get();
      HexFormatter formatter = new HexFormatter(13);

      // Whatever execute returns, whether a result object or a failure marker, is passed back as
      // the coroutine result.
      Object response = apiClient.execute(builder.build(), formatter);

      return response;
   }
}
