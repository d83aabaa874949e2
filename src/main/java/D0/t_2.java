package D0;

import kotlin.NoWhenBranchMatchedException;

/** Thrown where no branch of an exhaustive when matched. */
public final class t_2 extends NoWhenBranchMatchedException {
}
