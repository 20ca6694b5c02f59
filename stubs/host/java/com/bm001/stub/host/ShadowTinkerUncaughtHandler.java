package com.bm001.stub.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the platform's uncaught-exception handler below Tinker's: on a device an
 * uncaught exception ends the app through it; the JVM has none (Tinker then throws a
 * NullPointerException instead), so here the exception itself reaches the test or the start.
 */
@Implements(className = "com.tencent.tinker.loader.TinkerUncaughtHandler")
public class ShadowTinkerUncaughtHandler {

    @Implementation
    protected void uncaughtException(Thread thread, Throwable ex) {
        throw ex instanceof RuntimeException ? (RuntimeException) ex : new IllegalStateException(ex);
    }
}
