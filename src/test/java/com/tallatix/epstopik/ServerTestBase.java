package com.tallatix.epstopik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API stand-in for a test class and points the app at it before the application is
 * created. Robolectric makes a new application for every test in one JVM, which the process-wide
 * state of two libraries does not expect; both are set here as on a device.
 */
public abstract class ServerTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Retrofit answers on the main thread only on the platform it knows by this VM name.
        System.setProperty("java.vm.name", "Dalvik");
        server = new ApiServer(0);
        server.start();
        EPSApplication.apiUrl = server.getUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each new application sets Picasso's singleton in its onCreate. */
    @After
    public void dropPicassoSingleton() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    protected static EPSApplication app() {
        return (EPSApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("Timed out waiting");
    }
}
