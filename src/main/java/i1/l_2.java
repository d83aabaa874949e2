package i1;

/** A pair: a server client (O) and the enrollment it calls with (P). */
public final class l_2 {
    public final Object O;
    public final Object P;

    public l_2(Object O, int kind, Object P) {
        this.O = O;
        this.P = P;
    }
}
