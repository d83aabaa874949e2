package c;

/** A receiver whose d() a bound function reference calls. */
public interface s_2 {

    void d();
}
