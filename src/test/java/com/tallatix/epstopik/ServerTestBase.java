package com.tallatix.epstopik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.model.UserProfile;
import com.tallatix.epstopik.model.TestPackage;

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

    /**
     * Each new application sets Picasso's singleton in its onCreate, and the local broadcast
     * manager keeps the first application and the receivers of every earlier test's screens.
     */
    @After
    public void dropSingletons() throws ReflectiveOperationException {
        clearStatic(Picasso.class, "singleton");
        clearStatic(LocalBroadcastManager.class, "mInstance");
    }

    private static void clearStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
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

    /** Fetches a free package's set through the app's repository, as the set screen does. */
    protected static TestPackage fetchSet(int setId) {
        UserProfile query = new UserProfile();
        query.setUserId(setId);
        List<TestPackage> found = new ArrayList<>();
        app().getRepository().<TestPackage>execute(query).subscribe(new ResultSource.ResultListener<TestPackage>() {
            @Override
            public void onSuccess(TestPackage data, DataSource source) {
                found.add(data);
            }

            @Override
            public void onError(ApiResponse<TestPackage> response, Throwable t, DataSource source) {
                throw new AssertionError(response.getMessage(), t);
            }
        });
        waitFor(() -> !found.isEmpty());
        return found.get(0);
    }

    /** Puts the set's zip where the app keeps it after a download. */
    protected static File cacheZip(TestPackage set) throws IOException {
        String path = set.getZipPath();
        File file = new File(app().getExternalCacheDir(), path.substring(path.lastIndexOf('/') + 1));
        try (InputStream in = new URL(server.getUrl() + path).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
