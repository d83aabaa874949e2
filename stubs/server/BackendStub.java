package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend server, which is not in this repository: an HTTPS server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) with its state in memory, doing the work of each endpoint
 * the app calls, in the formats the app's parsers read. Tests seed and inspect the state through
 * the public methods; the app reaches it through its server list (assets/servers.json names
 * https://localhost:8443, DEFAULT_PORT) and the credential it stores.
 *
 * The certificate is made at start with the JDK's keytool for localhost and 127.0.0.1; a JVM
 * trusts it once the test or run sets the system properties from trustSettings() before its
 * first TLS connection. Nothing in the app is loosened for it.
 *
 * Paths served (those no first-commit file spells are defined by the calling classes named):
 *   POST /api/pair/offer            {}                      -> {requestId, code, expiresInSeconds}      (pairing flow)
 *   POST /api/pair/poll             {requestId}             -> 200 {status: pending|denied|expired|paired, credential?, id?, secret?}
 *                                                              404 {error} unknown request, 409 {error} device limit reached
 *   POST /api/pair/redeem           {code}                  -> 200 {status: "paired", credential, id, secret}
 *                                                              404/410 {error}, 409 {error} full, 429 {error, retryAfterSeconds} (pairing flow)
 *   POST /api/android/enroll        {setupToken}            -> 200 {status: enrolled|already-enrolled, credential, server, deviceName}
 *                                                              403 {error} refused                      (setup link enrollment)
 *   POST /api/android/credential/adopt  Cookie rundellos_session=<web session> -> {credential} | 401  (backend.Credentials)
 *   POST /api/android/device/{register|unregister|delivered|reminders-status|send|wake-status} JSON -> {ok: true}   (api.ApiClient.postAction)
 *   GET  /api/android/reminders                              -> {registered, items: [{id, kind, fireAtMillis, title, body, url}]}
 *   GET  /api/android/alarms                                 -> {alarms: [{id, kind, fireAtMillis, title, body, url}]}  (app.alarms.AlarmSyncWorker)
 *   GET  /api/android/launcher-layout?person=p               -> {layout: null | {tiles: [{packageName, label}], revision}}
 *   PUT  /api/android/launcher-layout {person, tiles}        -> {layout: {tiles, revision}}
 *   GET  /api/android/wake-tuning                            -> {detectionThreshold, minConsecutiveHops, inputAgcMaxGainDb}
 *   GET  /api/android/release                                -> {available, version, versionCode, checksumSha256, sizeBytes, fileName, url}
 *   GET  /api/android/release/files/raldatix-os-<version>.apk  -> the APK bytes
 *   GET  /api/podcasts                                       -> {nowPlaying, queue: [{showId, episodeGuid, audioPath, played}]}
 *   GET  <audioPath>, /api/podcasts/audio?show=&episode=     -> audio bytes, Range: bytes=S- / S-E answered 206 or 416
 *   POST /api/android/home-status   JSON                     -> {ok: true}                            (app.api.ApiCalls)
 *   POST /api/android/hang-reports  {key, value, payload, force, rangeMinutes, rangeEvents} -> {stored: true}  (backend.HangReportRepository)
 *   POST /api/voice-command/transcribe  PCM16 LE mono 16 kHz -> {transcript, reply: {kind, text, url}, transcriptionMs, session: {id}}
 *   POST /api/voice-command/text    {text, locked}           -> the same reply for a typed or retried command  (wake.RetryCommandCall)
 * Every /api/android/* and /api/voice-command/* call but enroll and adopt needs "Authorization: Bearer <token>" (401 otherwise).
 */
public final class BackendStub {
    public static final int DEFAULT_PORT = 8443;

    private static final String PASSWORD = "stand-in";

    private HttpsServer server;
    private ExecutorService executor;
    private File dir;
    private File trustStore;

    // State, guarded by this.
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String[]> offers = new LinkedHashMap<>(); // requestId -> {code, status, token}
    private final Map<String, String> redeemCodes = new HashMap<>();     // code -> status (open, used, expired)
    private final Map<String, String> setupTokens = new HashMap<>();     // setup token -> device token once enrolled
    private final Set<String> webSessions = new HashSet<>();
    private int maxDevices = 10;
    private int failedRedeems;
    private boolean registered;
    private final List<JSONObject> reminders = new ArrayList<>();
    private final List<JSONObject> alarms = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();
    private final Map<String, JSONObject> layouts = new HashMap<>();
    private JSONObject wakeTuning = new JSONObject(Map.of("detectionThreshold", 0.5, "minConsecutiveHops", 3, "inputAgcMaxGainDb", 12.0));
    private JSONObject release;
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject nowPlaying;
    private final List<JSONObject> queue = new ArrayList<>();
    private final List<JSONObject> statusReports = new ArrayList<>();
    private final List<JSONObject> hangReports = new ArrayList<>();
    private final List<JSONObject> deviceActions = new ArrayList<>();
    private final Deque<JSONObject> scriptedReplies = new ArrayDeque<>();
    private final List<byte[]> receivedAudio = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Set<String> garbled = new HashSet<>();
    private final Set<String> dropped = new HashSet<>();
    private final Set<InetSocketAddress> clients = new HashSet<>();
    private final List<String> requests = new ArrayList<>();

    public synchronized void start() throws Exception {
        start(DEFAULT_PORT);
    }

    /** Port 0 picks a free port. */
    public synchronized void start(int port) throws Exception {
        dir = Files.createTempDirectory("backend-stub").toFile();
        File keyStore = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        Certificate certificate = keys.getCertificate("localhost");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("backend-stub", certificate);
        trustStore = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://localhost:" + port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The system properties under which a JVM trusts this server's certificate. */
    public synchronized Map<String, String> trustSettings() {
        return Map.of("javax.net.ssl.trustStore", trustStore.getPath(),
                "javax.net.ssl.trustStorePassword", PASSWORD,
                "javax.net.ssl.trustStoreType", "PKCS12");
    }

    // ── Seeding and inspection ──

    /** Issues a device token as pairing would, for tests that start paired. */
    public synchronized String issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "") + "." + UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    public synchronized boolean isValidToken(String token) {
        return tokens.contains(token);
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** The user approves, on a signed-in page, the pairing offer showing this code. */
    public synchronized boolean approveOffer(String code) {
        return setOffer(code, "approve");
    }

    public synchronized boolean denyOffer(String code) {
        return setOffer(code, "denied");
    }

    public synchronized boolean expireOffer(String code) {
        return setOffer(code, "expired");
    }

    /** The code the signed-in page shows for the device to redeem (scan or type). */
    public synchronized String createRedeemCode() {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        redeemCodes.put(code, "open");
        return code;
    }

    public synchronized void expireRedeemCode(String code) {
        redeemCodes.put(code, "expired");
    }

    public synchronized void setMaxDevices(int max) {
        maxDevices = max;
    }

    public synchronized void addSetupToken(String setupToken) {
        setupTokens.put(setupToken, null);
    }

    /** A signed-in web session whose cookie the device may adopt. */
    public synchronized void addWebSession(String sessionToken) {
        webSessions.add(sessionToken);
    }

    public synchronized void addReminder(String id, String kind, long fireAtMillis, String title, String body, String url) {
        reminders.add(new JSONObject(mapOf("id", id, "kind", kind, "fireAtMillis", fireAtMillis, "title", title, "body", body, "url", url)));
    }

    public synchronized void addAlarm(String id, String kind, long fireAtMillis, String title) {
        alarms.add(new JSONObject(mapOf("id", id, "kind", kind, "fireAtMillis", fireAtMillis, "title", title)));
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized void setRegistered(boolean value) {
        registered = value;
    }

    public synchronized List<String> deliveredIds() {
        return new ArrayList<>(delivered);
    }

    public synchronized List<JSONObject> deviceActions() {
        return new ArrayList<>(deviceActions);
    }

    public synchronized void setLayout(String person, JSONArray tiles) {
        JSONObject previous = layouts.get(person);
        int revision = previous != null ? previous.optInt("revision") + 1 : 1;
        layouts.put(person, new JSONObject(mapOf("tiles", tiles, "revision", revision)));
    }

    public synchronized JSONObject layout(String person) {
        return layouts.get(person);
    }

    /** Null answers 404. */
    public synchronized void setWakeTuning(JSONObject tuning) {
        wakeTuning = tuning;
    }

    /** Publishes apk as the release of version / versionCode. */
    public synchronized void publishRelease(String version, long versionCode, byte[] apk) throws Exception {
        String fileName = "raldatix-os-" + version + ".apk";
        String path = "/api/android/release/files/" + fileName;
        files.put(path, apk);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            hex.append(String.format("%02x", b));
        }
        release = new JSONObject(mapOf("available", true, "version", version, "versionCode", versionCode,
                "checksumSha256", hex.toString(), "sizeBytes", (long) apk.length, "fileName", fileName, "url", path));
    }

    /** Replaces one field of the published release's metadata (a wrong checksum, a bad value). */
    public synchronized void editRelease(String field, Object value) throws Exception {
        release.put(field, value);
    }

    public synchronized void withdrawRelease() {
        release = null;
    }

    /** Adds an episode to the queue (nowPlaying when first is true) and serves audio at its audioPath. */
    public synchronized void addEpisode(String showId, String episodeGuid, byte[] audio, boolean first) {
        String audioPath = "/api/podcasts/files/" + showId + "/" + episodeGuid + ".mp3";
        files.put(audioPath, audio);
        JSONObject episode = new JSONObject(mapOf("showId", showId, "episodeGuid", episodeGuid, "audioPath", audioPath, "played", false));
        if (first) {
            nowPlaying = episode;
        } else {
            queue.add(episode);
        }
    }

    public synchronized List<JSONObject> statusReports() {
        return new ArrayList<>(statusReports);
    }

    public synchronized List<JSONObject> hangReports() {
        return new ArrayList<>(hangReports);
    }

    /** The next transcription answers this reply ({kind, text, url}) with transcript. */
    public synchronized void queueReply(String transcript, JSONObject reply) {
        scriptedReplies.add(new JSONObject(mapOf("transcript", transcript, "reply", reply)));
    }

    public synchronized List<byte[]> receivedAudio() {
        return new ArrayList<>(receivedAudio);
    }

    /** The next request to path answers status with {"error": "injected"}. */
    public synchronized void failNext(String path, int status) {
        failures.put(path, status);
    }

    /** The next request to path answers 200 with a body that is not JSON. */
    public synchronized void garbleNext(String path) {
        garbled.add(path);
    }

    /**
     * The next request to path gets its connection closed with no reply, as when the server can't be
     * reached; so does the client's retry on a new connection when the request came on a kept-alive one.
     */
    public synchronized void dropNext(String path) {
        dropped.add(path);
    }

    /** "METHOD path" of every request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ── Serving ──

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            String path = exchange.getRequestURI().getPath();
            boolean keptAlive = !clients.add(exchange.getRemoteAddress());
            if (keptAlive ? dropped.contains(path) : dropped.remove(path)) {
                requests.add(exchange.getRequestMethod() + " " + path);
                // An exception out of the handler makes the server close the connection with no reply.
                throw new IOException("dropped");
            }
        }
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Integer failure;
            boolean garble;
            synchronized (this) {
                requests.add(method + " " + path);
                failure = failures.remove(path);
                garble = garbled.remove(path);
            }
            if (failure != null) {
                json(exchange, failure, new JSONObject().put("error", "injected"));
            } else if (garble) {
                send(exchange, 200, "text/html", "<html>not json</html>".getBytes(StandardCharsets.UTF_8));
            } else {
                route(exchange, method, path, body);
            }
        } catch (Exception e) {
            try {
                json(exchange, 500, new JSONObject().put("error", e.toString()));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String method, String path, byte[] body) throws Exception {
        if (path.startsWith("/api/pair/") && method.equals("POST")) {
            pairing(exchange, path.substring("/api/pair/".length()), jsonBody(body));
        } else if (path.equals("/api/android/enroll") && method.equals("POST")) {
            enroll(exchange, jsonBody(body));
        } else if (path.equals("/api/android/credential/adopt") && method.equals("POST")) {
            adopt(exchange);
        } else if (path.startsWith("/api/android/release/files/") || path.startsWith("/api/podcasts/files/")) {
            file(exchange, path);
        } else if (path.equals("/api/android/release") && method.equals("GET")) {
            JSONObject reply;
            synchronized (this) {
                reply = release != null ? release : new JSONObject().put("available", false);
            }
            json(exchange, 200, reply);
        } else if (path.equals("/api/podcasts") && method.equals("GET")) {
            JSONObject reply = new JSONObject();
            synchronized (this) {
                reply.put("nowPlaying", nowPlaying != null ? nowPlaying : JSONObject.NULL).put("queue", new JSONArray(queue));
            }
            json(exchange, 200, reply);
        } else if (path.equals("/api/podcasts/audio") && method.equals("GET")) {
            Map<String, String> query = query(exchange);
            file(exchange, "/api/podcasts/files/" + query.get("show") + "/" + query.get("episode") + ".mp3");
        } else if (path.startsWith("/api/android/") || path.startsWith("/api/voice-command/")) {
            if (!authorized(exchange)) {
                json(exchange, 401, new JSONObject().put("error", "not signed in"));
            } else if (path.equals("/api/voice-command/transcribe") && method.equals("POST")) {
                transcribe(exchange, body);
            } else if (path.equals("/api/voice-command/text") && method.equals("POST")) {
                command(exchange, jsonBody(body));
            } else if (path.startsWith("/api/voice-command/")) {
                json(exchange, 404, new JSONObject().put("error", "no such endpoint"));
            } else {
                device(exchange, method, path.substring("/api/android/".length()), body);
            }
        } else {
            json(exchange, 404, new JSONObject().put("error", "no such endpoint"));
        }
    }

    private void pairing(HttpExchange exchange, String call, JSONObject request) throws Exception {
        synchronized (this) {
            switch (call) {
                case "offer": {
                    String requestId = UUID.randomUUID().toString();
                    String code = String.format("%06d", (int) (Math.random() * 1000000));
                    offers.put(requestId, new String[] {code, "pending", null});
                    json(exchange, 200, new JSONObject(mapOf("requestId", requestId, "code", code, "expiresInSeconds", 300)));
                    return;
                }
                case "poll": {
                    String[] offer = offers.get(request.optString("requestId"));
                    if (offer == null) {
                        json(exchange, 404, new JSONObject().put("error", "unknown request"));
                    } else if (offer[1].equals("approve")) {
                        if (tokens.size() >= maxDevices) {
                            json(exchange, 409, new JSONObject().put("error", "This account already has the most devices it may pair."));
                            return;
                        }
                        offer[1] = "paired";
                        offer[2] = issueToken();
                        json(exchange, 200, paired(offer[2]));
                    } else if (offer[1].equals("paired")) {
                        json(exchange, 200, paired(offer[2]));
                    } else {
                        json(exchange, 200, new JSONObject().put("status", offer[1]));
                    }
                    return;
                }
                case "redeem": {
                    String status = redeemCodes.get(request.optString("code"));
                    if (failedRedeems >= 5) {
                        exchange.getResponseHeaders().set("Retry-After", "30");
                        json(exchange, 429, new JSONObject().put("error", "too many attempts").put("retryAfterSeconds", 30));
                    } else if (status == null) {
                        failedRedeems++;
                        json(exchange, 404, new JSONObject().put("error", "unknown code"));
                    } else if (!status.equals("open")) {
                        json(exchange, 410, new JSONObject().put("error", "code expired"));
                    } else if (tokens.size() >= maxDevices) {
                        json(exchange, 409, new JSONObject().put("error", "This account already has the most devices it may pair."));
                    } else {
                        redeemCodes.put(request.optString("code"), "used");
                        failedRedeems = 0;
                        json(exchange, 200, paired(issueToken()));
                    }
                    return;
                }
                default:
                    json(exchange, 404, new JSONObject().put("error", "no such endpoint"));
            }
        }
    }

    private JSONObject paired(String token) throws Exception {
        int dot = token.indexOf('.');
        return new JSONObject().put("status", "paired").put("credential", credential(token))
                .put("id", token.substring(0, dot)).put("secret", token.substring(dot + 1));
    }

    private JSONObject credential(String token) throws Exception {
        return new JSONObject().put("baseUrl", baseUrl()).put("token", token);
    }

    private void enroll(HttpExchange exchange, JSONObject request) throws Exception {
        synchronized (this) {
            String setupToken = request.optString("setupToken");
            if (!setupTokens.containsKey(setupToken)) {
                json(exchange, 403, new JSONObject().put("error", "This setup link is not valid."));
                return;
            }
            String token = setupTokens.get(setupToken);
            String status = token != null ? "already-enrolled" : "enrolled";
            if (token == null) {
                token = issueToken();
                setupTokens.put(setupToken, token);
            }
            json(exchange, 200, new JSONObject().put("status", status).put("credential", credential(token))
                    .put("server", "Home").put("deviceName", "Home screen"));
        }
    }

    private void adopt(HttpExchange exchange) throws Exception {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = null;
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("rundellos_session")) {
                    session = pair[1];
                }
            }
        }
        synchronized (this) {
            if (session == null || !(webSessions.contains(session) || tokens.contains(session))) {
                json(exchange, 401, new JSONObject().put("error", "not signed in"));
                return;
            }
            json(exchange, 200, new JSONObject().put("credential", credential(tokens.contains(session) ? session : issueToken())));
        }
    }

    private void device(HttpExchange exchange, String method, String call, byte[] body) throws Exception {
        synchronized (this) {
            if (call.startsWith("device/") && method.equals("POST")) {
                String action = call.substring("device/".length());
                JSONObject request = jsonBody(body);
                deviceActions.add(new JSONObject().put("action", action).put("body", request));
                switch (action) {
                    case "register":
                        registered = true;
                        break;
                    case "unregister":
                        registered = false;
                        break;
                    case "delivered": {
                        JSONArray ids = request.optJSONArray("ids");
                        for (int i = 0; ids != null && i < ids.length(); i++) {
                            delivered.add(ids.getString(i));
                        }
                        break;
                    }
                    case "reminders-status":
                    case "send":
                    case "wake-status":
                        break;
                    default:
                        json(exchange, 404, new JSONObject().put("error", "unknown action"));
                        return;
                }
                json(exchange, 200, new JSONObject().put("ok", true));
            } else if (call.equals("reminders") && method.equals("GET")) {
                json(exchange, 200, new JSONObject().put("registered", registered).put("items", new JSONArray(reminders)));
            } else if (call.equals("alarms") && method.equals("GET")) {
                json(exchange, 200, new JSONObject().put("alarms", new JSONArray(alarms)));
            } else if (call.equals("launcher-layout") && method.equals("GET")) {
                String person = query(exchange).get("person");
                if (person == null || !person.matches("[a-z]{1,20}")) {
                    json(exchange, 400, new JSONObject().put("error", "bad person"));
                    return;
                }
                JSONObject layout = layouts.get(person);
                json(exchange, 200, new JSONObject().put("layout", layout != null ? layout : JSONObject.NULL));
            } else if (call.equals("launcher-layout") && method.equals("PUT")) {
                JSONObject request = jsonBody(body);
                String person = request.optString("person");
                JSONArray tiles = request.optJSONArray("tiles");
                if (!person.matches("[a-z]{1,20}") || tiles == null) {
                    json(exchange, 400, new JSONObject().put("error", "bad layout"));
                    return;
                }
                setLayout(person, tiles);
                json(exchange, 200, new JSONObject().put("layout", layouts.get(person)));
            } else if (call.equals("wake-tuning") && method.equals("GET")) {
                if (wakeTuning == null) {
                    json(exchange, 404, new JSONObject().put("error", "no tuning"));
                } else {
                    json(exchange, 200, wakeTuning);
                }
            } else if (call.equals("home-status") && method.equals("POST")) {
                statusReports.add(jsonBody(body));
                json(exchange, 200, new JSONObject().put("ok", true));
            } else if (call.equals("hang-reports") && method.equals("POST")) {
                hangReports.add(jsonBody(body));
                json(exchange, 200, new JSONObject().put("stored", true));
            } else {
                json(exchange, 404, new JSONObject().put("error", "no such endpoint"));
            }
        }
    }

    /**
     * No speech engine can be had here: a scripted reply is used when one is queued; otherwise
     * the answer is worked out from the audio itself (silence, or how long the speech was).
     */
    private void transcribe(HttpExchange exchange, byte[] audio) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("audio/l16")) {
            json(exchange, 415, new JSONObject().put("error", "expected audio/l16"));
            return;
        }
        JSONObject scripted;
        synchronized (this) {
            receivedAudio.add(audio);
            scripted = scriptedReplies.poll();
        }
        String requestId = exchange.getRequestHeaders().getFirst("X-Request-Id");
        if (requestId != null) {
            exchange.getResponseHeaders().set("X-Request-Id", requestId);
        }
        JSONObject reply = scripted;
        if (reply == null) {
            int samples = audio.length / 2;
            double sum = 0;
            for (int i = 0; i < samples; i++) {
                short sample = (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8));
                sum += (double) sample * sample;
            }
            double rms = samples > 0 ? Math.sqrt(sum / samples) : 0;
            long durationMs = samples / 16L;
            if (rms < 100) {
                reply = new JSONObject().put("transcript", "")
                        .put("reply", new JSONObject().put("kind", "no_speech").put("text", "I didn't hear anything.").put("url", JSONObject.NULL));
            } else {
                reply = new JSONObject().put("transcript", "(" + durationMs + " ms of speech)")
                        .put("reply", new JSONObject().put("kind", "completed").put("text", "Heard " + durationMs + " ms of speech.").put("url", JSONObject.NULL));
            }
        }
        reply.put("transcriptionMs", 0);
        reply.put("session", new JSONObject().put("id", requestId != null ? requestId : UUID.randomUUID().toString()));
        json(exchange, 200, reply);
    }

    /** A command given as text: a queued scripted reply, else a completed reply repeating the text. */
    private void command(HttpExchange exchange, JSONObject request) throws Exception {
        String text = request.optString("text", "").trim();
        if (text.isEmpty()) {
            json(exchange, 400, new JSONObject().put("error", "no text"));
            return;
        }
        JSONObject reply;
        synchronized (this) {
            reply = scriptedReplies.poll();
        }
        if (reply == null) {
            reply = new JSONObject().put("transcript", text)
                    .put("reply", new JSONObject().put("kind", "completed").put("text", "You said: " + text).put("url", JSONObject.NULL));
        }
        json(exchange, 200, reply);
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(path);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "audio/mpeg";
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, type, data);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", 2);
        long start;
        long end;
        try {
            start = Long.parseLong(bounds[0].trim());
            end = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Long.parseLong(bounds[1].trim()) : data.length - 1;
        } catch (NumberFormatException e) {
            send(exchange, 200, type, data);
            return;
        }
        if (start >= data.length || end < start) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        end = Math.min(end, data.length - 1);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(exchange, 206, type, part);
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (this) {
            return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring("Bearer ".length()));
        }
    }

    private static JSONObject jsonBody(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                map.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static Map<String, Object> mapOf(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1] != null ? pairs[i + 1] : JSONObject.NULL);
        }
        return map;
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private boolean setOffer(String code, String status) {
        for (String[] offer : offers.values()) {
            if (offer[0].equals(code) && offer[1].equals("pending")) {
                offer[1] = status;
                return true;
            }
        }
        return false;
    }
}
