/*
 * Shows one result item's subject, country, type and year from the launching intent, loads that
 * item's detail through the application's repository, and lists the attached PDF files. Tapping a
 * file first goes through the storage permission helper. It then either opens a copy already saved
 * on disk, or enqueues the file with the system DownloadManager and opens it when the matching
 * completion broadcast arrives. The downloadingResults list is shared between the click handler
 * and each completion receiver, so a file is not enqueued again while its download is running. A
 * search form forwards the typed application number and name with the item's id to
 * EPSResultActivity.
 */
package com.tallatix.epstopik.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.adapter.DownloadListAdapter;
import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.PermissionHelper;
import com.tallatix.epstopik.api.RequestExecutor;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.model.ResultCode;
import com.tallatix.epstopik.model.PDFFile;
import com.tallatix.epstopik.model.ResultListDetail;
import com.tallatix.epstopik.model.ResultListItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadResultDetailsActivity extends AppCompatActivity {

    /**
     * Created and loaded at the end of onCreate; the search button shows it only when isLoaded
     * reports true, so a click before the ad is ready just skips it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Files whose download has been enqueued and whose completion broadcast has not yet been
     * handled; contains and remove match entries through PDFFile.equals.
     */
    List<PDFFile> downloadingResults = new ArrayList<>();

    public View progressBar;
    public RecyclerView recyclerView;
    public DownloadListAdapter adapter;
    public TextView emptyView;
    /**
     * One helper for WRITE_EXTERNAL_STORAGE serves every row. Each item click replaces its
     * listener, so a grant result is routed to the most recently tapped file.
     */
    public PermissionHelper permissionHelper;

    /**
     * Hands the file to any app that accepts application/pdf, through a chooser;
     * FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack. If no activity can take the
     * intent, a dialog asks the user to install a PDF viewer, and its OK button only dismisses it.
     */
    private void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent i = Intent.createChooser(intent, "Open File");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.view_result)
                    .setMessage(R.string.install_pdf_viewer)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_result_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.empty);
        permissionHelper = new PermissionHelper(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list does not take scroll gestures away from an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts empty and is filled in onSuccess once the detail request returns.
        adapter = new DownloadListAdapter(new ArrayList<PDFFile>());
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DownloadListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final PDFFile pdfFile) {
                // The listener is set before checkPermission, so whichever outcome the helper
                // reports refers to this file; a denial does nothing.
                permissionHelper.setListener(new PermissionHelper.PermissionListener() {
                    @Override
                    public void onGranted() {
                        downloadPdf(pdfFile);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                permissionHelper.checkPermission(DownloadResultDetailsActivity.this);
            }

            // Returns at once for a file already in flight. The local name is the last path
            // segment of the full URL: apiUrl plus "/files/r1.pdf" gives "r1.pdf", saved in a
            // subfolder of the public Downloads directory. An existing file of that name is opened
            // rather than downloaded again, so two paths ending in the same name share one local
            // copy.
            final void downloadPdf(final PDFFile pdfFile) {
                if (downloadingResults.contains(pdfFile)) {
                    return;
                }

                String url = EPSApplication.apiUrl + pdfFile.getFilePath();
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Woori");
                // mkdirs returns false when the folder already exists; its result is ignored and
                // the code goes on either way.
                direct.mkdirs();

                final File targetFile = new File(direct, fileName);
                if (targetFile.exists()) {
                    openPdf(targetFile);
                    return;
                }

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The DownloadManager writes straight to targetFile, the same file the existence
                // check above and openPdf use.
                request.setDestinationUri(Uri.fromFile(targetFile));
                // Visibility of the download Notification
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Start download
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The id returned here is captured by the receiver below, which uses it to pick
                // out this download's completion.
                final long downloadId = downloadManager.enqueue(request);

                // The file is added only after enqueue returns, so the contains check at the top
                // blocks repeat taps until the completion broadcast is handled.
                downloadingResults.add(pdfFile);

                // One receiver is registered per download, and every completion broadcast reaches
                // every registered receiver, so each one compares ids first. For its own id it
                // reads the row's status, then opens the file and shows a toast only on
                // STATUS_SUCCESSFUL. It then clears the in-flight entry and unregisters itself
                // whether or not the download succeeded.
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            long completedId = intent.getLongExtra(
                                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                            // Ignore completions of other downloads
                            if (completedId != downloadId) {
                                return;
                            }
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);
                            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            Cursor cursor = manager.query(query);
                            // If the query returns no row, nothing is opened, but the cleanup
                            // below still runs.
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor
                                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                                    openPdf(targetFile);
                                    Toast.makeText(DownloadResultDetailsActivity.this, "Result downloaded!", Toast.LENGTH_LONG).show();
                                }
                            }
                            // Failed downloads are removed as well, so a later tap enqueues the
                            // file again.
                            downloadingResults.remove(pdfFile);
                            cursor.close();
                            unregisterReceiver(this);
                        }
                    }
                };
                // Registered on the activity. The receiver captures pdfFile, targetFile and
                // downloadId as finals, which is why those locals are final.
                registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                Toast.makeText(DownloadResultDetailsActivity.this, "Downloading result..", Toast.LENGTH_LONG).show();
            }
        });

        // The launching intent must carry a ResultListItem under "ResultItem". Its id keys both
        // the detail request and the search below.
        final ResultListItem item = getIntent().getParcelableExtra("ResultItem");
        String country = getIntent().getStringExtra("Country");

        TextView subject = (TextView) findViewById(R.id.subject);
        TextView countryTextView = (TextView) findViewById(R.id.country);
        TextView type = (TextView) findViewById(R.id.type);
        TextView year = (TextView) findViewById(R.id.year);

        subject.setText(item.getSubject());
        countryTextView.setText("• " + country);
        type.setText("• " + item.getType());
        year.setText("• " + item.getYear());

        RequestExecutor repository = ((EPSApplication) getApplication()).getRepository();
        // The request is a ResultCode holding the item's id. The listener's type argument fixes
        // the generic execute result as ResultListDetail.
        ResultCode resultCode = new ResultCode();
        resultCode.setCode(item.getItemId());
        repository.<ResultListDetail>execute(resultCode)
                .subscribe(new ResultSource.ResultListener<ResultListDetail>() {
                    @Override
                    public void onError(ApiResponse<ResultListDetail> response, Throwable throwable,
                                        DataSource dataSource) {
                        // On failure the response's message replaces the empty-view text and the
                        // spinner is hidden; the content section stays hidden.
                        emptyView.setText(response.getMessage());
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(ResultListDetail resultListDetail, DataSource dataSource) {
                        // Clearing first means a second onSuccess replaces the list instead of
                        // appending to it.
                        adapter.clearFiles();
                        adapter.addFiles(resultListDetail.getFiles());

                        progressBar.setVisibility(View.GONE);
                        TextView emptyPdf = (TextView) findViewById(R.id.empty_pdf);
                        emptyPdf.setVisibility(View.GONE);
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                        // The content section is revealed either way. With no files, the PDF
                        // heading is hidden and a placeholder is shown in its place.
                        if (adapter.isEmpty()) {
                            emptyPdf.setText("No PDF Result found.");
                            emptyPdf.setVisibility(View.VISIBLE);

                            findViewById(R.id.pdf_title).setVisibility(View.GONE);
                        }
                    }
                });

        final EditText applicationNoField = (EditText) findViewById(R.id.application_no);
        final EditText nameField = (EditText) findViewById(R.id.name);
        Button searchButton = (Button) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is sent as typed, without checks. These extra keys must match the
                // ones EPSResultActivity reads in its onCreate.
                Intent intent = new Intent(DownloadResultDetailsActivity.this, EPSResultActivity.class);
                intent.putExtra("ApplicationNo", applicationNoField.getText().toString());
                intent.putExtra("Name", nameField.getText().toString());
                intent.putExtra("SubjectId", item.getItemId());
                startActivity(intent);

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adview);

        // The same request object feeds both the banner and the interstitial.
        AdRequest adRequest = ((EPSApplication) this.getApplication())
                .buildAdRequest();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as back; the event still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the helper call the listener set by the latest item click.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
