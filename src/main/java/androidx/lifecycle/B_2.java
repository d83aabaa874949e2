package androidx.lifecycle;

/** A LiveData Observer whose onChanged is F. */
public interface B_2 extends Observer<Object> {

    void F(Object value);

    @Override
    default void onChanged(Object value) {
        F(value);
    }
}
