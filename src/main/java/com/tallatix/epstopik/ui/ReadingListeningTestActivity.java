/*
 * Shows the two entry buttons for one test set, first making sure that set's question zip is in
 * the cache and up to date. loadTest asks the application repository for the set, which may answer
 * from a local and a network source. handlePackage then compares checksums and checks the cached
 * file: it either starts DownloadService or wires the Reading and Listening buttons. While a
 * download runs, a local broadcast receiver shows its percent, reloads the set when it reaches 100
 * and shows the no-internet panel when it reports -1. setId and packageInfo come from the
 * launching intent and are shared by every step.
 */
package com.tallatix.epstopik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.SessionStore;
import com.tallatix.epstopik.api.model.UserProfile;
import com.tallatix.epstopik.model.Download;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.model.TestPackage;
import com.tallatix.epstopik.model.User;
import com.tallatix.epstopik.service.DownloadService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ReadingListeningTestActivity extends AppCompatActivity {
    private Button readingButton;
    private Button listeningButton;
    private LinearLayout downloadLayout;
    private LinearLayout readingListeningLayout;
    private ImageView downloadImage;
    private SessionStore userManager;
    TextView downloadPercent;
    ProgressBar downloadProgress;
    StudyPackage packageInfo;
    int setId;
    Button retryButton;
    private LinearLayout noInternetLayout;
    TextView noInternetText;

    /**
     * Passes the chosen mode, question set and package on to QuestionTestActivity, then finishes
     * so that Back from the test does not return to this screen.
     */
    private void startQuestionTest(boolean isReading, TestPackage questionModel, StudyPackage packageModel) {
        Intent questionIntent = new Intent(this, QuestionTestActivity.class);
        questionIntent.putExtra("question", questionModel);
        questionIntent.putExtra("isReadingTest", isReading);
        questionIntent.putExtra("package", packageModel);
        startActivity(questionIntent);
        finish();
    }

    /**
     * Returns the text after the last '/': "a/b/set3.zip" gives "set3.zip", and a string with no
     * '/' comes back unchanged. String.split drops trailing empty strings, so "a/b/" gives "b".
     */
    private String fileNameOf(String url) {
        String[] urlSegments = url.split("/");
        return urlSegments[urlSegments.length - 1];
    }

    /**
     * Hides every panel but the spinner, then subscribes to the repository. The UserProfile query
     * carries the set id in setUserId, the signed-in user's id in setAccessLevel, true in
     * setActive when the package is not free, and the package SKU in setName.
     */
    private void loadTest(int setId) {
        UserProfile query = new UserProfile();
        query.setUserId(setId);
        query.setAccessLevel(getUserSetId());
        query.setActive(packageInfo.getIsFree() == 0);
        query.setName(packageInfo.getSkuId());

        downloadProgress.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        readingListeningLayout.setVisibility(View.GONE);

        EPSApplication application = (EPSApplication) getApplication();
        // The listener's two fields keep the local result so that a later network result or
        // network error can be compared with it.
        application.getRepository().<TestPackage>execute(query).subscribe(new ResultSource.ResultListener<TestPackage>() {
            String oldChecksum = null;
            TestPackage localqModel = null;

            @Override
            public void onError(ApiResponse<TestPackage> response, Throwable error, DataSource byDataSource) {
                error.printStackTrace();
                // When the network fails after a local copy has arrived, the local checksum is
                // passed as both old and new. handlePackage then downloads only if the zip file is
                // missing from the cache.
                if (byDataSource == DataSource.NETWORK && localqModel != null) {
                    handlePackage(localqModel, oldChecksum, localqModel.getChecksum());
                } else {
                    downloadProgress.setVisibility(View.GONE);
                    if (!readingListeningLayout.isShown()) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(final TestPackage qModel, DataSource bySource) {
                noInternetLayout.setVisibility(View.GONE);
                // A local result is only remembered, not shown. If a network result arrives before
                // any local one, oldChecksum is still null, so handlePackage sees a mismatch and
                // starts a download.
                if (bySource == DataSource.LOCAL) {
                    localqModel = qModel;
                    oldChecksum = qModel.getChecksum();
                } else {
                    handlePackage(qModel, oldChecksum, qModel.getChecksum());
                }
            }
        });
    }

    /**
     * Listens on the app-local broadcast bus for "progressDownload"; onDestroy unregisters the
     * same receiver instance.
     */
    private void registerDownloadReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("progressDownload");
        broadcastManager.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Shows the percent of the progress entry keyed by this setId, or 0% when there is none.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the label on every broadcast, so a broadcast whose map lacks this setId
            // leaves it at 0%.
            downloadPercent.setText("0%");
            if (intent.getAction().equals("progressDownload")) {
                Download download = intent.getParcelableExtra("download");
                HashMap<Integer, Integer> hashProgress = download.getProgressHashMap();
                if (hashProgress != null) {
                    for (Map.Entry<Integer, Integer> e : hashProgress.entrySet()) {
                        Integer key = e.getKey();
                        Integer value = e.getValue();
                        if (key == setId) {
                            downloadPercent.setText(value + "%");
                            break;
                        } else {
                            downloadPercent.setText("0%");
                        }
                    }
                }

                // This check reads the download's overall progress rather than the map entry for
                // this set. At 100 it calls loadTest again, which now finds the cached file and
                // shows the buttons if the checksums agree.
                if (download.getProgress() == 100) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    loadTest(setId);
                }

                if (download.getProgress() == -1) {
                    // failed
                    downloadLayout.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Makes part of the no-internet message a tappable, underlined link that opens the system
     * Wi-Fi picker.
     */
    private void showNoInternetMessage() {
        String noInternetString = getString(R.string.download_no_internet);
        SpannableString spannableString = new SpannableString(noInternetString);
        ClickableSpan wifiClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // The link covers a fixed character range of the message
        spannableString.setSpan(wifiClickableSpan, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noInternetText.setText(spannableString);
        noInternetText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses the external cache directory when it exists and falls back to the internal cache
     * otherwise. The same file name therefore resolves to a different path depending on whether
     * external storage is available.
     */
    public File getCacheFile(String fileName) {
        File cacheDir = getApplication().getExternalCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = getApplication().getCacheDir();
        }
        return new File(cacheDir, fileName);
    }

    /**
     * newChecksum must be non-null, because equals is called on it; oldChecksum may be null, and
     * null always counts as a mismatch.
     */
    public void handlePackage(final TestPackage finalQuestionInfo, String oldChecksum, String newChecksum) {
        File localQuestion = getCacheFile(fileNameOf(finalQuestionInfo.getZipPath()));
        if (!newChecksum.equals(oldChecksum) || !localQuestion.exists()) {
            downloadProgress.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            readingListeningLayout.setVisibility(View.GONE);
            // Deletes the stale zip before the service is started for this package under the
            // "Data" extra.
            localQuestion.delete();
            Intent downloadIntent = new Intent(getBaseContext(), DownloadService.class);
            downloadIntent.putExtra("Data", finalQuestionInfo);
            startService(downloadIntent);
        } else {
            downloadProgress.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            readingListeningLayout.setVisibility(View.VISIBLE);
            readingButton.setEnabled(true);
            listeningButton.setEnabled(true);
            // Both listeners capture finalQuestionInfo, so a later call to handlePackage replaces
            // them with listeners for the newer package.
            readingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EPSApplication app = (EPSApplication) getApplication();
                    app.logItemEvent("home_packages_set_reading_test", "Reading Test Button Clicked", setId);
                    startQuestionTest(true, finalQuestionInfo, packageInfo);
                }
            });

            listeningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EPSApplication app = (EPSApplication) getApplication();
                    app.logItemEvent("home_packages_set_listening_test", "Listening Test Button Clicked", setId);
                    startQuestionTest(false, finalQuestionInfo, packageInfo);
                }
            });
        }
    }

    /**
     * Returns 0 when the session has no user. getSession() itself must be non-null here.
     */
    public int getUserSetId() {
        User user = userManager.getSession().getUser();
        if (user != null) {
            return user.getId();
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_listening_test);

        String setTitle = getIntent().getStringExtra("setTitle");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(setTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Kept for getUserSetId, which loadTest calls while it builds its query.
        userManager = ((EPSApplication) getApplication()).getLocalStore();

        readingButton = (Button) findViewById(R.id.reading_button);
        listeningButton = (Button) findViewById(R.id.listening_button);
        downloadImage = (ImageView) findViewById(R.id.download_package);
        downloadLayout = (LinearLayout) findViewById(R.id.downloadLayout);
        readingListeningLayout = (LinearLayout) findViewById(R.id.readingListeningLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.download);
        downloadPercent = (TextView) findViewById(R.id.downloadPercent);
        retryButton = (Button) findViewById(R.id.retryButton);
        noInternetLayout = (LinearLayout) findViewById(R.id.noInternetLayout);
        noInternetText = (TextView) findViewById(R.id.no_internet_no_cellular);
        // All views and packageInfo must be set before loadTest runs below, because it reads
        // packageInfo and changes these views' visibility.
        downloadProgress.setVisibility(View.VISIBLE);

        setId = getIntent().getIntExtra("setId", 0);
        packageInfo = getIntent().getParcelableExtra("packages");
        getIntent().getStringExtra("setTitle");

        loadTest(setId);
        registerDownloadReceiver();
        showNoInternetMessage();

        AdView adView = (AdView) findViewById(R.id.readingListeningAdView);
        EPSApplication app = (EPSApplication) getApplication();
        AdRequest adRequest = app.buildAdRequest();
        // The ad loads only for a package whose isFree flag is nonzero and whose adStatus is 1.
        if (packageInfo.getIsFree() != 0 && packageInfo.getAdStatus() == 1) {
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole check again, starting with the spinner.
                loadTest(setId);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow behaves like the Back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }
}
