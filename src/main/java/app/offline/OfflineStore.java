/*
 * Keeps downloaded offline assets on disk, one file per key inside a folder named after the key's
 * kind, with an in-memory index persisted as index.json. Downloads go to a .part file; commitEntry
 * moves that file into place and marks the entry complete, and getCompletedFile serves it
 * afterwards. The index loads lazily and reconciles itself with the disk, dropping entries without
 * files and deleting files without entries. commitEntry, markUsed, getStatus and the file lookups
 * synchronise on lock, while getIndex, removeEntry and saveIndex take no lock themselves;
 * EntryReserver calls them while holding it.
 */
package app.offline;

import android.os.StatFs;

import app.core.MultiAdapter;
import app.home.status.Strings;
import app.text.HexByteFormatter;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On-disk store for offline assets: a budgeted pool keyed by [OfflineKey],
 * with partial-download files and atomic index commits.
 */
public final class OfflineStore {
    public final File directory;
    public final MultiAdapter storageInfo;
    public final SettingSupplier budgetSupplier;
    /**
     * Supplies the current time in milliseconds for lastUsedAt stamps.
     */
    public final Function0 clock;
    public final Object lock;
    /**
     * Holds the latest written and total byte counts reported for each key during a download, as a
     * Pair; removeEntry discards a key's pair.
     */
    public final HashMap pendingRanges;
    /**
     * Null until getIndex first loads it; saveIndex does nothing while it is null.
     */
    public LinkedHashMap index;

    public OfflineStore(File directory, MultiAdapter storageInfo, SettingSupplier budgetSupplier) {
        this.directory = directory;
        this.storageInfo = storageInfo;
        this.budgetSupplier = budgetSupplier;
        this.clock = CurrentTimeFunction.INSTANCE;
        this.lock = new Object();
        this.pendingRanges = new HashMap();
    }

    /**
     * Returns how many more bytes the pool may grow. The pool may reach at most the settings limit
     * (unlimited when null) and at most half of free space plus pool, and growth may not cut into
     * the floor. With 64 GiB total, 20 GiB free, a 4 GiB pool and no limit, the floor is 9.6 GiB,
     * the half-space rule gives 12 − 4 = 8 GiB and free minus floor gives 10.4 GiB, so 8 GiB is
     * returned; a negative result becomes 0.
     */
    public final long getFreeBudget() {
        Long poolLimit = (Long) this.budgetSupplier.invoke();
        File storageDir = (File) this.storageInfo.target;
        long freeBytes = new StatFs(storageDir.getPath()).getAvailableBytes();
        long totalBytes = new StatFs(storageDir.getPath()).getTotalBytes();
        long pool = getPoolBytes();
        // Keep at least 3 GiB or 15% of the device free.
        long floor = Math.max(3221225472L, (totalBytes * 15) / 100);
        return Math.max(0L, Math.min(Math.min(poolLimit != null ? poolLimit.longValue() : Long.MAX_VALUE, (freeBytes + pool) / 2) - pool, freeBytes - floor));
    }

