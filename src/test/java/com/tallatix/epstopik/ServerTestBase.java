/*
 * Shared base for tests that run the app against a local test API server. The server starts once
 * per test class, before any test's application exists, and stops after the class. dropSingletons
 * runs after every test so the next application starts clean. The helpers build on each other:
 * waitFor drives the main looper until a condition holds, deliveries uses it to collect repository
 * results, and fetchSet and freePackage read single results from deliveries.
 */
package com.tallatix.epstopik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.tallatix.epstopik.api.ValueHolder;
import com.tallatix.epstopik.api.model.ItemList;
import com.tallatix.epstopik.api.model.UserProfile;
import com.tallatix.epstopik.model.StudyPackage;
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
        // Passing null as the target sets the static field, since no instance is needed.
        field.set(null, null);
    }

    protected static EPSApplication app() {
        return (EPSApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // 1000 rounds with a 10 ms sleep give about ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idling first lets replies already posted to the main thread run before the condition
            // is tested.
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

    /**
     * Executes the request through the app's repository until it has delivered the given number
     * of results; returns each one's source and data in turn. An error fails the test.
     */
    protected static List<Object> deliveries(ValueHolder request, int count) {
        List<Object> delivered = new ArrayList<>();
        app().getRepository().execute(request).subscribe(new ResultSource.ResultListener<Object>() {
            @Override
            public void onSuccess(Object data, DataSource source) {
                // Source goes in before data, so the data of result n sits at index 2n + 1; index
                // 1 holds the first result's data.
                delivered.add(source);
                delivered.add(data);
            }

            @Override
            public void onError(ApiResponse<Object> response, Throwable t, DataSource source) {
                throw new AssertionError(response != null ? response.getMessage() : t.getMessage(), t);
            }
        });
        // Waits for two entries per result; with count 2 it returns once four entries are in.
        waitFor(() -> delivered.size() == 2 * count);
        return delivered;
    }

    /** A free package's set, as the set screen fetches it. */
    protected static TestPackage fetchSet(int setId) {
        UserProfile query = new UserProfile();
        query.setUserId(setId);
        return (TestPackage) deliveries(query, 1).get(1);
    }

    /** The free package, as the home screen gets it. */
    protected static StudyPackage freePackage() {
        // Takes the first package of the first delivered list, whichever source delivered it
        // first.
        return ((List<StudyPackage>) deliveries(new ItemList(), 1).get(1)).get(0);
    }

    /** A row of the list as its adapter builds and binds it (the screen may lay out only some). */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly bypasses layout, so rows the RecyclerView has not
        // laid out can still be checked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Puts the set's zip where the app keeps it after a download. */
    protected static File cacheZip(TestPackage set) throws IOException {
        String path = set.getZipPath();
        // Names the file after the last path segment; for a zip path ending in /a.zip, the file is
        // a.zip in the external cache directory.
        File file = new File(app().getExternalCacheDir(), path.substring(path.lastIndexOf('/') + 1));
        try (InputStream in = new URL(server.getUrl() + path).openStream()) {
            // REPLACE_EXISTING lets repeated runs overwrite a zip left by an earlier test.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
