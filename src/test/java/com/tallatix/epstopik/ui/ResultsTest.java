/*
 * Drives the exam-result screens against the test server that ServerTestBase supplies. These are
 * the filter screen (DownloadResultActivity), the details screen with its PDF files
 * (DownloadResultDetailsActivity) and the record search (EPSResultActivity). Lists fill in after
 * setup returns, so each check polls with waitFor until the expected view state appears. The
 * intent one screen starts is captured through Robolectric's shadow and passed to buildActivity to
 * open the next screen. The tests thus follow the user's path from filters to details to records,
 * plus opening and downloading result PDFs.
 */
package com.tallatix.epstopik.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.model.Country;
import com.tallatix.epstopik.model.ResultListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends ServerTestBase {

    /**
     * Looks the TextView up under any view, so the same helper works for a list row and for a
     * whole window.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void filtersListResultsAndAResultOpensItsDetails() {
        DownloadResultActivity filters = Robolectric.buildActivity(DownloadResultActivity.class).setup().get();
        // The filter row is expected to stay hidden until its choices have loaded.
        waitFor(() -> filters.findViewById(R.id.filters).getVisibility() == View.VISIBLE);
        Spinner country = filters.findViewById(R.id.country);
        Spinner type = filters.findViewById(R.id.type);
        Spinner year = filters.findViewById(R.id.year);
        // Each spinner holds a prompt entry at position 0, so a count of 3 means two real
        // countries and two real exam types.
        assertEquals(3, country.getCount());
        assertEquals("Country", ((Country) country.getItemAtPosition(0)).getName());
        assertEquals("Vietnam", ((Country) country.getItemAtPosition(2)).getName());
        assertEquals(3, type.getCount());
        assertEquals("Examination Type", type.getItemAtPosition(0));
        assertEquals("PBT", type.getItemAtPosition(2));
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year spinner holds the "Year" prompt and then the years newest first, ending at
        // 2017. That is thisYear - 2017 + 1 years plus the prompt, which gives thisYear - 2016 +
        // 1.
        assertEquals(thisYear - 2016 + 1, year.getCount());
        assertEquals("Year", year.getItemAtPosition(0));
        assertEquals(String.valueOf(thisYear), year.getItemAtPosition(1));
        assertEquals("2017", year.getItemAtPosition(year.getCount() - 1));

        // Choosing a country alone is expected to list four results. Narrowing by type and year
        // below must leave one.
        country.setSelection(1);
        RecyclerView list = filters.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        type.setSelection(2);
        // Position 1 holds the current year and each later position is one year older, so 1 +
        // (thisYear - 2025) is the 2025 entry. When thisYear is 2025 + 2, for example, this gives
        // position 3.
        year.setSelection(1 + thisYear - 2025);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        assertEquals("EPS-TOPIK 2025 Nepal PBT (Agriculture)", text(first, R.id.subject));
        assertEquals("• Nepal", text(first, R.id.country));
        first.performClick();

        // The clicked row starts the details screen and passes the country name as the "Country"
        // extra. That intent is reused below to build the details screen as the system would.
        Intent details = shadowOf(filters).getNextStartedActivity();
        assertEquals(DownloadResultDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Nepal", details.getStringExtra("Country"));

        DownloadResultDetailsActivity screen = Robolectric.buildActivity(DownloadResultDetailsActivity.class, details).setup().get();
        RecyclerView files = screen.findViewById(R.id.list);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        View page = screen.getWindow().getDecorView();
        assertEquals("EPS-TOPIK 2025 Nepal PBT (Agriculture)", text(page, R.id.subject));
        assertEquals("• Nepal", text(page, R.id.country));
        assertEquals("• PBT", text(page, R.id.type));
        assertEquals("• 2025", text(page, R.id.year));
        assertEquals("2025-nepal-pbt", text(row(files, 0), R.id.name));
    }

    /**
     * Opens the details screen for subject id 1, with the item parsed from JSON by Gson. It
     * returns only once both file rows are listed, so callers can click row 0 or row 1 at once.
     */
    private static DownloadResultDetailsActivity openDetails() {
        ResultListItem item = new Gson().fromJson("{\"id\": 1, \"country_id\": 1, \"subject\": \"2025 Nepal CBT\", \"type\": \"CBT\", \"year\": \"2025\"}", ResultListItem.class);
        Intent intent = new Intent(app(), DownloadResultDetailsActivity.class).putExtra("ResultItem", item).putExtra("Country", "Nepal");
        DownloadResultDetailsActivity details = Robolectric.buildActivity(DownloadResultDetailsActivity.class, intent).setup().get();
        RecyclerView files = details.findViewById(R.id.list);
        waitFor(() -> files.getAdapter().getItemCount() == 2);
        return details;
    }

    /**
     * Result PDFs are expected in a Woori folder under the public Downloads directory. The
     * stored-file test and the download destination both use this path.
     */
    private static File woori(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Woori"), name);
    }

    /**
     * The screen is expected to start a chooser that wraps the real view intent in EXTRA_INTENT.
     * This unwraps it, checks the PDF MIME type and returns the URI it would open.
     */
    private static Uri openedPdf(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        return view.getData();
    }

    @Test
    public void storedPdfOpensOnceWritingIsGranted() throws Exception {
        DownloadResultDetailsActivity details = openDetails();
        File pdf = woori("2025-nepal-cbt.pdf");
        // Creating the file before the click makes row 0 a PDF that is already stored.
        pdf.getParentFile().mkdirs();
        pdf.createNewFile();

        // The write permission has not been granted yet, so the click asks for it instead of
        // opening the file. The request must name only WRITE_EXTERNAL_STORAGE.
        row(details.findViewById(R.id.list), 0).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(details).getLastRequestedPermission().requestedPermissions);
        // Clears what was started so far, so that openedPdf below sees only what the permission
        // result starts.
        shadowOf(details).clearNextStartedActivities();

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting through the shadow and then calling onRequestPermissionsResult by hand replays
        // what the system does after the dialog. The test passes request code 1.
        details.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Uri.fromFile(pdf), openedPdf(details));
        // A request count of zero shows that the stored file was opened without a new download.
        assertEquals(0, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void missingPdfIsDownloadedAndOpensWhenDone() {
        // The permission is granted up front, so the click goes straight to the download.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadResultDetailsActivity details = openDetails();
        View row = row(details.findViewById(R.id.list), 1);
        row.performClick();
        // The second click on the same row must not enqueue a second download, as the count of 1
        // below shows.
        row.performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        // The source is the server root plus files/results/ and the file name. The destination is
        // the same Woori path that the stored-file check uses.
        assertEquals(Uri.parse(server.getUrl() + "files/results/2025-nepal-cbt-2.pdf"), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(woori("2025-nepal-cbt-2.pdf")), shadowOf(request).getDestination());
        // Nothing may open until the download reports completion.
        assertNull(shadowOf(details).getNextStartedActivity());

        // Marks the one request successful and broadcasts ACTION_DOWNLOAD_COMPLETE with download
        // id 0. Idling the main looper then delivers the broadcast to the screen.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.fromFile(woori("2025-nepal-cbt-2.pdf")), openedPdf(details));
    }

    @Test
    public void searchByApplicationNumberAndNameShowsTheRecord() {
        DownloadResultDetailsActivity details = openDetails();
        ((EditText) details.findViewById(R.id.application_no)).setText("2025-NP-CBT-0003");
        ((EditText) details.findViewById(R.id.name)).setText("hari");
        // The application number and a lower-case partial name go to EPSResultActivity in the
        // intent the search click starts.
        details.findViewById(R.id.search).performClick();
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(EPSResultActivity.class.getName(), search.getComponent().getClassName());

        EPSResultActivity records = Robolectric.buildActivity(EPSResultActivity.class, search).setup().get();
        RecyclerView list = records.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View record = row(list, 0);
        assertEquals("Hari Prasad Sharma", text(record, R.id.name));
        assertEquals("2025-NP-CBT-0003", text(record, R.id.application_id));
        assertEquals("75", text(record, R.id.total));
    }

    private static EPSResultActivity openRecords(String name) {
        // With an empty application number and SubjectId 1, the name is the only filter, and an
        // empty name lists every record of subject 1.
        Intent intent = new Intent(app(), EPSResultActivity.class).putExtra("ApplicationNo", "").putExtra("Name", name).putExtra("SubjectId", 1);
        return Robolectric.buildActivity(EPSResultActivity.class, intent).setup().get();
    }

    private static void scrollToBottom(RecyclerView list) {
        // smoothScrollToPosition only schedules the scroll. Idling the main looper for three
        // seconds of fake time lets it run, so the last row comes into view and the screen can ask
        // for more.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void bottomOfTheListAsksForTheNextPageAndARepeatedPageAddsNothing() {
        RecyclerView list = openRecords("").findViewById(R.id.list);
        // Ten rows make one full first page, and the scroll below brings in the remaining two, for
        // 12.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        scrollToBottom(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Ramila Oli", text(row(list, 11), R.id.name));

        // Past the last page the server sends the last page again; its last record has no remarks yet.
        scrollToBottom(list);
        // With nothing to wait for when the count should not change, this waitFor is made to poll
        // more than 30 times before the count is checked. The counter lives in a one-element array
        // because a lambda cannot assign to a local variable.
        int[] idles = {0};
        waitFor(() -> ++idles[0] > 30);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void noMatchingRecordSaysSo() {
        EPSResultActivity records = openRecords("nobody");
        TextView empty = records.findViewById(R.id.empty);
        // A name that matches no record is expected to show the empty-state text instead of rows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No result found.", empty.getText().toString());
    }
}