    /**
     * The path is directory/kind/ followed by the SHA-256 of the UTF-8 id, written out by
     * HexByteFormatter with no separators; the limit of -1 disables truncation, so every digest
     * byte is included. The kind itself is used unhashed as the folder name.
     */
    public final File getFinalFile(OfflineKey key) {
        try {
            File canonicalDirectory = new File(this.directory, key.kind);
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] idBytes = key.id.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(idBytes, "getBytes(...)");
            byte[] bytesSha256 = sha256.digest(idBytes);
            Intrinsics.checkNotNullExpressionValue(bytesSha256, "digest(...)");
            return new File(canonicalDirectory, kotlin.collections.ArraysKt.joinToString(bytesSha256, "", "", "", -1, "...", new HexByteFormatter()));
        } catch (Throwable thrown) {
            // Checked exceptions, such as a missing SHA-256 algorithm, are rethrown unchanged
            // without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Moves a finished .part file into its final place and records the entry as complete at the
     * given size with a fresh last-used time. The existing entry's priority is kept; a key with no
     * entry gets Integer.MAX_VALUE.
     */
    public final void commitEntry(OfflineKey key, long sizeBytes) {
        synchronized (this.lock) {
            File partialFile = getPartFile(key);
            File finalFile = getFinalFile(key);
            // When no .part file exists the move is skipped, so a final file already in place is
            // simply re-recorded.
            if (partialFile.exists()) {
                atomicMove(partialFile, finalFile);
            }
            OfflineItem existing = (OfflineItem) getIndex().get(key);
            getIndex().put(key, new OfflineItem(key, sizeBytes, existing != null ? existing.priority : Integer.MAX_VALUE, ((Number) this.clock.invoke()).longValue(), true));
            saveIndex();
        }
    }

    /**
     * Returns a file only for an indexed, complete entry whose final file exists; an unknown key,
     * an unfinished entry or a vanished file all give null.
     */
    public final File getCompletedFile(OfflineKey offlineKey) {
        synchronized (this.lock) {
            OfflineItem item = (OfflineItem) getIndex().get(offlineKey);
            File file = null;
            if (item != null) {
                if (!item.complete) {
                    return null;
                }
                File finalFile = getFinalFile(offlineKey);
                if (finalFile.exists()) {
                    file = finalFile;
                }
                return file;
            }
        }
        return null;
    }

    /**
     * Loads and caches the index on the first call; later calls return the cached map unchanged.
     */
    public final LinkedHashMap getIndex() {
        LinkedHashMap current = this.index;
        if (current != null) {
            return current;
        }
        LinkedHashMap loaded = new LinkedHashMap();
        File indexFile = new File(this.directory, "index.json");
        if (indexFile.exists()) {
            try {
                JSONArray array = new JSONArray(FilesKt.readText(indexFile, kotlin.text.Charsets.UTF_8));
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String kind = object.getString("kind");
                    Intrinsics.checkNotNullExpressionValue(kind, "getString(...)");
                    String id = object.getString("id");
                    Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                    OfflineKey offlineKey = new OfflineKey(kind, id);
                    loaded.put(offlineKey, new OfflineItem(offlineKey, object.getLong("sizeBytes"), object.getInt("priority"), object.getLong("lastUsedAt"), object.getBoolean("complete")));
                }
            } catch (Exception e) {
                // Any parse error discards everything read so far, so a damaged index leaves the
                // store empty rather than half-filled.
                loaded.clear();
            }
        }
        this.index = loaded;
        Collection collectionValues = loaded.values();
        Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
        // Entries whose backing file is gone are dropped.
        ArrayList missing = new ArrayList();
        Iterator it = collectionValues.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            OfflineItem offlineItem = (OfflineItem) next;
            // Complete entries need their final file, and unfinished ones need their .part file.
            if (offlineItem.complete ? getFinalFile(offlineItem.key).exists() : new File(getFinalFile(offlineItem.key).getPath() + ".part").exists()) {
            } else {
                missing.add(next);
            }
        }
        Iterator missingIt = missing.iterator();
        while (missingIt.hasNext()) {
            loaded.remove(((OfflineItem) missingIt.next()).key);
        }
        // Files on disk that no entry refers to are deleted.
        HashSet keptPaths = new HashSet();
        Iterator keptIt = loaded.values().iterator();
        while (keptIt.hasNext()) {
            Object nextKept = keptIt.next();
            Intrinsics.checkNotNullExpressionValue(nextKept, "next(...)");
            OfflineItem kept = (OfflineItem) nextKept;
            keptPaths.add(kept.complete ? getFinalFile(kept.key).getPath() : Strings.concat(getFinalFile(kept.key).getPath(), ".part"));
        }
        // Only files inside kind subfolders are considered, so index.json and its temporary file
        // at the top level are left alone.
        File[] topFiles = this.directory.listFiles();
        if (topFiles != null) {
            ArrayList kindDirs = new ArrayList();
            for (File file : topFiles) {
                if (file.isDirectory()) {
                    kindDirs.add(file);
                }
            }
            Iterator dirIt = kindDirs.iterator();
            while (dirIt.hasNext()) {
                File[] storedFiles = ((File) dirIt.next()).listFiles();
                if (storedFiles != null) {
                    for (File stored : storedFiles) {
                        if (!keptPaths.contains(stored.getPath())) {
                            stored.delete();
                        }
                    }
                }
            }
        }
        // Saves when entries were dropped, or when the index file exists but nothing survived; a
        // corrupt index is therefore rewritten as an empty array.
        if (!missing.isEmpty() || indexFile.exists() != (!loaded.isEmpty())) {
            saveIndex();
        }
        return loaded;
    }

    /**
     * Creates the kind folder so a download can open the returned .part file directly.
     */
    public final File getPartFile(OfflineKey key) {
        File file;
        synchronized (this.lock) {
            file = new File(getFinalFile(key).getPath() + ".part");
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
        }
        return file;
    }

    /**
     * A missing .part file counts as 0 bytes.
     */
    public final long getPartialLength(OfflineKey key) {
        File file = new File(getFinalFile(key).getPath() + ".part");
        return !file.exists() ? 0L : file.length();
    }

    /**
     * Sums the recorded sizes of complete entries and the current .part lengths of unfinished
     * ones, so an entry reserved at 100 MB with 30 MB written counts as 30 MB.
     */
    public final long getPoolBytes() {
        Collection collectionValues = getIndex().values();
        Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
        Iterator it = collectionValues.iterator();
        long bytes = 0;
        while (it.hasNext()) {
            OfflineItem offlineItem = (OfflineItem) it.next();
            bytes += offlineItem.complete ? offlineItem.sizeBytes : getPartialLength(offlineItem.key);
        }
        return bytes;
    }

    public static void atomicMove(File sourceFile, File targetFile) {
        try {
            File parentFile = targetFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            try {
                // Where the file system cannot rename atomically, a plain move that overwrites the
                // target is used instead.
                Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deletes both possible files and forgets the key in the index and in pendingRanges, but does
     * not write the index; the caller must save it, as EntryReserver does after evicting.
     */
    public final void removeEntry(OfflineKey offlineKey) {
        getFinalFile(offlineKey).delete();
        new File(getFinalFile(offlineKey).getPath() + ".part").delete();
        getIndex().remove(offlineKey);
        this.pendingRanges.remove(offlineKey);
    }

    public final void saveIndex() {
        try {
            LinkedHashMap current = this.index;
            if (current == null) {
                return;
            }
            JSONArray array = new JSONArray();
            Iterator it = current.values().iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                OfflineItem offlineItem = (OfflineItem) next;
                JSONObject object = new JSONObject();
                OfflineKey offlineKey = offlineItem.key;
                array.put(object.put("kind", offlineKey.kind).put("id", offlineKey.id).put("sizeBytes", offlineItem.sizeBytes).put("priority", offlineItem.priority).put("lastUsedAt", offlineItem.lastUsedAt).put("complete", offlineItem.complete));
            }
            this.directory.mkdirs();
            // Writing to a temporary file and then moving it over index.json means a failed write
            // leaves the previous index intact.
            File tmpFile = new File(this.directory, "index.json.tmp");
            String json = array.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            FilesKt.writeText(tmpFile, json, kotlin.text.Charsets.UTF_8);
            atomicMove(tmpFile, new File(this.directory, "index.json"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final OfflineStatus getStatus() {
        OfflineStatus offlineStatus;
        synchronized (this.lock) {
            long pool = getPoolBytes();
            long freeBytes = new StatFs(((File) this.storageInfo.target).getPath()).getAvailableBytes();
            long totalBytes = new StatFs(((File) this.storageInfo.target).getPath()).getTotalBytes();
            long reserve = Math.max(3221225472L, (totalBytes * 15) / 100);
            Long poolLimit = (Long) this.budgetSupplier.invoke();
            // The budget here is the pool's total allowance: the smallest of the settings limit,
            // half of free space plus pool, and free space above the reserve plus pool. With 20
            // GiB free, a 4 GiB pool, a 9.6 GiB reserve and no limit, that is min(12, 14.4) = 12
            // GiB.
            offlineStatus = new OfflineStatus(pool, Math.min(Math.min(poolLimit != null ? poolLimit.longValue() : Long.MAX_VALUE, (freeBytes + pool) / 2), Math.max(0L, freeBytes - reserve) + pool), freeBytes, totalBytes, reserve, getIndex().size());
        }
        return offlineStatus;
    }

    /**
     * Refreshes an indexed entry's last-used time in memory only; the change reaches disk with the
     * next saveIndex. Unknown keys are ignored.
     */
    public final void markUsed(OfflineKey offlineKey) {
        synchronized (this.lock) {
            LinkedHashMap map = getIndex();
            OfflineItem offlineItem = (OfflineItem) map.get(offlineKey);
            if (offlineItem != null) {
                map.put(offlineKey, OfflineItem.copy(offlineItem, 0L, 0, ((Number) this.clock.invoke()).longValue(), 23));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
