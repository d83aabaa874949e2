package sequences;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import app.collections.ChunkWindowStep;

/** Iterates the chunks that nextStep takes from its source; the last chunk may be shorter. */
public final class ChunkSequenceIterator implements Iterator<List> {
    public ChunkWindowStep nextStep;

    @Override
    public boolean hasNext() {
        return nextStep != null && nextStep.hasMore();
    }

    @Override
    public List next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nextStep.nextChunk();
    }
}
