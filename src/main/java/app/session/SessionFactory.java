/*
 * Builds a SessionEngine from a context, data and selected set, turning a SessionStateException
 * from the constructor into a SessionException that wraps it.
 */
package app.session;

import app.home.status.SessionException;
import app.home.status.SessionStateException;

import android.content.Context;

import util.SessionEngine;

import java.util.LinkedHashSet;

public final class SessionFactory {
    public static SessionEngine create(Context ctx, Object data, LinkedHashSet selected) throws SessionException {
        try {
            return new SessionEngine(ctx, data, selected);
        } catch (SessionStateException e) {
            throw new SessionException(e);
        }
    }
}
