/*
 * Exposes a Galois field's exponent and log tables, generator base and size as fields, leaving
 * multiply and inverse to subclasses; QR_CODE_FIELD starts null.
 */
package app.qr.reedsolomon;

import util.SessionEngine;

/** ZXing's GenericGF, with its tables as fields. */
public abstract class GenericGF {
    public static GenericGF QR_CODE_FIELD;
    public int[] expTable;
    public int[] logTable;
    public int generatorBase;
    public int size;
    public SessionEngine zero;
    public SessionEngine one;

    public abstract int multiply(int a, int b);

    public abstract int inverse(int a);
}
