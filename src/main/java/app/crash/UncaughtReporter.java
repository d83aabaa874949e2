/*
 * On Android versions before API 28, forwards a coroutine's uncaught exception to the platform's
 * uncaught-exception pre-handler, which is found through reflection on Thread and cached in
 * _preHandler; on 28 and later reportUncaught does nothing. Because it registers under
 * CoroutineExceptionHandler.Key, it becomes the exception-handler element of any context it is
 * added to.
 */
package app.crash;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import execution.FailureHandler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UncaughtReporter extends AbstractCoroutineContextElement implements FailureHandler {
    // Holds `this` until the pre-handler lookup ran, then the found Method or null.
    private volatile Object _preHandler = this;

    public UncaughtReporter() {
        super(CoroutineExceptionHandler.Key);
    }

    public void reportUncaught(CoroutineContext ctx, Throwable e) throws IllegalAccessException, InvocationTargetException {
        Object preHandler;
        if (Build.VERSION.SDK_INT < 28) {
            Object cached = this._preHandler;
            Method method = null;
            if (cached != this) {
                method = (Method) cached;
            } else {
                Method found = null;
                try {
                    // Hidden static accessor on Thread for the platform's pre-handler.
                    Method candidate = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", (Class[]) null);
                    // Only a public static method is accepted, since it is invoked with a null
                    // receiver; any failure, including the method being absent, leaves found null.
                    if (Modifier.isPublic(candidate.getModifiers()) && Modifier.isStatic(candidate.getModifiers())) {
                        found = candidate;
                    }
                } catch (Throwable th) {
                }
                if (found != null) {
                    method = found;
                }
                // Null is stored on failure too, so later calls skip the reflective lookup.
                this._preHandler = method;
            }
            if (method != null) {
                preHandler = method.invoke(null, (Object[]) null);
            } else {
                preHandler = null;
            }
            // The call may return null or another type; only an actual handler is used, and it
            // receives the exception on the current thread.
            Thread.UncaughtExceptionHandler handler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
