/*
 * Two constructor groups fill separate fields: the ledger constructor leaves field and
 * coefficients null, and the field constructor leaves the lists null with windowDays 0. As a
 * result, record only makes sense on a ledger and the polynomial methods only on a field-built
 * instance. Polynomial operations return new instances built through the trimming constructor,
 * except where a scalar or a zero operand lets one be returned as is.
 */
package util;

import android.content.Context;

import app.home.status.SessionStateException;
import app.qr.reedsolomon.GenericGF;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Two roles under one name: the wake-outcome ledger (wake and failure times in milliseconds, kept
 * for windowDays days and at most 500 each), and a polynomial over a Galois field for the QR
 * decoder's error correction (coefficients highest degree first).
 */
public final class SessionEngine {
    public final List<Long> wakes;
    public final int windowDays;
    public final List<Long> failures;

    public final Object field;
    public final Object coefficients;

    public SessionEngine(List<Long> wakes, int windowDays, List<Long> failures) {
        this.wakes = wakes;
        this.windowDays = windowDays;
        this.failures = failures;
        this.field = null;
        this.coefficients = null;
    }

    /** Adds now to list, dropping entries older than the window and the oldest beyond 500. */
    public final synchronized void record(ArrayList list, long now) {
        // Entries are appended, so only the head is checked for expiry; this relies on times
        // arriving in non-decreasing order.
        list.add(Long.valueOf(now));
        // The long literal keeps the product in long arithmetic; for windowDays 7 the cutoff is
        // now minus 604,800,000 ms.
        long oldest = now - windowDays * 86_400_000L;
        while (!list.isEmpty() && ((Long) list.get(0)).longValue() < oldest) {
            list.remove(0);
        }
        // After the age trim, the size cap drops from the head too, so the newest 500 survive.
        while (list.size() > 500) {
            list.remove(0);
        }
    }

    /** The camera-backed role (SessionFactory): there is no camera to open here. */
    public SessionEngine(Context ctx, Object data, LinkedHashSet selected) {
        throw new SessionStateException();
    }

    /**
     * An empty array is rejected because every instance needs at least one term.
     */
    public SessionEngine(GenericGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.wakes = null;
        this.windowDays = 0;
        this.failures = null;
        this.field = field;
        // Leading zeros are stripped, but the last term is always kept: {0,0,3,1} becomes {3,1}
        // (degree 1), and {0,0} becomes {0}, the zero polynomial.
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        int[] trimmed = new int[coefficients.length - first];
        System.arraycopy(coefficients, first, trimmed, 0, trimmed.length);
        this.coefficients = trimmed;
    }

    private int[] terms() {
        return (int[]) coefficients;
    }

    public final int degree() {
        return terms().length - 1;
    }

    /**
     * Since trimming leaves a leading zero only when the single term is zero, this test alone
     * identifies the zero polynomial.
     */
    public final boolean isZero() {
        return terms()[0] == 0;
    }

    /** The coefficient of x^degree. */
    public final int coefficient(int degree) {
        int[] terms = terms();
        // Terms run highest degree first, so degree d sits d places from the end: with {3,1},
        // coefficient(0) is 1 and coefficient(1) is 3.
        return terms[terms.length - 1 - degree];
    }

    public final int evaluateAt(int a) {
        int[] terms = terms();
        // At x = 0 only the constant term survives, so the loop is skipped.
        if (a == 0) {
            return coefficient(0);
        }
        GenericGF gf = (GenericGF) field;
        int result = 0;
        // Horner's rule: each step multiplies the running value by a in the field and XORs in the
        // next term.
        for (int term : terms) {
            result = gf.multiply(result, a) ^ term;
        }
        return result;
    }

    /** Sum (and difference) in GF(2^m): coefficients are XORed. */
    public final SessionEngine add(SessionEngine other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // A zero operand returns the other polynomial itself, not a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] longer = terms();
        int[] shorter = other.terms();
        if (shorter.length > longer.length) {
            int[] swap = longer;
            longer = shorter;
            shorter = swap;
        }
        int[] sum = longer.clone();
        // The offset aligns the constant terms: {1,2,3} plus {4,5} gives offset 1 and {1,2^4,3^5}.
        // Terms cancelled to zero at the front are trimmed by the constructor.
        int offset = longer.length - shorter.length;
        for (int i = 0; i < shorter.length; i++) {
            sum[offset + i] ^= shorter[i];
        }
        return new SessionEngine((GenericGF) field, sum);
    }

    public final SessionEngine scale(int scalar) {
        GenericGF gf = (GenericGF) field;
        // Zero returns the field's shared zero polynomial and one returns this, so neither case
        // allocates.
        if (scalar == 0) {
            return gf.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int[] terms = terms();
        int[] product = new int[terms.length];
        for (int i = 0; i < terms.length; i++) {
            product[i] = gf.multiply(terms[i], scalar);
        }
        return new SessionEngine(gf, product);
    }
}
