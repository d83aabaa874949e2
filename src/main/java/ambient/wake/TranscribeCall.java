/*
 * Coroutine body that uploads one clip of 16-bit audio for transcription and wraps the reply. It
 * takes the sample array out of slot 0 of the shared frames holder and clears that slot. It then
 * converts the samples to bytes and POSTs them to the transcribe endpoint with authorization,
 * app-version and request-id headers. The request uses a client from the server list with longer
 * timeouts. A null raw response yields EmptyResult. Otherwise the body is parsed into a
 * SuccessResult, and any parse exception becomes an ErrorResult.
 */
package ambient.wake;

import api.ApiClient;
import api.DeviceCredentials;
import api.EmptyResult;
import api.ErrorResult;
import api.MediaTypes;
import api.RawResponse;
import api.ResponseParser;
import api.ServerList;
import server.ServerRegistry;
import api.SuccessResult;
import java.util.concurrent.TimeUnit;
import net.raldatix.rundellos.service.AmbientListenService;

public final class TranscribeCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   /**
    * The holder is shared with the caller and with every copy made by create; only slot 0 is read.
    */
   public final short[][] frames;
   public final String requestId;
   public final DeviceCredentials client;
   public final String appVersion;
   public final AmbientListenService service;

   public TranscribeCall(short[][] frames, String requestId, DeviceCredentials client, String appVersion, AmbientListenService service, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.frames = frames;
      this.requestId = requestId;
      this.client = client;
      this.appVersion = appVersion;
      this.service = service;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((TranscribeCall)this.create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
     String appVersion = this.appVersion;
     return new TranscribeCall(this.frames, this.requestId, this.client, appVersion, this.service, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      short[][] frames = this.frames;
      short[] samples = frames[0];
      // Slot 0 must hold samples when the body runs; a null there throws before any network work.
      kotlin.jvm.internal.Intrinsics.checkNotNull(samples);
      // Clearing the slot drops the holder's reference to the samples. A second run on the same
      // holder, including one from a create copy, would find null and throw.
      frames[0] = null;
      String requestId = this.requestId;
      DeviceCredentials client = this.client;
      // client is not checked in the constructor, so a null is caught here before the request is
      // built.
      kotlin.jvm.internal.Intrinsics.checkNotNull(client);
      ServerList serverList = ServerRegistry.INSTANCE.serverListFor(this.service);
      String appVersion = this.appVersion;
      String baseUrl = client.baseUrl;
      ApiClient apiClient = new ApiClient(baseUrl, appVersion, serverList);
      ResponseParser parser = new ResponseParser(0);
      // Two bytes per sample, e.g. 1000 samples become a 2000-byte body.
      int byteCount = samples.length * 2;
      byte[] bytes = new byte[byteCount];
      int sampleCount = samples.length;
      Object outcome;
      // 16-bit PCM samples to little-endian bytes
      for (int index = 0; index < sampleCount; ++index) {
         int offset = index * 2;
         short sample = samples[index];
         // The low byte comes first: sample 0x1234 becomes 0x34 then 0x12, and -2 (0xFFFE) becomes
         // 0xFE then 0xFF. The shift is arithmetic, but the cast keeps only the low 8 bits.
         bytes[offset] = (byte)sample;
         bytes[offset + 1] = (byte)(sample >> 8);
      }

      okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
      builder.url(baseUrl + "/api/voice-command/transcribe");
      builder.header("Authorization", client.authorizationHeader());

      String versionHeader = apiClient.appVersion;
      String versionHeaderName = "X-Agent-Kit-App-Version";
      builder.header(versionHeaderName, versionHeader);
      String requestIdHeaderName = "X-Request-Id";
      builder.header(requestIdHeaderName, requestId);
      okhttp3.MediaType mediaType = MediaTypes.pcmAudio;
      // The body covers the whole array, from offset 0 for byteCount bytes.
      builder.method("POST", okhttp3.RequestBody.create(bytes, mediaType, 0, byteCount));
      okhttp3.Request request = builder.build();
      // A client for this request only, taken from the server list's builder and given a 95-second
      // read timeout and a 30-second connect timeout.
      okhttp3.OkHttpClient.Builder clientBuilder = apiClient.serverList.newClientBuilder();
      TimeUnit unit = TimeUnit.SECONDS;
      clientBuilder.readTimeout(95L, unit);
      clientBuilder.connectTimeout(30L, unit);
      RawResponse response = apiClient.executeRaw(request, clientBuilder.build());
      // A null raw response skips parsing and returns the shared EmptyResult.
      if (response == null) {
         outcome = EmptyResult.instance;
         return outcome;
      }


      try {
         Object parsed = parser.parse(response.body, response.contentType);
         outcome = new SuccessResult(parsed);
      } catch (Exception e) {
         String message = e.getMessage();
         String errorMessage;
         if (message == null) {
            errorMessage = "could not read the server's response";
         } else {
            errorMessage = message;
         }

         outcome = new ErrorResult(errorMessage);
      }

      return outcome;
   }
}
