package B;

import kotlin.ResultKt;

/** kotlin.Result helpers. */
public final class e_2 {

    /** The failure value runCatching keeps for a throwable. */
    public static Object k(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void N(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
