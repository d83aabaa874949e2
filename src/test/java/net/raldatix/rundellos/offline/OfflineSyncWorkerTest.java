/*
 * Runs OfflineSyncWorker the way WorkManager would, by building WorkerParameters by hand and
 * waiting on startWork, against episodes added to BackendStub. It then inspects the OfflineStore
 * obtained from OfflineCacheHub. Before each test the network is unmetered, 32 of 64 GiB are free,
 * and the hub's cached store is cleared. The cases are a fresh download, resuming a partial file,
 * skipping when space is low, and the cellular policy on a metered network.
 */
package net.raldatix.rundellos.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.offline.OfflineCacheHub;
import app.offline.OfflineItem;
import app.offline.OfflineKey;
import app.offline.OfflineStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import server.BackendStub;
import testing.Harness;
import util.AndroidCompat;

/** The offline podcast sync, run as WorkManager runs its worker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncWorkerTest {
    /**
     * 262,144 blocks of 4,096 bytes make exactly 1 GiB.
     */
    private static final int GIB_BLOCKS = 262144; // 4 KiB blocks

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.resetWorkManager();
        app = RuntimeEnvironment.getApplication();
        // Cleared so that store() reaches getCache with no instance left over from an earlier
        // test.
        OfflineCacheHub.cacheInstance = null;
        network(false);
        space(32);
    }

    /**
     * Every network has INTERNET. A metered network is one that lacks NOT_METERED, which is added
     * only when metered is false.
     */
    private void network(boolean metered) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (!metered) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A 64 GiB device with the given GiB free. */
    private void space(int freeGib) {
        // Free and available blocks are set to the same value. For example, space(2) gives 524,288
        // of 16,777,216 blocks.
        ShadowStatFs.registerStats(app.getFilesDir(), 64 * GIB_BLOCKS, freeGib * GIB_BLOCKS, freeGib * GIB_BLOCKS);
    }

    /**
     * Seeding with the size makes the bytes repeatable for a given size, and different between
     * sizes.
     */
    private static byte[] audio(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** An episode of a new show, first in the queue (now playing) when first is true. */
    private OfflineKey episode(byte[] audio, boolean first) {
        // A random show id puts every episode in its own show, so episodes from different tests
        // never collide on the backend.
        String show = "show-" + UUID.randomUUID();
        backend.addEpisode(show, "ep-1", audio, first);
        return new OfflineKey("podcast_episode", AndroidCompat.buildEpisodeKey(show, "ep-1"));
    }

    private ListenableWorker.Result sync() throws Exception {
        // The worker is constructed directly instead of being scheduled. get throws a
        // TimeoutException if the work has not finished within 60 s.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Executors.newSingleThreadExecutor(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new OfflineSyncWorker(app, params).startWork().get(60, TimeUnit.SECONDS);
    }

    private OfflineStore store() {
        return OfflineCacheHub.INSTANCE.getCache(app);
    }

    @Test
    public void freshSyncStoresTheQueuedEpisodes() throws Exception {
        byte[] audio = audio(300_000);
        OfflineKey key = episode(audio, false);
        assertEquals(ListenableWorker.Result.success(), sync());
        File file = store().getCompletedFile(key);
        assertNotNull(file);
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
        assertTrue(store().getStatus().toJson().getLong("offlinePoolBytes") >= audio.length);
    }

    @Test
    public void resumesAPartialDownloadFromWhereItStopped() throws Exception {
        byte[] audio = audio(200_000);
        OfflineKey key = episode(audio, false);
        // An earlier sync stopped after 50,000 bytes (zeros here, so that a fresh download would show).
        byte[] kept = new byte[50_000];
        // The index entry and the part file together look like a download that stopped partway.
        // saveIndex persists them before the worker reads them.
        store().getIndex().put(key, new OfflineItem(key, audio.length, 2_000_000, 0L, false));
        try (FileOutputStream out = new FileOutputStream(store().getPartFile(key))) {
            out.write(kept);
        }
        store().saveIndex();
        assertEquals(ListenableWorker.Result.success(), sync());
        // Expected bytes are 0 through 49,999 as zeros and 50,000 through 199,999 from the real
        // audio. A download restarted from byte 0 would put real audio in the first 50,000 bytes
        // and fail the comparison.
        byte[] expected = audio.clone();
        System.arraycopy(kept, 0, expected, 0, kept.length);
        assertArrayEquals(expected, Files.readAllBytes(store().getCompletedFile(key).toPath()));
    }

    @Test
    public void noSpaceLeavesTheEpisodeOut() throws Exception {
        // With 2 GiB free the worker still reports success. It stores nothing and leaves no part
        // file, so skipping an episode is not treated as a failure.
        space(2);
        OfflineKey key = episode(audio(100_000), false);
        assertEquals(ListenableWorker.Result.success(), sync());
        assertNull(store().getCompletedFile(key));
        assertFalse(store().getPartFile(key).exists());
    }

    @Test
    public void cellularPolicyDecidesWhatLoadsOnAMeteredNetwork() throws Exception {
        network(true);
        // commit() writes synchronously, so the policy is in place before sync() starts. Under
        // "never", even the episode that is playing now is left out.
        app.getSharedPreferences("offline_settings", 0).edit().putString("cellular", "never").commit();
        OfflineKey next = episode(audio(10_000), true);
        OfflineKey later = episode(audio(10_000), false);
        assertEquals(ListenableWorker.Result.success(), sync());
        assertNull(store().getCompletedFile(next));

        // Under "next" only the episode first in the queue loads on a metered network; the later
        // one still stays out.
        app.getSharedPreferences("offline_settings", 0).edit().putString("cellular", "next").commit();
        assertEquals(ListenableWorker.Result.success(), sync());
        assertNotNull(store().getCompletedFile(next));
        assertNull(store().getCompletedFile(later));
    }
}
