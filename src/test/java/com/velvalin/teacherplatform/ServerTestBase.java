package com.velvalin.teacherplatform;

import com.velvalin.teacherplatform.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that reach the backend: starts the stand-in server (stubs/server) once per JVM and
 * points the JVM's HTTP proxy at it, so every request of the app, whatever its host, is answered there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() throws IOException {
        String port = String.valueOf(StandInServer.start());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** Runs the main looper until done holds: the server answers on a background thread, the app's callbacks come on the main looper. */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
