/*
 * Runs a timed reading or listening test on a TestPackage taken from the intent, with audio
 * streamed from the cached zip named in its zip path. Two AudioStreamServer instances are started
 * on that file with the package's pass as key: one is handed to QuestionPagerAdapter, and the
 * other serves mp3 entries that EMAudioPlayer loads by URL. The adapter drives the screen through
 * ViewCallback: each question shown resets the Next button and loads its audio, and each answer is
 * stored by position and re-enables Next. A CountDownTimer created in onResume and cancelled in
 * onPause keeps remainingTime current. Time-up or Finish sends the answers and times to
 * ResultActivity.
 */
package com.tallatix.epstopik.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.adapter.QuestionPagerAdapter;
import com.tallatix.epstopik.api.AudioStreamServer;
import com.tallatix.epstopik.api.ViewCallback;
import com.tallatix.epstopik.model.Answer;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.model.TestPackage;
import com.tallatix.epstopik.service.NetworkChangeReceiver;
import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class QuestionTestActivity extends AppCompatActivity {

    private QuestionPagerAdapter pagerAdapter;
    public TextView questionNumberView;
    private ViewPager questionPager;
    private TestPackage questionSet;
    private StudyPackage testPackage;
    private boolean isReadingTest = false;
    /**
     * This default is replaced in onCreate; afterwards onTick keeps it current, so a pause and
     * resume continue from the time left.
     */
    private long remainingTime = 10000L;
    private long totalTime = 10000L;
    private int totalQuestions;
    private Handler handler = new Handler();
    private AudioStreamServer questionMedia;
    private AudioStreamServer audioMedia;
    private EMAudioPlayer audioPlayer;
    /**
     * Keyed by pager position, so answering the same question again replaces the earlier answer.
     */
    private HashMap<Integer, Answer> answers = new HashMap<>();
    private AlertDialog timeUpDialog;
    /**
     * Stops onTimeUp from stacking a second dialog while one is already showing.
     */
    private boolean timeUpShown = false;
    private TextView timeView;
    private CountDownTimer timer;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Keeps the receiver from being registered twice and lets onDestroy unregister only when it
     * was registered.
     */
    private boolean receiverRegistered = false;
    private AlertDialog retryDialog;
    /**
     * Written by the network listener and read in onPrepared to decide whether freshly prepared
     * audio starts or stays paused.
     */
    boolean canPlay = true;
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_test);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        audioPlayer = new EMAudioPlayer(this);

        questionNumberView = (TextView) findViewById(R.id.question_number);
        timeView = (TextView) findViewById(R.id.time_counter);
        final Button nextButton = (Button) findViewById(R.id.btn_next);
        questionPager = (ViewPager) findViewById(R.id.question_viewpager);

        questionSet = getIntent().getParcelableExtra("question");
        isReadingTest = getIntent().getBooleanExtra("isReadingTest", false);
        testPackage = getIntent().getParcelableExtra("package");

        // Only the last path segment of the zip path is used as the cache file name; for example,
        // "a/b/set.zip" resolves to "set.zip" in the cache directory.
        File file = getCacheFile(getFileName(questionSet.getZipPath()));

        networkReceiver = new NetworkChangeReceiver();

        // Both branches start the servers the same way; they differ only in which duration and
        // which question list they use.
        if (isReadingTest) {
            questionMedia = openMedia(file, questionSet.getPass());
            audioMedia = createMedia(file, questionSet.getPass());
            // Multiplying by 1000 gives the milliseconds that CountDownTimer expects; for example,
            // 60 becomes 60000.
            remainingTime = questionSet.getReadingTestDuration() * 1000;
            totalTime = questionSet.getReadingTestDuration() * 1000;
            totalQuestions = questionSet.getReadingTest().size();

            getSupportActionBar().setTitle("Reading Test: " + questionSet.getTitle());
            pagerAdapter = new QuestionPagerAdapter(questionSet.getReadingTest(),
                    handler, questionMedia);

        } else {
            questionMedia = openMedia(file, questionSet.getPass());
            audioMedia = createMedia(file, questionSet.getPass());
            remainingTime = questionSet.getListeningTestDuration() * 1000;
            totalTime = questionSet.getListeningTestDuration() * 1000;
            totalQuestions = questionSet.getListeningTest().size();

            getSupportActionBar().setTitle("Listening Test: " + questionSet.getTitle());
            pagerAdapter = new QuestionPagerAdapter(questionSet.getListeningTest(),
                    handler, questionMedia);

        }

        pagerAdapter.setListener(new ViewCallback() {
            @Override
            public void onSeekBarStarted(final SeekBar seekbar) {
                // The seek bar is synced only while audio plays, so a paused player leaves the bar
                // unchanged.
                if (!audioPlayer.isPlaying()) {
                    return;
                }
                seekbar.setMax((int) audioPlayer.getDuration());
                seekbar.setProgress((int) audioPlayer.getCurrentPosition());
            }

            @Override
            public void onTextChanged(int position, String audioSource) {

                audioPlayer.setVolume(1.0f, 1.0f);

                // Connectivity is watched only for packages whose free flag is 1.
                if (testPackage.getIsFree() == 1) {
                    // A one-element array lets the listener keep a mutable count of disconnects
                    // since the last reconnect; only the first disconnect builds a dialog.
                    final int[] counter = {0};
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    if (!receiverRegistered) {
                        registerReceiver(networkReceiver, filter);
                    }
                    receiverRegistered = true;

                    // Each question shown installs a new listener with a fresh counter, replacing
                    // the previous one.
                    networkReceiver.setListener(new NetworkChangeReceiver.ConnectivityListener() {
                        @Override
                        public void onNetworkConnected() {
                            canPlay = true;
                            // Playback resumes only if a retry dialog was ever created. Resetting
                            // the counter lets the next disconnect show the dialog again.
                            if (retryDialog != null) {
                                counter[0] = 0;
                                retryDialog.dismiss();
                                audioPlayer.seekTo(audioPlayer.getCurrentPosition());
                                audioPlayer.start();
                                pagerAdapter.setPlaying(true, false);
                            }
                        }

                        @Override
                        public void onNetworkDisconnected() {
                            canPlay = false;
                            counter[0]++;
                            if (counter[0] == 1) {
                                if (audioPlayer.isPlaying()) {
                                    audioPlayer.pause();
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionTestActivity.this);
                                retryDialog = builder.setTitle("Internet not available")
                                        .setMessage("Please connect to internet to resume the test.")
                                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Retry opens the system settings without closing
                                                // the dialog; the dialog is dismissed only when
                                                // onNetworkConnected fires.
                                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                            }
                                        })
                                        .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        }).show();
                                retryDialog.setCancelable(false);
                            }
                        }
                    });
                }

                // Positions are zero-based, so position 0 of a 20-question test displays "1/20".
                questionNumberView.setText((position + 1) + "/" + totalQuestions);
                // Next stays disabled until onItemChanged reports an answer for this question.
                nextButton.setEnabled(false);
                nextButton.setBackgroundColor(Color.GRAY);

                // Only sources ending in ".mp3" are loaded; any other value leaves the player in
                // the reset state the Next button put it in.
                if (audioSource != null && audioSource.endsWith(".mp3")) {
                    // The mp3 is requested from the audio server with its name as a query
                    // parameter, appended to the server's base URL.
                    String fullUrl = audioMedia.getUrl() + "?name=" + audioSource;
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(
                            Uri.parse(fullUrl),
                            new DefaultDataSourceFactory(getApplicationContext(),
                                    Util.getUserAgent(getApplicationContext(), "MyApp")),
                            new DefaultExtractorsFactory(),
                            null,
                            null);
                    audioPlayer.setDataSource(null, new com.google.android.exoplayer2.source.g(mediaSource));
                    // Preparation runs asynchronously and ends in the OnPreparedListener below,
                    // which decides whether playback starts.
                    audioPlayer.prepareAsync();
                }
            }

            @Override
            public void onViewToggled(View v, boolean muted) {
                if (muted) {
                    audioPlayer.setVolume(0.0f, 0.0f);
                } else {
                    audioPlayer.setVolume(1.0f, 1.0f);
                }
            }

            @Override
            public void onFocusChanged(View v, boolean hascursor) {
                if (hascursor) {
                    audioPlayer.start();
                } else {
                    audioPlayer.pause();
                }
            }

            @Override
            public void onItemChanged(int position, Answer mAnswer) {
                answers.put(position, mAnswer);
                nextButton.setEnabled(true);
                nextButton.setBackgroundColor(getResources().getColor(R.color.btn_color));
            }
        });
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // When canPlay is false the network is down, so prepared audio stays paused and
                // the adapter is told it is not playing.
                if (canPlay) {
                    audioPlayer.start();
                    pagerAdapter.setPlaying(true, false);
                } else {
                    audioPlayer.pause();
                    pagerAdapter.setPlaying(false, false);
                }
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinding before pausing means the next start replays the clip from the
                // beginning.
                audioPlayer.seekTo(0L);
                audioPlayer.pause();
                pagerAdapter.setPlaying(false, false);
            }
        });
        audioPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                e.printStackTrace();
                // The exception is only printed, and false is returned to the player.
                return false;
            }
        });

        questionPager.setAdapter(pagerAdapter);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped and reset before paging, so the next question's audio is
                // prepared on a clean player.
                audioPlayer.stopPlayback();
                audioPlayer.reset();
                // The index is the current item plus one. With 20 questions, moving from item 17
                // gives 18 and the label "Next"; moving from item 18 gives 19, which equals
                // totalQuestions - 1, so the label becomes "Finish".
                int newIndx = getItemIndex(1);
                if (newIndx <= totalQuestions) {
                    if (newIndx == totalQuestions - 1) {
                        nextButton.setText("Finish");
                    } else {
                        nextButton.setText("Next");
                    }

                    questionPager.setCurrentItem(newIndx);
                }

                // Once the label reads "Finish", this listener is replaced, so the following tap
                // opens the results instead of paging.
                if (nextButton.getText().equals("Finish")) {
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((EPSApplication)getApplication()).logContentEvent("eps_test_finish_button", "EPS Test Finish button clicked ");
                            goToResults();
                        }
                    });
                }
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ((EPSApplication)getApplication()).buildAdRequest();
        // The banner uses the same free-flag and ad-status check as goToResults, which uses it to
        // decide whether the interstitial is shown.
        if (testPackage.getIsFree() != 0 && testPackage.getAdStatus() == 1) {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }

        // The interstitial is loaded here with the same request but shown only from goToResults.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
        interstitialAd.loadAd(adRequest);

        audioMedia.setSeekable(true);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any runnables still queued on the handler that was shared with the pager adapter.
        handler.removeCallbacksAndMessages(null);

        audioPlayer.stopPlayback();
        audioPlayer.release();

        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }

        // Both stream servers started in onCreate are stopped here.
        questionMedia.stop();
        audioMedia.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            showExitDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is created in onResume, so it exists by the time onPause runs.
        timer.cancel();
        if (audioPlayer.isPlaying()) {
            pagerAdapter.setPlaying(false, false);
            audioPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new timer from the saved remainingTime, so paused time is not
        // counted.
        startTimer();
    }

    /**
     * Identical to openMedia. A failed start is only printed, and the server object is returned
     * whether or not it started.
     */
    private AudioStreamServer createMedia(File file, String key) {
        AudioStreamServer mediaServer = new AudioStreamServer(file, key);
        try {
            mediaServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaServer;
    }

    private AudioStreamServer openMedia(File file, String key) {
        AudioStreamServer mediaServer = new AudioStreamServer(file, key);
        try {
            mediaServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaServer;
    }

    /**
     * The seconds part is the total seconds minus whole minutes; for example, 125000 ms gives 2
     * minutes and 125 - 120 = 5 seconds, shown as "02:05".
     */
    private String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    private int getItemIndex(int number) {
        return questionPager.getCurrentItem() + number;
    }

    private void startTimer() {
        // Ticks every second from the current remainingTime; each tick updates the label and the
        // stored time left.
        timer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText("" + formatTime(millisUntilFinished));
                remainingTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onTimeUp();
            }
        }.start();
    }

    private void onTimeUp() {
        // Audio is stopped on every expiry, even when the dialog is already showing.
        if (audioPlayer != null) audioPlayer.stopPlayback();

        if (timeUpShown) return;
        timeUpShown = true;
        timeUpDialog = new AlertDialog.Builder(this)
                .setTitle("Time is up.")
                .setMessage("Your time for this test is up. Please confirm to go to results.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        timeUpShown = false;
                        ((EPSApplication)getApplication()).logContentEvent("time_up", "EPS Test time ups.");
                        goToResults();
                    }
                }).show();
        timeUpDialog.setCancelable(false);
    }

    private void goToResults() {
        Intent intent = new Intent(QuestionTestActivity.this, ResultActivity.class);
        intent.putExtra("map", answers);
        // Integer division reports whole minutes; for example, 125000 ms left is sent as 2.
        intent.putExtra("remainTime", remainingTime / 60000);
        intent.putExtra("totalQuestion", totalQuestions);
        intent.putExtra("totalTime", totalTime / 60000);
        intent.putExtra("question", questionSet);
        intent.putExtra("isReadingTest", isReadingTest);
        intent.putExtra("free", testPackage);

        startActivity(intent);
        // This screen finishes right after starting the results, and the interstitial, if loaded,
        // is shown afterwards for eligible packages.
        finish();

        if (testPackage.getIsFree() != 0 && testPackage.getAdStatus() == 1) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    private void showExitDialog() {
        // Audio is paused before the dialog opens; choosing "No" does not restart it.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            pagerAdapter.setPlaying(false, false);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Preferably an empty handler
                    }
                })
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
        alertDialog.setCancelable(false);
        // getButton is called after show(), once the dialog's buttons have been created.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_color));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_color));
    }

    private String getFileName(String extension) {
        String[] split = extension.split("/");

        return split[split.length - 1];
    }

    public File getCacheFile(String filename) {
        // The external cache is used when it exists; otherwise the internal cache directory holds
        // the file.
        File dir = getApplication().getExternalCacheDir();
        if (dir != null && dir.exists()) {
            return new File(dir, filename);
        }

        dir = getApplication().getCacheDir();
        return new File(dir, filename);
    }
}
