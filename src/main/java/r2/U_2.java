package r2;

/** A kotlinx.coroutines receiver whose l(cause) is bound as a (Throwable) -> Unit reference. */
public interface U_2 {

    void l(Throwable cause);
}
