/*
 * Shows a finished reading or listening test one question per page in a ViewPager, so the user can
 * review the correct answers while each question's audio plays through an ExoMedia player.
 * onCreate reads the test package, answer map and free-pack flags from the Intent. It opens two
 * AudioStreamServer instances over the same cached zip: one is handed to the pager adapter, the
 * other supplies the URLs the player streams from. Adapter callbacks load and prepare a page's
 * mp3, and the shared autoPlay flag decides whether prepared audio starts; playback state is
 * mirrored into the adapter through setPlaying. For free packages a connectivity receiver pauses
 * audio and shows a retry dialog while offline, and onDestroy releases the player, stops both
 * servers and unregisters the receiver.
 */
package com.tallatix.epstopik.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class CorrectAnswerActivity extends AppCompatActivity {

    /**
     * One player reused for every question: the Next button resets it before the next page sets a
     * new source, and onDestroy releases it.
     */
    private EMAudioPlayer player;
    /**
     * Both servers read the same cached zip with the package pass; questionCache is given to the
     * pager adapter, while audioCache provides the base URL for mp3 playback and is made seekable
     * at the end of onCreate.
     */
    private AudioStreamServer audioCache,questionCache;
    private boolean isReadingTest=false;
    public TextView timeCounterView,questionNumberView,questionTextView,remainTextView;
    private QuestionPagerAdapter questionAdapter;
    /**
     * Size of the reading or listening list chosen in onCreate, used for the "position/total"
     * label and to decide when Next becomes Finish.
     */
    private int questionCount;
    /**
     * Passed to the adapter and cleared in onDestroy so queued callbacks do not run after the
     * activity is gone.
     */
    private Handler handler = new Handler();
    private ViewPager viewPager;
    private InterstitialAd interstitialAd;
    /**
     * getIsFree and getAdStatus on this package decide whether ads are shown and whether
     * connectivity is watched.
     */
    private StudyPackage freePack;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Keeps registerReceiver to one call however many pages report text, and tells onDestroy
     * whether there is anything to unregister.
     */
    private boolean receiverRegistered = false;
    /**
     * Kept so a reconnect can dismiss the offline dialog and resume audio.
     */
    private AlertDialog retryDialog;
    /**
     * Read by the prepared listener: true starts newly prepared audio, false leaves it paused;
     * cleared while offline and set again on reconnect.
     */
    boolean autoPlay = true;
    /**
     * Builds a server over the file with the package pass. An IOException from start() is only
     * printed, so a server instance is always returned whether or not it opened.
     */
    private AudioStreamServer openDownloadCacheQuietly(File file, String pass) {
        AudioStreamServer server = new AudioStreamServer(file, pass);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return server;
    }
    /**
     * Same construction as openDownloadCacheQuietly: a start failure is printed and the server
     * object is still returned.
     */
    private AudioStreamServer openDownloadCache(File file, String pass) {
        AudioStreamServer server = new AudioStreamServer(file, pass);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return server;
    }
    /**
     * Uses the app's external cache directory and falls back to the internal cache when that is
     * null or absent; the returned file itself is not checked for existence.
     */
    public File getCacheFile(String filename) {
        File dir = getApplication().getExternalCacheDir();
        if (dir == null || !dir.exists()) {
            // use fallback if no external cache available or mounted
            dir = getApplication().getCacheDir();
        }
        return new File(dir, filename);
    }
    /**
     * Returns the text after the last '/', e.g. "packs/test1.zip" gives "test1.zip"; a path
     * without a slash comes back unchanged.
     */
    private String fileNameFromPath(String path) {
        String[] tmp = path.split("/");
        return tmp[tmp.length -1];
    }
    /**
     * Page index delta steps from the current page; it is not clamped to the page count, so
     * callers check the range.
     */
    private int nextIndex(int delta) {
        return viewPager.getCurrentItem() + delta;
    }
    /**
     * Called only from the Finish button; for free packages whose ad status is 1 it also shows the
     * interstitial, if one has loaded.
     */
    private void closeActivity(){
        finish();
        if (player.isPlaying())
        {
            player.pause();
        }
        if(freePack.getIsFree() != 0) {
            if (freePack.getAdStatus() == 1) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }
    /**
     * Pauses audio and clears the adapter's playing flag before asking; choosing No leaves
     * playback paused, and Yes finishes the activity.
     */
    private void confirmExit(){
        if (player.isPlaying())
        {
            player.pause();
            questionAdapter.setPlaying(false);
        }

        AlertDialog dialog = new AlertDialog.Builder(CorrectAnswerActivity.this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_review_message)
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        }).show();
        // The buttons only exist after show(), so colouring them and disabling cancel must come
        // after the dialog is shown.
        dialog.setCancelable(false);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.dialog_color));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.dialog_color));
    }
    /**
     * Back and the toolbar Up button both go through the same exit confirmation.
     */
    @Override
    public void onBackPressed(){
        confirmExit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_test);

        player = new EMAudioPlayer(CorrectAnswerActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        networkReceiver = new NetworkChangeReceiver();

        timeCounterView = (TextView) findViewById(R.id.time_counter);
        remainTextView = (TextView) findViewById(R.id.remainText);
        questionNumberView = (TextView) findViewById(R.id.question_number);
        questionTextView = (TextView) findViewById(R.id.question_text);

        timeCounterView.setVisibility(View.GONE);
        remainTextView.setVisibility(View.GONE);

        // The "question" and "freepack" extras are used without null checks below, so the
        // launching Intent must supply them.
        isReadingTest = getIntent().getBooleanExtra("isReadingTest",false);
        freePack = getIntent().getParcelableExtra("freepack");
        viewPager = (ViewPager) findViewById(R.id.question_viewpager);
        HashMap answerMap = (HashMap) getIntent().getSerializableExtra("map");

        TestPackage testPack = getIntent().getParcelableExtra("question");

        // One AdRequest serves both the interstitial here and the banner loaded at the end of
        // onCreate.
        AdRequest adRequest = ((EPSApplication) getApplication()).buildAdRequest();
        interstitialAd = new InterstitialAd(CorrectAnswerActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id)); // initialize the interstitial ad unit
        interstitialAd.loadAd(adRequest); // load an interstitial ad

        // The zip is located in the cache by the last segment of the package's zip path.
        File file = getCacheFile(fileNameFromPath(testPack.getZipPath()));
        questionCache = openDownloadCache(file,testPack.getPass());
        audioCache = openDownloadCacheQuietly(file,testPack.getPass());
        final Button btnNext  = (Button) findViewById(R.id.btn_next);
        // Reading versus listening picks the question list, the title prefix and questionCount.
        if (isReadingTest) {
            questionCount = testPack.getReadingTest().size();
            getSupportActionBar().setTitle("Reading: "+testPack.getTitle()+" Correct Answer");
            questionAdapter = new QuestionPagerAdapter(testPack.getReadingTest(), getApplicationContext(), handler, answerMap, questionCache);
        }
        else {
            questionCount = testPack.getListeningTest().size();
            getSupportActionBar().setTitle("Listening: "+testPack.getTitle()+" Correct Answer");
            questionAdapter = new QuestionPagerAdapter(testPack.getListeningTest(), getApplicationContext(), handler, answerMap, questionCache);
        }
        questionAdapter.setCallback(new ViewCallback() {
            @Override
            public void onTextChanged(int position, String text) {
                player.setVolume(1.0F, 1.0F);
                if (freePack.getIsFree() == 1) {
                    // One-element array so the anonymous listener can change the count; it is
                    // created anew on each call, so the count restarts whenever a page replaces
                    // the listener.
                    final int[] i = {0};
                    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    if (!receiverRegistered) {
                        registerReceiver(networkReceiver, filter);
                    }
                    // Set outside the check, so later pages skip registration but still replace
                    // the listener below.
                    receiverRegistered = true;
                    networkReceiver.setListener(new NetworkChangeReceiver.ConnectivityListener() {

                        @Override
                        public void onNetworkConnected() {
                            autoPlay = true;
                            // Playback resumes only if an offline dialog was created; seeking to
                            // the current position and then starting continues from where the
                            // pause left off.
                            if (retryDialog != null) {
                                i[0] = 0;
                                retryDialog.dismiss();
                                player.seekTo(player.getCurrentPosition());
                                player.start();
                                questionAdapter.setPlaying(true);
                            }
                        }

                        @Override
                        public void onNetworkDisconnected() {
                            autoPlay = false;
                            if (player.isPlaying()) {
                                player.pause();
                            }

                            // Counts disconnect events so only the first one builds the dialog;
                            // the count returns to 0 on reconnect.
                            i[0]++;
                            if (i[0] == 1) {
                                AlertDialog.Builder exitBuilder = new AlertDialog.Builder(
                                        CorrectAnswerActivity.this);
                                retryDialog = exitBuilder
                                        .setTitle(
                                                "Internet not available")
                                        .setMessage(
                                                "Please connect to internet to resume the test.")
                                        .setPositiveButton("Retry",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface arg0,
                                                            int arg1) {
                                                        // Retry opens the system settings screen; the
                                                        // non-cancelable dialog stays up until a reconnect
                                                        // dismisses it.
                                                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                                    }
                                                })
                                        .setNegativeButton("Quit",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface arg0,
                                                            int arg1) {
                                                        finish();
                                                    }
                                                }).show();

                                retryDialog.setCancelable(false);
                            }
                        }
                    });
                }
                questionNumberView.setText((position+1) + "/" + questionCount);
                btnNext.setBackgroundColor(getResources().getColor(R.color.btn_color));
                // Null or non-mp3 text leaves the player's current source untouched.
                if (text != null && text.endsWith(".mp3")) {
                    String url = audioCache.getUrl() + "?name=" + text;
                    Uri uri = Uri.parse(url);

                    ExtractorMediaSource media = new ExtractorMediaSource(uri,
                            new DefaultDataSourceFactory(CorrectAnswerActivity.this.getApplicationContext(), Util.getUserAgent(getApplicationContext(), "MyApp")),
                            new DefaultExtractorsFactory(), null, null);
                    player.setDataSource(null, new com.google.android.exoplayer2.source.g(media));
                    player.prepareAsync();
                }
            }

            @Override
            public void onSeekBarStarted(SeekBar seekBar) {
                // The seek bar is synced only while audio plays, with duration and position in
                // milliseconds narrowed to int.
                if (player.isPlaying()) {
                    seekBar.setMax((int) player.getDuration());
                    seekBar.setProgress((int) player.getCurrentPosition());
                }
            }

            @Override
            public void onViewToggled(View view, boolean selected) {
                // Selecting the view mutes the audio instead of pausing it, so the position keeps
                // advancing.
                if (selected) player.setVolume(0.0F, 0.0F);
                else player.setVolume(1.0F, 1.0F);
            }

            @Override
            public void onItemChanged(int position, Answer answer){
            }

            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                if (hasFocus) player.start();
                else player.pause();
            }


        });
        // Prepared audio follows autoPlay, and the adapter's playing flag is kept in step with the
        // player.
        this.player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                if(autoPlay) {
                    player.start();
                    questionAdapter.setPlaying(true);
                }
                else{
                    player.pause();
                    questionAdapter.setPlaying(false);
                }
            }
        });
        this.player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinding to 0 before pausing makes the next start replay the question from the
                // beginning.
                player.seekTo(0L);
                player.pause();
                questionAdapter.setPlaying(false);
            }
        });
        viewPager.setAdapter(questionAdapter);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping and resetting here lets the next page's onTextChanged install a fresh
                // source on the same player.
                player.stopPlayback();
                player.reset();
                int val = nextIndex(1);
                if (val <= questionCount) {
                    // With 10 questions, moving from index 8 gives val 9, which is the last index,
                    // so the label becomes Finish.
                    if (val == questionCount-1){
                        btnNext.setText("Finish");
                    }else{
                        btnNext.setText("Next");
                    }
                    viewPager.setCurrentItem(val);
                }
                // Once the label reads Finish the click listener is replaced, so the next tap
                // closes the activity instead of paging.
                if("Finish".contentEquals(btnNext.getText())){
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeActivity();
                        }
                    });
                }
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner loads only for free packages, while the interstitial also needs ad status 1.
        if(freePack.getIsFree() != 0) {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
        audioCache.setSeekable(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the Up button.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks are dropped before the player is released and both servers stopped, so
        // none of them run against released objects.
        handler.removeCallbacksAndMessages(null);
        player.stopPlayback();
        player.release();
        questionCache.stop();
        audioCache.stop();
        if(receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemiItem) {
        if (itemiItem.getItemId() == android.R.id.home) {
            confirmExit();
        }

        return super.onOptionsItemSelected(itemiItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears the adapter flag; nothing restarts audio on resume, so the user has to
        // start it again.
        if(player != null && player.isPlaying()) {
            questionAdapter.setPlaying(false);
            player.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
