// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// Processor.
package a1;

import java.util.ArrayList;

public abstract class f {
    public final Object k = new Object();
    public final ArrayList j = new ArrayList();
}
