/*
 * Coroutine body that sends appPath, name and force, together with the device credentials, through
 * a new ApiClient. The ApiClient is built from the credentials' base URL, the captured app version
 * and the server list that ServerRegistry returns for the listen service. The body returns
 * whatever send returns. invoke builds a fresh copy through create and runs it with Unit, so every
 * run uses its own instance with the same captured values.
 */
package ambient.wake;

import api.ApiClient;
import api.DeviceCredentials;
import api.ServerList;
import server.ServerRegistry;
import net.raldatix.rundellos.service.AmbientListenService;

public final class AppLaunchCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final String appPath;
   public final String name;
   public final boolean force;
   public final DeviceCredentials client;
   public final String appVersion;
   public final AmbientListenService service;

   public AppLaunchCall(String appPath, String name, boolean force, DeviceCredentials client, String appVersion, AmbientListenService service, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.appPath = appPath;
      this.name = name;
      this.force = force;
      this.client = client;
      this.appVersion = appVersion;
      this.service = service;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // The Unit passed here is the resume value that invokeSuspend checks.
      return ((AppLaunchCall)this.create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      String appVersion = this.appVersion;
      return new AppLaunchCall(this.appPath, this.name, this.force, this.client, appVersion, this.service, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // This rethrows if the resume value is a failure. On the normal path it is Unit and passes.
      kotlin.ResultKt.throwOnFailure(result);
      String name = this.name;
      String appPath = this.appPath;
      DeviceCredentials client = this.client;
      // client is not checked in the constructor, so a null is caught only here, where it throws
      // before any request is built.
      kotlin.jvm.internal.Intrinsics.checkNotNull(client);
      // The server list is looked up on each run rather than captured, so it reflects the
      // service's registry entry at that moment.
      ServerList serverList = ServerRegistry.INSTANCE.serverListFor(this.service);
      String appVersion = this.appVersion;
      String baseUrl = client.baseUrl;
      ApiClient apiClient = new ApiClient(baseUrl, appVersion, serverList);
      boolean force = this.force;
      return apiClient.send(client, appPath, name, force);
   }
}
