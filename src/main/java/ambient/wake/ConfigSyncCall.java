/*
 * Coroutine body that sends a settings key, secret and enabled flag with the device credentials.
 * Unlike the other call bodies, it reuses the ApiClient it was given instead of building one.
 * invoke makes a fresh copy through create, which shares the same client, credentials and
 * settings, and runs it with Unit. The body returns whatever apiClient.send returns.
 */
package ambient.wake;

import api.ApiClient;
import api.DeviceCredentials;
import model.ConfigSettings;

public final class ConfigSyncCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final ApiClient apiClient;
   public final DeviceCredentials client;
   public final ConfigSettings settings;
   public final boolean enabled;

   public ConfigSyncCall(ApiClient apiClient, DeviceCredentials client, ConfigSettings settings, boolean enabled, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.apiClient = apiClient;
      this.client = client;
      this.settings = settings;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ConfigSyncCall)this.create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
     ConfigSettings settings = this.settings;
     boolean enabled = this.enabled;
     return new ConfigSyncCall(this.apiClient, this.client, settings, enabled, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      ConfigSettings settings = this.settings;
      // settings must not be null; reading its key throws NullPointerException before anything is
      // sent.
      String key = settings.key;
      String secret = settings.secret;
      boolean enabled = this.enabled;
      // The key and secret are read at run time, so changes made to the settings object after
      // construction are the ones that get sent.
      return this.apiClient.send(this.client, key, secret, enabled);
   }
}
