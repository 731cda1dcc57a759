/*
 * Drives the practice-set screen (ReadingListeningTestActivity) through downloading its set zip.
 * setScreen opens the screen for a package and set id. runRequestedDownload waits for the
 * DownloadService start the screen asks for, then runs that service by hand, since Robolectric
 * only records started services. The tests check four things. A finished download shows the
 * reading and listening panel. An unchanged checksum reuses the stored zip, while server.changeSet
 * forces a new download. A destroyed screen ignores progress broadcasts. Failures show the retry
 * panel.
 */
package com.tallatix.epstopik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.model.Download;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.model.TestPackage;
import com.tallatix.epstopik.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SetDownloadTest extends ServerTestBase {

    /**
     * Returns the controller rather than the activity, so a test can drive the rest of the
     * lifecycle, as aClosedScreenNoLongerFollowsDownloads does.
     */
    static ActivityController<ReadingListeningTestActivity> setScreen(StudyPackage studyPackage, int setId) {
        Intent intent = new Intent(app(), ReadingListeningTestActivity.class)
                .putExtra("setId", setId)
                .putExtra("packages", studyPackage)
                .putExtra("setTitle", "Set " + setId);
        return Robolectric.buildActivity(ReadingListeningTestActivity.class, intent).setup();
    }

    static ReadingListeningTestActivity openSet(StudyPackage studyPackage, int setId) {
        return setScreen(studyPackage, setId).get();
    }

    /** Runs the download the screen asked for, as the system would start the service. */
    static void runRequestedDownload() {
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // create() and then startCommand(0, 1) run onCreate and onStartCommand on the captured
        // intent, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
    }

    private static boolean shown(ReadingListeningTestActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void downloadCompletesAndEnablesBothTests() {
        ReadingListeningTestActivity screen = openSet(freePackage(), 1);
        // The download panel shows first, before the service has run.
        waitFor(() -> shown(screen, R.id.downloadLayout));

        runRequestedDownload();
        waitFor(() -> shown(screen, R.id.readingListeningLayout));

        assertFalse(shown(screen, R.id.downloadLayout));
        assertTrue(screen.findViewById(R.id.listening_button).isEnabled());
        // The zip is kept in the external cache as set-<id>.zip, and a later open of the same set
        // relies on it to skip the download.
        assertTrue(new File(app().getExternalCacheDir(), "set-1.zip").exists());
        screen.findViewById(R.id.reading_button).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionTestActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("isReadingTest", false));
        // The reading button passes the set's TestPackage as the "question" extra, here with id 1.
        assertEquals(1, ((TestPackage) test.getParcelableExtra("question")).getId());
    }

    @Test
    public void changedChecksumDownloadsAgain() {
        StudyPackage free = freePackage();
        ReadingListeningTestActivity first = openSet(free, 1);
        runRequestedDownload();
        waitFor(() -> shown(first, R.id.readingListeningLayout));

        // The same checksum: the stored zip is used.
        ReadingListeningTestActivity same = openSet(free, 1);
        waitFor(() -> shown(same, R.id.readingListeningLayout));
        // No service start means the stored zip was used as it is.
        assertEquals(null, shadowOf(app()).peekNextStartedService());

        // Rebuilding set 1 on the server gives it a new checksum, so the stored zip is expected to
        // be deleted and fetched again.
        server.changeSet(1);
        ReadingListeningTestActivity changed = openSet(free, 1);
        waitFor(() -> shown(changed, R.id.downloadLayout));
        assertFalse(new File(app().getExternalCacheDir(), "set-1.zip").exists());
        runRequestedDownload();
        waitFor(() -> shown(changed, R.id.readingListeningLayout));
    }

    @Test
    public void aClosedScreenNoLongerFollowsDownloads() {
        ActivityController<ReadingListeningTestActivity> closed = setScreen(freePackage(), 1);
        waitFor(() -> shown(closed.get(), R.id.downloadLayout));
        // After pause, stop and destroy, the progress broadcast below, for a Download with
        // progress -1, must not bring up the no-internet panel.
        closed.pause().stop().destroy();

        Download failed = new Download();
        failed.setProgress(-1);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("progressDownload").putExtra("download", failed));
        // Local broadcasts are delivered on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(closed.get(), R.id.noInternetLayout));
    }

    @Test
    public void failedDownloadShowsTheRetryPanel() throws Exception {
        ReadingListeningTestActivity screen = openSet(freePackage(), 2);
        waitFor(() -> shown(screen, R.id.downloadLayout));

        String apiUrl = EPSApplication.apiUrl;
        // Binding a ServerSocket to port 0 gets a free port. Closing it at once leaves a port
        // where nothing listens, so the download's connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            EPSApplication.apiUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // The finally block restores apiUrl even when the wait fails, so later steps and tests
        // still reach the test server.
        try {
            runRequestedDownload();
            waitFor(() -> shown(screen, R.id.noInternetLayout));
        } finally {
            EPSApplication.apiUrl = apiUrl;
        }
        assertFalse(shown(screen, R.id.downloadLayout));

        // A server without the zip answers 404, which fails the same way.
        screen.findViewById(R.id.retryButton).performClick();
        EPSApplication.apiUrl = apiUrl + "files/";
        try {
            runRequestedDownload();
            waitFor(() -> shown(screen, R.id.noInternetLayout));
        } finally {
            EPSApplication.apiUrl = apiUrl;
        }

        // The last retry, with the real base URL, must succeed, so neither failure leaves the
        // screen unable to download.
        screen.findViewById(R.id.retryButton).performClick();
        runRequestedDownload();
        waitFor(() -> shown(screen, R.id.readingListeningLayout));
    }
}
