package A2;

import androidx.core.util.Preconditions;

/** androidx.core.util.Preconditions. */
public final class F_2 {

    public static int j(int value) {
        return Preconditions.checkArgumentNonnegative(value);
    }
}
