package androidx.lifecycle;

/** LiveData that an observer is taken off with g. */
public class A_2 extends MutableLiveData<Object> {

    public final void g(Object observer) {
        removeObserver((Observer<Object>) observer);
    }
}
