/*
 * Shows the result of a finished reading or listening test. The score comes from the answer map
 * passed in the intent, and the elapsed time from the total and remaining times. From here the
 * user can go home, review the answers in CorrectAnswerActivity or start the other test type. An
 * ad is shown when the package is free and has ads enabled.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.Answer;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.model.TestPackage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class ResultActivity extends AppCompatActivity {
    private TextView circleResult;
    private TextView score;
    private TextView totalQuestionText;
    private TextView totalPoint;
    private TextView correctAnswerText;
    private TextView remainingTime;
    FloatingActionButton goHomeButton;
    private Button correctAnswerButton;
    private Button startTestButton;
    int totalQuestion;
    long remainTime;
    long usedTime;
    long totalTime;
    private int correctCount;
    private boolean isReadingTest = false;

    /**
     * Uses integer division, so 7 correct out of 20 questions gives 700 / 20 = 35, shown as "35",
     * "35%" and "35/100". The fraction shows correct over answered entries, not over all
     * questions: with 15 answers it reads "7/15". totalQuestions must be nonzero.
     */
    private void showResult(int correct, int answered, int totalQuestions) {
        int percentage = correct * 100 / totalQuestions;
        circleResult.setText("" + percentage);
        totalQuestionText.setText("" + totalQuestions);
        score.setText(percentage + "%");
        correctAnswerText.setText(correct + "/" + answered);
        totalPoint.setText(percentage + "/100");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        goHomeButton = (FloatingActionButton) findViewById(R.id.go_home);
        correctAnswerButton = (Button) findViewById(R.id.correct_answer_button);
        startTestButton = (Button) findViewById(R.id.start_test_button);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        circleResult = (TextView) findViewById(R.id.circle_result);
        score = (TextView) findViewById(R.id.score);
        totalQuestionText = (TextView) findViewById(R.id.totalQuestion);
        correctAnswerText = (TextView) findViewById(R.id.correct_answer);
        totalPoint = (TextView) findViewById(R.id.totalPoint);
        remainingTime = (TextView) findViewById(R.id.remaining_time);

        final TestPackage question = getIntent().getParcelableExtra("question");
        final StudyPackage freePackage = getIntent().getParcelableExtra("free");
        // Missing extras default to 1, so a missing totalQuestion still gives a nonzero divisor.
        // The used time is the total minus the remainder, for example 40 - 12 = 28, shown as "28
        // min / 40 min".
        remainTime = getIntent().getLongExtra("remainTime", 1);
        totalQuestion = getIntent().getIntExtra("totalQuestion", 1);
        totalTime = getIntent().getLongExtra("totalTime", 1);
        isReadingTest = getIntent().getBooleanExtra("isReadingTest", false);
        usedTime = totalTime - remainTime;

        AdView adView = (AdView)findViewById(R.id.adView);
        EPSApplication app = (EPSApplication) getApplication();
        AdRequest adRequest = app.buildAdRequest();
        if(freePackage.getIsFree()!= 0 && freePackage.getAdStatus() == 1) {
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }

        // Counts the entries whose getCorrect() is 1. correctCount starts at 0 and is only
        // increased here, so each instance counts once.
        final HashMap<Integer, Answer> answers = (HashMap<Integer, Answer>) getIntent().getSerializableExtra("map");
        for (int key : answers.keySet()) {
            if (answers.get(key).getCorrect() == 1) {
                correctCount++;
            }
        }

        showResult(correctCount, answers.size(), totalQuestion);

        remainingTime.setText(usedTime + " min / " + totalTime + " min");

        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPSApplication app = (EPSApplication) getApplication();
                app.logContentEvent("result_activity_go_home", "Go Home button clciked");
                Intent goHomeIntent = new Intent(ResultActivity.this, MainActivity.class);
                startActivity(goHomeIntent);
                finish();
            }
        });

        correctAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPSApplication app = (EPSApplication) getApplication();
                app.logContentEvent("result_activity_check_correct_answer", "Check Answer Button clicked");
                Intent correctAnswerIntent = new Intent(ResultActivity.this, CorrectAnswerActivity.class);
                correctAnswerIntent.putExtra("map", answers);
                // Forwards the answer map, the question read again from the launching intent, the
                // mode flag and the package under "freepack".
                correctAnswerIntent.putExtra("question", (Parcelable) getIntent().getParcelableExtra("question"));
                correctAnswerIntent.putExtra("isReadingTest", isReadingTest);
                correctAnswerIntent.putExtra("freepack", freePackage);
                startActivity(correctAnswerIntent);
            }
        });

        // The button offers the opposite of the test just taken, and the title names the test just
        // taken.
        if (isReadingTest) {
            startTestButton.setText("Start Listening Test");
            getSupportActionBar().setTitle("Reading Test:" + question.getTitle() + " Result");
        } else {
            startTestButton.setText("Start Reading Test");
            getSupportActionBar().setTitle("Listening Test:" + question.getTitle() + " Result");
        }

        // Launches QuestionTestActivity with the same question and package. The extras set in the
        // two branches decide the mode the new test opens in, and this screen is not finished.
        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent quizIntent;
                if (isReadingTest) {
                    quizIntent = new Intent(ResultActivity.this, QuestionTestActivity.class);
                    quizIntent.putExtra("question", question);
                    quizIntent.putExtra("package", freePackage);
                    quizIntent.putExtra("isListeningTest", false);
                } else {
                    quizIntent = new Intent(ResultActivity.this, QuestionTestActivity.class);
                    quizIntent.putExtra("question", question);
                    quizIntent.putExtra("package", freePackage);
                    quizIntent.putExtra("isReadingTest", true);
                }
                startActivity(quizIntent);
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
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
