package y2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher for blocking I/O (Dispatchers.IO). */
public final class d_2 {
    public static final CoroutineDispatcher P = Dispatchers.getIO();

    private d_2() {
    }
}
