/*
 * One sync pass runs on the IO dispatcher. It checks the network, loads the server origin and the
 * podcast queue, and removes stored episodes that left the queue. It then downloads the remaining
 * episodes in queue order: plan splits them into essential and fill under the cellular policy, and
 * download resumes partial files with a Range request. Index and pending-range changes are made
 * under store.lock, and onProgress is called after deletions and after each download attempt.
 */
package app.offline

import android.content.Context
import app.launch.ContextAction
import app.media.ActionDispatcher
import app.media.SourceProbe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import norlelia.PreferenceStore
import okhttp3.Request
import util.AndroidCompat
import java.io.IOException

/**
 * The offline podcast sync: fetches the queue, drops episodes that left it, and downloads the
 * ones the storage budget and the cellular policy allow, resuming partial files.
 */
class OfflineSyncEngine(context: Context, @JvmField val offlineStore: OfflineStore, @JvmField val onProgress: () -> Any?) {
    /**
     * Falls back to the given context when applicationContext is null.
     */
    val appContext: Context = context.applicationContext ?: context

    /** One sync pass; returns its [SyncResult]. */
    suspend fun sync(trigger: Any?): Any = withContext(Dispatchers.IO) {
        val downloaded = ArrayList<OfflineKey>()
        val deleted = ArrayList<OfflineKey>()
        val network = SourceProbe(appContext, 4).invoke() as MeteredState
        // With no network, the pass ends at once with nothing done and the retry flag set.
        if (network == MeteredState.NONE) {
            return@withContext SyncResult(downloaded, deleted, false, true)
        }
        // A RuntimeException while loading the origin counts as a missing origin: the pass ends
        // and asks for a retry.
        val origin = try {
            ServerOriginLoader(appContext, null).invokeSuspend(Unit) as String?
        } catch (e: RuntimeException) {
            null
        } ?: return@withContext SyncResult(downloaded, deleted, false, true)
        val fetchContext = FetchContext(origin, CookieProvider(0, origin), OfflineCacheHub.httpClient, ContextAction(appContext, 7))
        val snapshot = PodcastListFetcher(fetchContext, null).invokeSuspend(Unit) as QueueSnapshot?
            ?: return@withContext SyncResult(downloaded, deleted, false, true)

        // The LinkedHashMap keeps the queue's order, which decides which episode is essential. A
        // repeated key keeps its first position but takes the later episode.
        val episodes = LinkedHashMap<OfflineKey, QueueEpisode>()
        for (episode in snapshot.episodes) {
            episode as QueueEpisode
            episodes[OfflineKey("podcast_episode", AndroidCompat.buildEpisodeKey(episode.showId, episode.episodeGuid))] = episode
        }
        val store = offlineStore
        synchronized(store.lock) {
            // Only podcast entries missing from the fetched queue are stale; entries of other
            // kinds are left alone. The index is saved only when something was removed.
            val stale = store.getIndex().keys.filter { (it as OfflineKey).kind == "podcast_episode" && it !in episodes }
            for (key in stale) {
                store.removeEntry(key as OfflineKey)
                deleted.add(key)
            }
            if (stale.isNotEmpty()) store.saveIndex()
        }
        if (deleted.isNotEmpty()) onProgress()

        val plan = plan(episodes.keys.toList(), network)
        val priorities = HashMap<OfflineKey, Int>()
        // Earlier episodes rank higher, and every essential one above every fill one.
        plan.essential.forEachIndexed { i, key -> priorities[key as OfflineKey] = 2_000_000 - i }
        // With episodes A, B and C, A gets 2,000,000, B gets 1,000,000 and C gets 999,999.
        plan.fill.forEachIndexed { i, key -> priorities[key as OfflineKey] = 1_000_000 - i }
        val protectedKeys = HashSet<OfflineKey>()
        plan.essential.mapTo(protectedKeys) { it as OfflineKey }

        var stoppedForBudget = false
        var retry = false
        val downloader = MediaDownloader(origin, null)
        val cancellation = CancellationContext(coroutineContext)
        for (key in plan.essential + plan.fill) {
            key as OfflineKey
            if (store.getCompletedFile(key) != null) continue
            val episode = episodes.getValue(key)
            val result = try {
                download(downloader, origin, episode, key, priorities.getValue(key), protectedKeys, cancellation)
            } catch (e: IOException) {
                // An IOException counts as a retryable failure. The finally block clears the
                // episode's pending byte range either way, so the state JSON stops reporting its
                // progress.
                Failed(true)
            } finally {
                synchronized(store.lock) { store.pendingRanges.remove(key) }
            }
            // A retryable failure sets the retry flag but the loop continues. Any result other
            // than Done or Failed stops the pass for budget, but only after progress is reported.
            when (result) {
                is Done -> {
                    store.commitEntry(key, result.sizeBytes)
                    downloaded.add(key)
                }

                is Failed -> if (result.retryable) retry = true

                else -> stoppedForBudget = true
            }
            onProgress()
            if (stoppedForBudget) break
        }
        SyncResult(downloaded, deleted, stoppedForBudget, retry)
    }

    /** On a metered network only what the cellular policy allows: the next episode, all, or none. */
    private fun plan(keys: List<OfflineKey>, network: MeteredState): DownloadPlan {
        // The first queue episode is essential and the rest are fill. On any network other than
        // METERED, both are downloaded in full.
        val essential = keys.take(1)
        val fill = keys.drop(1)
        if (network != MeteredState.METERED) return DownloadPlan(essential, fill)
        val policy = SettingSupplier(PreferenceStore(appContext, 5), 1).invoke() as CellularPolicy
        return when (policy) {
            CellularPolicy.EVERYTHING -> DownloadPlan(essential, fill)
            CellularPolicy.NEXT_ONLY -> DownloadPlan(essential, emptyList<OfflineKey>())
            CellularPolicy.NEVER -> DownloadPlan(emptyList<OfflineKey>(), emptyList<OfflineKey>())
        }
    }

    private fun download(
        downloader: MediaDownloader,
        origin: String,
        episode: QueueEpisode,
        key: OfflineKey,
        priority: Int,
        protectedKeys: Set<OfflineKey>,
        cancellation: CancellationContext,
    ): DownloadResult {
        val store = offlineStore
        // A partial file of 5000 bytes sends "bytes=5000-"; with no partial data, no Range header
        // is sent.
        val offset = store.getPartialLength(key)
        val partFile = store.getPartFile(key)
        val builder = Request.Builder().url(origin + episode.audioPath)
        if (offset > 0L) builder.header("Range", "bytes=$offset-")
        OfflineCacheHub.getCookies(origin)?.let { builder.header("Cookie", it) }
        val call = OfflineCacheHub.httpClient.newCall(builder.build())
        val response = call.execute()
        val body = response.body
        // A negative content length means unknown and becomes null.
        val length = body?.contentLength()?.takeIf { it >= 0L }
        MediaResponse(response.code, length, response.header("Content-Range"), body?.byteStream(), ActionDispatcher(1, response)).use { media ->
            return MediaDownloader.download(
                downloader, media, offset, partFile,
                EntryReserver(this, key, priority, protectedKeys), SelectableAction(this, 0, key), cancellation,
            )
        }
    }
}
