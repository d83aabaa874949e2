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
        Object thread;
        // Only runs below API 28; on newer releases this does nothing.
        if (Build.VERSION.SDK_INT < 28) {
            Object obj = this._preHandler;
            Method method = null;
            // The `this` sentinel means the lookup has not run yet. After it runs, a null result
            // is cached too, so a missing method is never searched for again.
            if (obj != this) {
                method = (Method) obj;
            } else {
                Method method2 = null;
                try {
                    // Hidden static accessor on Thread for the platform's pre-handler.
                    Method method3 = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", (Class[]) null);
                    // A non-public or non-static method is ignored, since it is invoked with no
                    // receiver.
                    if (Modifier.isPublic(method3.getModifiers()) && Modifier.isStatic(method3.getModifiers())) {
                        method2 = method3;
                    }
                } catch (Throwable th) {
                }
                if (method2 != null) {
                    method = method2;
                }
                this._preHandler = method;
            }
            if (method != null) {
                thread = method.invoke(null, (Object[]) null);
            } else {
                thread = null;
            }
            // If there is no pre-handler, or it is not an UncaughtExceptionHandler, nothing is
            // reported.
            Thread.UncaughtExceptionHandler handler = thread instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) thread : null;
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
