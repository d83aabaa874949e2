package app.callbacks;

/** A future's completion callback: onSuccess with the value, propagateFailure with the cause. */
public interface Callback {

    void onSuccess(Object value);

    void propagateFailure(Throwable failure);
}
