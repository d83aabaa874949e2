package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sequences.ChunkSequenceIterator;

/** The producing step of a chunked walk: takes the next chunk of up to 100 elements from source. */
public final class ChunkWindowStep {
    public static final int CHUNK_SIZE = 100;

    public final Iterator source;
    public ChunkSequenceIterator receiver;

    public ChunkWindowStep(Iterator source, ChunkSequenceIterator receiver) {
        this.source = source;
        this.receiver = receiver;
    }

    public final boolean hasMore() {
        return source.hasNext();
    }

    public final List nextChunk() {
        ArrayList chunk = new ArrayList(CHUNK_SIZE);
        while (chunk.size() < CHUNK_SIZE && source.hasNext()) {
            chunk.add(source.next());
        }
        return chunk;
    }
}
