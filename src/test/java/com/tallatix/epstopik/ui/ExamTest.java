/*
 * Drives the exam screens under Robolectric: taking a reading test to its result, running out of
 * time, playing and pausing listening audio, the result screen's counts and buttons, and the
 * answer review. Each test fetches set 1 of the free package and caches its archive before
 * starting a screen, since the screens read questions and audio from that cache. Audio is served
 * by the screen's own stream server, whose address the media shadow must learn before playback,
 * and main-looper tasks are run step by step so that self-reposting progress tasks cannot hang the
 * test.
 */
package com.tallatix.epstopik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.api.AudioStreamServer;
import com.tallatix.epstopik.model.Answer;
import com.tallatix.epstopik.model.TestPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** A reading test of the free package's first set, its result and the review of its answers. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends ServerTestBase {

    /**
     * Starts the reading test of the first set and waits until the first question's choices exist,
     * since they appear only after the screen has loaded the question.
     */
    private static QuestionTestActivity startReadingTest() throws Exception {
        TestPackage set = fetchSet(1);
        cacheZip(set);
        Intent intent = new Intent(app(), QuestionTestActivity.class)
                .putExtra("question", set)
                .putExtra("isReadingTest", true)
                .putExtra("package", freePackage());
        QuestionTestActivity test = Robolectric.buildActivity(QuestionTestActivity.class, intent).setup().get();
        // 1012 is the id of a choice view on the first question.
        waitFor(() -> test.findViewById(1012) != null);
        return test;
    }

    /** Answers the shown question with the choice of that id, then presses the button below. */
    private static void answerAndGoOn(QuestionTestActivity test, int choiceId) {
        waitFor(() -> test.findViewById(choiceId) != null);
        Button next = test.findViewById(R.id.btn_next);
        // The button stays disabled until a choice is made, so this also checks that rule on every
        // page.
        assertFalse(next.isEnabled());
        test.findViewById(choiceId).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        // Idling runs the page change that the click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers all three questions and checks the result screen: 2 of 3 right shows 66%, so the
     * percentage is truncated, not rounded to 67.
     */
    @Test
    public void answeredTestFinishesWithItsScore() throws Exception {
        QuestionTestActivity test = startReadingTest();
        assertEquals("1/3", test.questionNumberView.getText().toString());

        answerAndGoOn(test, 1012);
        answerAndGoOn(test, 1022);
        // On the last question the button reads Finish instead of leading to another page.
        assertEquals("Finish", ((Button) test.findViewById(R.id.btn_next)).getText().toString());
        answerAndGoOn(test, 1031);

        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, ((HashMap<?, ?>) result.getSerializableExtra("map")).size());
        // The result intent carries the test's total time of 25.
        assertEquals(25L, result.getLongExtra("totalTime", 0));
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("66%", ((TextView) shown.findViewById(R.id.score)).getText().toString());
        assertEquals("2/3", ((TextView) shown.findViewById(R.id.correct_answer)).getText().toString());
    }

    /**
     * Makes one answer, then lets the clock run out; advancing the looper by 1500 seconds brings
     * up the time-up dialog.
     */
    @Test
    public void timeUpLeadsToTheResult() throws Exception {
        QuestionTestActivity test = startReadingTest();
        test.findViewById(1012).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1500));
        AlertDialog timeUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // With the time used up, remainTime is 0 and only the one answer given is in the map.
        assertEquals(0L, result.getLongExtra("remainTime", -1));
        assertEquals(1, ((HashMap<?, ?>) result.getSerializableExtra("map")).size());
        assertTrue(test.isFinishing());
    }

    /** Runs the main looper's tasks one at a time: while audio plays, the page's progress task reposts itself at once. */
    private static void runTasksUntil(BooleanSupplier condition) {
        // The 100000 cap ends the loop so that a condition never met fails the assertion below
        // rather than looping forever.
        for (int i = 0; i < 100000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The latest MediaPlayer the screen created, captured by the shadow's create listener.
     */
    private static MediaPlayer player;

    /**
     * Creates the screen and makes its first listening page's stream known to the media shadow.
     * The stream's port is only known once the screen is created, so its server is read by
     * reflection.
     */
    private static <T extends Activity> ActivityController<T> createWithStream(Class<T> screen, Intent intent, String server) throws Exception {
        // The listener is set before the screen is created so that it catches the player the
        // screen builds.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        // Only create is run here; the stream has to be registered before start, when the page
        // begins playing.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        Field field = screen.getDeclaredField(server);
        field.setAccessible(true);
        String stream = ((AudioStreamServer) field.get(controller.get())).getUrl() + "?name=l1.mp3";
        // MediaInfo of 3000 and 100 gives the stream a 3000 ms duration and a 100 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(stream)), new ShadowMediaPlayer.MediaInfo(3000, 100));
        return controller;
    }

    /**
     * Plays the first listening page's audio until it ends and checks that the play icon returns
     * and the player stops.
     */
    @Test
    public void listeningAudioStopsAtItsEnd() throws Exception {
        TestPackage set = fetchSet(1);
        cacheZip(set);
        // No isReadingTest extra is given, so the screen opens in listening mode.
        Intent intent = new Intent(app(), QuestionTestActivity.class)
                .putExtra("question", set)
                .putExtra("package", freePackage());
        QuestionTestActivity test = createWithStream(QuestionTestActivity.class, intent, "audioMedia")
                .start().postCreate(null).resume().visible().get();
        ImageView playIcon = test.findViewById(R.id.play_audio);

        runTasksUntil(() -> player.isPlaying());
        assertEquals(R.drawable.ic_pause_circle_outline, shadowOf(playIcon.getDrawable()).getCreatedFromResId());
        // Three seconds equals the 3000 ms duration registered for the stream, so playback reaches
        // its end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The icon flips back to play when completion is handled.
        runTasksUntil(() -> shadowOf(playIcon.getDrawable()).getCreatedFromResId() == R.drawable.ic_play_circle_outline);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    /** The listening review of the free package's first set, shown with its first page's stream. */
    private static ActivityController<CorrectAnswerActivity> listeningReview() throws Exception {
        // The empty answer map means the review shows no given answers.
        TestPackage set = fetchSet(1);
        cacheZip(set);
        Intent intent = new Intent(app(), CorrectAnswerActivity.class)
                .putExtra("question", set)
                .putExtra("map", new HashMap<Integer, Answer>())
                .putExtra("freepack", freePackage());
        // The review screen keeps its stream server in audioCache rather than audioMedia.
        return createWithStream(CorrectAnswerActivity.class, intent, "audioCache").start().postCreate(null).resume().visible();
    }

    @Test
    public void reviewAudioPausesWhenTheScreenIsLeft() throws Exception {
        ActivityController<CorrectAnswerActivity> review = listeningReview();

        runTasksUntil(() -> player.isPlaying());
        // Moving the screen to paused must stop the player it started.
        review.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void reviewAudioWaitsWhileTheConnectionIsLost() throws Exception {
        listeningReview();
        // Idling starts the page's audio preparation, which the 100 ms delay keeps in the
        // preparing state.
        shadowOf(Looper.getMainLooper()).idle();

        // The connection drops while the page's audio is still being prepared.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected before the broadcast, so the screen finds no
        // connection whichever it checks.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Losing the connection shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // One second passes the 100 ms preparation delay, so preparation completes while the
        // dialog is still up.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        runTasksUntil(() -> shadowOf(player).getState() != ShadowMediaPlayer.State.PREPARING);
        // Once prepared, the player still does not start while the connection is lost.
        assertFalse(player.isPlaying());
    }

    /**
     * Opens the result screen of a reading test with fixed times: 10 remaining of 25 total, and 4
     * questions.
     */
    private static ResultActivity result(TestPackage set, HashMap<Integer, Answer> answers) {
        Intent intent = new Intent(app(), ResultActivity.class)
                .putExtra("map", answers)
                .putExtra("remainTime", 10L)
                .putExtra("totalQuestion", 4)
                .putExtra("totalTime", 25L)
                .putExtra("question", set)
                .putExtra("isReadingTest", true)
                .putExtra("free", freePackage());
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Checks the result screen's figures, then that its start button leads to the listening test
     * of the same set and its home button to the home screen.
     */
    @Test
    public void resultCountsUnansweredAsWrongAndLeadsOn() throws Exception {
        TestPackage set = fetchSet(1);
        HashMap<Integer, Answer> answers = new HashMap<>();
        answers.put(101, new Answer(1, 1012, 1));
        answers.put(102, new Answer(0, 1021, 1));
        answers.put(103, new Answer(1, 1032, 0));
        ResultActivity result = result(set, answers);

        // Two right of four questions, one of them unanswered.
        assertEquals("50", ((TextView) result.findViewById(R.id.circle_result)).getText().toString());
        assertEquals("2/3", ((TextView) result.findViewById(R.id.correct_answer)).getText().toString());
        assertEquals("50/100", ((TextView) result.findViewById(R.id.totalPoint)).getText().toString());
        // The time shown is total minus remaining: 25 - 10 = 15 minutes.
        assertEquals("15 min / 25 min", ((TextView) result.findViewById(R.id.remaining_time)).getText().toString());

        result.findViewById(R.id.start_test_button).performClick();
        Intent other = shadowOf(result).getNextStartedActivity();
        assertEquals(QuestionTestActivity.class.getName(), other.getComponent().getClassName());
        // The next test is started without reading mode, so the listening part follows the reading
        // part.
        assertFalse(other.getBooleanExtra("isReadingTest", false));
        assertEquals(1, ((TestPackage) other.getParcelableExtra("question")).getId());

        result.findViewById(R.id.go_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    /** The review page whose title is the given one. */
    private static RadioGroup choices(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // contentEquals compares the title with the shown CharSequence without converting it
            // to a String.
            if (title.contentEquals(((TextView) page.findViewById(R.id.title)).getText())) {
                return page.findViewById(R.id.multipleChoice);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static RadioButton choice(RadioGroup choices, int index) {
        // Each choice's id equals its position, and findViewById on a view matches the view
        // itself, so this returns the child at that index.
        return choices.getChildAt(index).findViewById(index);
    }

    /**
     * Opens the review from a result with two recorded answers and checks each page's colors: the
     * given choice stays checked, the right one is tinted, and choices cannot be changed.
     */
    @Test
    public void reviewMarksTheRightChoiceAndTheGivenOne() throws Exception {
        TestPackage set = fetchSet(1);
        cacheZip(set);
        HashMap<Integer, Answer> answers = new HashMap<>();
        answers.put(101, new Answer(0, 1011, 0));
        answers.put(102, new Answer(0, 1021, 1));
        ResultActivity result = result(set, answers);
        result.findViewById(R.id.correct_answer_button).performClick();
        CorrectAnswerActivity review = Robolectric.buildActivity(CorrectAnswerActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        ViewPager pager = review.findViewById(R.id.question_viewpager);
        // The right choice is drawn in tint_color and a wrong given choice in colorPrimary.
        int right = app().getResources().getColor(R.color.tint_color);
        int wrong = app().getResources().getColor(R.color.colorPrimary);

        // Choices are added after the page is built, so the test waits for all four.
        waitFor(() -> choices(pager, "읽기 1").getChildCount() == 4);
        RadioGroup first = choices(pager, "읽기 1");
        assertTrue(choice(first, 0).isChecked());
        // The given choice 0 is checked and drawn as wrong.
        assertEquals(wrong, choice(first, 0).getCurrentTextColor());
        assertEquals(right, choice(first, 1).getCurrentTextColor());
        assertFalse(choice(first, 1).isChecked());
        // The right choice 1 is not checked and is disabled, so the review cannot be answered.
        assertFalse(choice(first, 1).isEnabled());

        review.findViewById(R.id.btn_next).performClick();
        waitFor(() -> choices(pager, "읽기 2").getChildCount() == 4);
        RadioGroup second = choices(pager, "읽기 2");
        assertTrue(choice(second, 0).isChecked());
        // On the second page the given choice 0 is also the right one, so it is checked and
        // tinted.
        assertEquals(right, choice(second, 0).getCurrentTextColor());

        // Back on the first page, which the pager kept, its choices are shown once.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 4, not 8, shows that returning to the page does not add its choices again.
        assertEquals(4, choices(pager, "읽기 1").getChildCount());
    }
}
