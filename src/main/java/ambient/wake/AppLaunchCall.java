package ambient.wake;

import api.ApiClient;
import api.Client;
import api.ServerList;
import api.ServerRegistry;
import net.raldatix.rundellos.service.AmbientListenService;

/**
 * Asks the server to launch the app at appPath under name. The force flag is passed through
 * unchanged.
 */
public final class AppLaunchCall extends c2.j implements j2.p_2 {
   public final String appPath;
   public final String name;
   public final boolean force;
   public final Client client;
   public final String appVersion;
   public final AmbientListenService service;

   public AppLaunchCall(String appPath, String name, boolean force, Client client, String appVersion, AmbientListenService service, a2.d_2 completion) {
      super(2, completion);
      this.appPath = appPath;
      this.name = name;
      this.force = force;
      this.client = client;
      this.appVersion = appVersion;
      this.service = service;
   }

   @Override
   public final Object d(Object scope, Object completion) {
      return ((AppLaunchCall)this.g((a2.d_2)completion, (r2.q_2)scope)).j(V1.i_2.a);
   }

   @Override
   public final a2.d_2 g(a2.d_2 completion, Object value) {
      String appVersion = this.appVersion;
      // The copy keeps every argument and swaps only the completion.
      return new AppLaunchCall(this.appPath, this.name, this.force, this.client, appVersion, this.service, completion);
   }

   @Override
   public final Object j(Object result) {
      B.e_2.N(result);
      String name = this.name;
      String appPath = this.appPath;
      Client client = this.client;
      k2.g_2.b(client);
      ServerList serverList = ServerRegistry.instance.serverListFor(this.service);
      String appVersion = this.appVersion;
      String baseUrl = client.baseUrl;
      // A new ApiClient is built on every run from the client's baseUrl, the app version and a
      // fresh server-list lookup for the service.
      ApiClient apiClient = new ApiClient(baseUrl, appVersion, serverList);
      boolean force = this.force;
      return apiClient.send(client, appPath, name, force);
   }
}
