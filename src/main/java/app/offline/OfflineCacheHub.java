/*
 * Holds process-wide offline state: one lazily built OfflineStore, a shared OkHttp client with
 * fixed timeouts and a list of change callbacks. getCache builds the store once under the holder's
 * monitor and hands the same instance to every later caller. The static helpers report
 * connectivity, read WebView cookies for an origin and run each registered callback; none of them
 * touches the store.
 */
package app.offline;

import okhttp3.OkHttpClient;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.webkit.CookieManager;

import app.core.MultiAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import norlelia.PreferenceStore;
import kotlinx.coroutines.sync.Mutex;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder for the offline store, a shared HTTP client and change listeners.
 * [cacheInstance] is published via double-checked locking.
 */
public final class OfflineCacheHub {
    public static final OfflineCacheHub INSTANCE = new OfflineCacheHub();
    public static final Mutex lock = kotlinx.coroutines.sync.MutexKt.Mutex(false);
    /**
     * Volatile so that a thread reading a non-null value on the unlocked fast path in getCache
     * also sees the fully constructed store.
     */
    public static volatile OfflineStore cacheInstance;
    public static final OkHttpClient httpClient;
    public static final CopyOnWriteArrayList listeners;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connections time out after 20 seconds and reads after 60, and failed connections are
        // retried by the client.
        httpClientBuilder.connectTimeout(20L, timeUnit);
        httpClientBuilder.readTimeout(60L, timeUnit);
        httpClientBuilder.retryOnConnectionFailure(true);
        httpClient = httpClientBuilder.build();
        // Copy-on-write, so callbacks can be added or removed while notifyListeners iterates over
        // a snapshot.
        listeners = new CopyOnWriteArrayList();
    }

    public final OfflineStore getCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        OfflineStore cached = cacheInstance;
        if (cached != null) {
            return cached;
        }
        // The second read inside the lock stops two threads that both missed the fast path from
        // each building a separate store.
        synchronized (this) {
            cached = cacheInstance;
            if (cached == null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNull(applicationContext);
                PreferenceStore settingsSnapshot = new PreferenceStore(applicationContext, 5);
                // Store files live in an offline subfolder of the app's files directory. The files
                // directory itself is also handed to the storage info object, and the preference
                // store backs the pool-limit supplier.
                File cacheDir = new File(applicationContext.getFilesDir(), "offline");
                File filesDir = applicationContext.getFilesDir();
                Intrinsics.checkNotNullExpressionValue(filesDir, "getFilesDir(...)");
                cached = new OfflineStore(cacheDir, new MultiAdapter(24, filesDir), new SettingSupplier(settingsSnapshot, 0));
                cacheInstance = cached;
            }
            return cached;
        }
    }

    /**
     * Treats the device as offline unless the active network reports a validated connection. A
     * missing connectivity service, no active network, a SecurityException while querying, or
     * absent capabilities all count as offline.
     */
    public static boolean isOffline(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = null;
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        if (connectivityManager == null) {
            return true;
        }
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return true;
            }
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (SecurityException e) {
        }
        if (networkCapabilities == null) {
            return true;
        }
        return !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Any failure from the WebView cookie manager yields null instead of an exception.
     */
    public static String getCookies(String origin) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        try {
            return CookieManager.getInstance().getCookie(origin);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void notifyListeners() {
        Iterator it = listeners.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            Function0 listener = (Function0) it.next();
            // Exceptions from one callback are swallowed so the remaining callbacks still run.
            try {
                listener.invoke();
            } catch (Exception e) {
            }
        }
    }
}
