/*
 * Fills a progress bar and percent label at a fixed rate, then opens LoginActivity and closes the
 * splash.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.epstopik.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private Timer timer;
    private ProgressBar progressBar;
    private int progress = 0;
    TextView titleText;
    TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        titleText = (TextView) findViewById(R.id.title);
        progressText = (TextView) findViewById(R.id.tvProgress);
        progressText.setText("");

        timer = new Timer();
        // Ticks every 100 ms with no start delay and adds 2 each time. Labels 0% to 98% appear
        // over 50 ticks, and the 51st tick, about 5 seconds in, sees 100 and moves on to login.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progress < 100) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress) + "%");
                        }
                    });
                    progressBar.setProgress(progress);
                    progress = progress + 2;
                } else {
                    // Cancelling before startActivity stops any further tick from launching a
                    // second login screen.
                    timer.cancel();
                    Intent startIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(startIntent);
                    finish();
                }
            }
        }, 0, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its progress ends opens nothing
        timer.cancel();
    }
}
