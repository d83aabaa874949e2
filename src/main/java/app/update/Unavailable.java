package app.update;

import a.a_2;

/**
 * Single shared result for a body whose "available" field is not true.
 */
public final class Unavailable extends a_2 {
    public static final Unavailable INSTANCE = new Unavailable();
}
