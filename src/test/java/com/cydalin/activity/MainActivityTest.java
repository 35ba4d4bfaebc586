/*
 * Runs the workout screen end to end on Robolectric's paused main looper: the start countdown, the
 * timed run through a routine's activities, pause and resume, the back and end dialogs, and the
 * options menu. The static helpers are shared with WorkoutMusicTest. startWorkout goes from home
 * through configuration to the workout, and countDown follows the countdown dialog. runTo and
 * runActivities move the clock forward, while assertShows compares the screen with the routine's
 * activities from ExerciseRoutineTest.sections. Because the app's countdown and ticker run their
 * first step on their own threads, advance joins those threads between looper steps.
 */
package com.cydalin.activity;

import static com.cydalin.activity.ConfigurationActivityTest.openConfiguration;
import static com.cydalin.activity.ConfigurationActivityTest.select;
import static com.cydalin.activity.ConfigurationActivityTest.start;
import static com.cydalin.model.EXERCISE_ROUTINE_TYPE.STRENGTH_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.cydalin.R;
import com.cydalin.model.ExerciseActivity;
import com.cydalin.model.ExerciseRoutineTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void giveMediaInfo() {
        // A device's sound files have a length; Robolectric's player needs one for each source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** The countdowns and the ticker run their first step on a thread of their own. */
    static void awaitAppThreads() throws InterruptedException {
        // Joins every live thread whose class is in the app's package, so this blocks until each
        // one has finished; a thread that never ends would hang the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.cydalin.")) {
                thread.join();
            }
        }
    }

    /**
     * Moves time one second at a time. Each step idles the looper for the second, waits for the
     * app threads those ticks set off, then drains whatever they posted back.
     */
    static void advance(long seconds) throws InterruptedException {
        for (long second = 0; second < seconds; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            awaitAppThreads();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(MainActivity workout, int id) {
        return ((TextView) workout.findViewById(id)).getText().toString();
    }

    static int pixel(MainActivity workout, int difficulty) {
        // Reads the top-left pixel of a drawable resource and uses it as a fingerprint for which
        // difficulty image is shown.
        return BitmapFactory.decodeResource(workout.getResources(), difficulty).getPixel(0, 0);
    }

    static AnimationDrawable wheel(MainActivity workout) {
        return (AnimationDrawable) workout.findViewById(R.id.imgCadence).getBackground();
    }

    /** Follows a countdown dialog from its first message to its end. */
    static void countDown(String message) throws InterruptedException {
        // The countdown's first step runs on an app thread, so it is awaited before the dialog is
        // read.
        awaitAppThreads();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Checks the messages for 5, 4, 3 and 2, one second apart, e.g. "Start in 5" then "Start
        // in 4". After the fourth one-second step the dialog must already be closed; no message
        // for 1 is checked.
        for (int left = 5; left > 1; left--) {
            assertTrue(dialog.isShowing());
            assertEquals(message + " " + left, shadowOf(dialog).getMessage().toString());
            advance(1);
        }
        assertFalse(dialog.isShowing());
    }

    /** Home, a routine choice, the duration at the given position, Start, then the countdown. */
    static ActivityController<MainActivity> startWorkout(int choice, int duration) throws Exception {
        ConfigurationActivity configuration = openConfiguration(choice);
        select(configuration, R.id.durationSpinner, duration);
        // The duration is chosen by spinner position; the tests below use position 0 for 20
        // minutes.
        return startWorkout(start(configuration));
    }

    static ActivityController<MainActivity> startWorkout(Intent intent) throws Exception {
        // setup() runs create, start and resume, which sets off the countdown that the next line
        // follows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        countDown("Start in");
        return controller;
    }

    static void assertShows(MainActivity workout, ExerciseActivity activity) {
        // Compares the RPM text, the difficulty image by its corner pixel, the bike image for
        // standing or sitting, and the turning wheel.
        assertEquals(activity.getRpm().getValue() + " RPM", text(workout, R.id.txtRPM));
        BitmapDrawable difficulty = (BitmapDrawable) workout.findViewById(R.id.imgDifficulty).getBackground();
        assertEquals(pixel(workout, activity.getDifficulty()), difficulty.getBitmap().getPixel(0, 0));
        assertEquals(activity.isOutOfSaddle() ? R.drawable.bike_stand : R.drawable.bike_sit,
                shadowOf(workout.findViewById(R.id.imgBike).getBackground()).getCreatedFromResId());
        AnimationDrawable wheel = wheel(workout);
        assertTrue(wheel.isRunning());
        // The wheel's frames together make one turn. The sum of their durations must equal 60000
        // ms divided by the RPM within 20 ms, e.g. 60 RPM gives a 1000 ms turn.
        int turn = 0;
        for (int frame = 0; frame < wheel.getNumberOfFrames(); frame++) {
            turn += wheel.getDuration(frame);
        }
        assertEquals(60000.0 / activity.getRpm().getValue(), turn, 20);
    }

    /** The activities of the routine that the workout builds, in the order they are meant to run. */
    static List<ExerciseActivity> activities(long minutes, int type) {
        List<ExerciseActivity> activities = new ArrayList<>();
        // Flattens the routine's sections in order, so an index here is the activity's place in
        // the whole run.
        for (ExerciseActivity[] section : ExerciseRoutineTest.sections(minutes, type)) {
            activities.addAll(Arrays.asList(section));
        }
        return activities;
    }

    /** The workout's elapsed clock in seconds. */
    static long elapsed(MainActivity workout) {
        String[] clock = text(workout, R.id.txtTimeElapsedTime).split(":");
        // Parses HH:MM:SS, e.g. "01:02:05" is 3600 + 120 + 5 = 3725 seconds.
        return Long.parseLong(clock[0]) * 3600 + Long.parseLong(clock[1]) * 60 + Long.parseLong(clock[2]);
    }

    /** Lets the workout run until its elapsed clock reads the second given. */
    static void runTo(MainActivity workout, long second) {
        // Jumps to one second short of the target, then goes on in 100 ms steps so the clock does
        // not overshoot. For example, at 10 aiming for 60 it idles 49 s, then steps. The step
        // limit ends the loop if the clock stalls, and the assertion then fails.
        for (int step = 0; elapsed(workout) < second && step < 100000; step++) {
            long ahead = second - elapsed(workout);
            shadowOf(Looper.getMainLooper()).idleFor(ahead > 1 ? Duration.ofSeconds(ahead - 1) : Duration.ofMillis(100));
        }
        assertEquals(second, elapsed(workout));
    }

    /** Runs every activity from the second given on, checking what each one shows at its start. */
    static void runActivities(MainActivity workout, List<ExerciseActivity> activities, long from) {
        // start is each activity's first second, the sum of all earlier durations. Activities that
        // began before from are skipped, but their durations still count.
        long start = 0;
        for (ExerciseActivity activity : activities) {
            if (start >= from) {
                runTo(workout, start);
                assertShows(workout, activity);
            }
            start += activity.getDuration();
        }
    }

    @Test
    public void workoutCountsDownThenRunsEachActivityInTurn() throws Exception {
        MainActivity workout = startWorkout(R.id.strengthContent, 0).get();
        // Right after the countdown the elapsed clock is zero and the remaining clock shows the
        // full 20 minutes.
        assertEquals("00:00:00", text(workout, R.id.txtTimeElapsedTime));
        assertEquals("00:20:00", text(workout, R.id.txtTime));
        // The ticker's thread lowers its own priority, not the screen's.
        assertEquals(0, Process.getThreadPriority(Process.myTid()));
        List<ExerciseActivity> activities = activities(20, STRENGTH_VALUE);
        assertEquals("60 RPM", text(workout, R.id.txtRPM));
        assertShows(workout, activities.get(0));
        // Half a second later the wheel must show a different frame, so the animation is really
        // advancing and not just flagged as running.
        Drawable firstFrame = wheel(workout).getCurrent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(firstFrame != wheel(workout).getCurrent());

        runActivities(workout, activities, 0);
    }

    @Test
    public void pauseFreezesTheWorkoutAndResumeGoesOnInOrder() throws Exception {
        ActivityController<MainActivity> controller = startWorkout(R.id.strengthContent, 0);
        MainActivity workout = controller.get();
        runTo(workout, 10);
        // The pause button freezes both clocks: 30 idle seconds later they still read 10 s elapsed
        // and 19:50 left.
        workout.findViewById(R.id.pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:00:10", text(workout, R.id.txtTimeElapsedTime));
        assertEquals("00:19:50", text(workout, R.id.txtTime));
        assertFalse(wheel(workout).isRunning());

        workout.findViewById(R.id.play).performClick();
        // Play goes through a "Restart in" countdown, during which the elapsed clock stays at 10.
        countDown("Restart in");
        assertEquals(10, elapsed(workout));
        runTo(workout, 20);
        assertTrue(wheel(workout).isRunning());

        // Pausing the activity itself, not only the button, also freezes the workout, and resuming
        // counts down again.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(20, elapsed(workout));
        controller.resume();
        countDown("Restart in");
        runActivities(workout, activities(20, STRENGTH_VALUE), 20);

        BitmapDrawable difficulty = (BitmapDrawable) workout.findViewById(R.id.imgDifficulty).getBackground();
        controller.pause().stop().destroy();
        // Destroying the screen recycles the difficulty bitmap it showed.
        assertTrue(difficulty.getBitmap().isRecycled());
    }

    @Test
    public void leavingDuringTheFirstCountdownCountsDownAgainOnReturnAndStartsOnce() throws Exception {
        ConfigurationActivity configuration = openConfiguration(R.id.strengthContent);
        select(configuration, R.id.durationSpinner, 0);
        Intent intent = start(configuration);
        ActivityController<MainActivity> controller;
        ProgressDialog first;
        // While the resources are held here no other thread can read the countdown's text, so the
        // first step has to run on the main thread, which the dialog belongs to.
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            first = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The first message is read while the assets lock is still held.
            assertEquals("Start in 5", shadowOf(first).getMessage().toString());
        }
        // The activity is paused two seconds into the countdown. Ten more seconds pass, and the
        // countdown is closed with the workout not started and its elapsed clock still empty.
        advance(2);
        controller.pause();
        advance(10);
        assertFalse(first.isShowing());
        assertEquals("", text(controller.get(), R.id.txtTimeElapsedTime));

        // Resuming counts down again from the start, and the workout then starts once: 10.5
        // seconds later the clock reads 10.
        controller.resume();
        countDown("Start in");
        MainActivity workout = controller.get();
        assertShows(workout, activities(20, STRENGTH_VALUE).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(10, elapsed(workout));
    }

    /** Asserts that the workout closed and opened itself anew with the settings it was started with. */
    static void assertStartedAnew(MainActivity workout) {
        assertTrue(workout.isFinishing());
        Intent again = shadowOf(workout).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        Intent first = workout.getIntent();
        // The restarted intent must carry the same duration, type and playlist extras. The
        // defaults differ (-1 and -2), so a missing extra on either side fails instead of
        // matching.
        assertEquals(first.getLongExtra(MainActivity.DURATION, -1), again.getLongExtra(MainActivity.DURATION, -2));
        assertEquals(first.getIntExtra(MainActivity.ROUTINE_TYPE, -1), again.getIntExtra(MainActivity.ROUTINE_TYPE, -2));
        assertEquals(first.getExtras().get(MainActivity.PLAY_LIST_DETAILS), again.getExtras().get(MainActivity.PLAY_LIST_DETAILS));
    }

    static void click(AlertDialog dialog, int button) {
        // Clicks the button, then drains the looper so the click handler's effects are visible.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backPausesAndAsksToResumeExitOrRestart() throws Exception {
        // Fitness at duration position 1, the 30-minute choice.
        MainActivity workout = startWorkout(R.id.fitnessContent, 1).get();
        runTo(workout, 5);
        workout.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // While the Exit dialog is open the workout is paused: ten idle seconds leave the clock at
        // 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(5, elapsed(workout));
        assertEquals("Resume", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        countDown("Restart in");
        runTo(workout, 8);

        workout.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Restart", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The neutral button restarts the workout, which must reopen as fitness, type 2.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertStartedAnew(workout);
        assertEquals(2, workout.getIntent().getIntExtra(MainActivity.ROUTINE_TYPE, -1));

        workout = startWorkout(R.id.strengthContent, 0).get();
        workout.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button leaves the workout without starting another screen.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(workout.isFinishing());
        assertNull(shadowOf(workout).getNextStartedActivity());
    }

    /** Runs a 20-minute workout to its end and returns the end dialog. */
    static AlertDialog runToEnd(MainActivity workout) {
        // Runs to 1199, the last second of 20 minutes; two more seconds carry it past the end so
        // the end dialog has shown.
        runTo(workout, 20 * 60 - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void routineEndStopsEverythingAndOffersRepeatExitAndHome() throws Exception {
        MainActivity workout = startWorkout(R.id.fitnessContent, 0).get();
        AlertDialog end = runToEnd(workout);
        assertEquals("Routine complete", shadowOf(end).getTitle().toString());
        // At the end the clocks, RPM, difficulty image and wheel are reset, and they stay that way
        // after 30 more seconds.
        assertEquals("00:00:00", text(workout, R.id.txtTime));
        assertEquals("00:00:00", text(workout, R.id.txtTimeElapsedTime));
        assertEquals("0 RPM", text(workout, R.id.txtRPM));
        BitmapDrawable difficulty = (BitmapDrawable) workout.findViewById(R.id.imgDifficulty).getBackground();
        assertEquals(pixel(workout, R.drawable.difficulty_1), difficulty.getBitmap().getPixel(0, 0));
        assertFalse(wheel(workout).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:00:00", text(workout, R.id.txtTime));

        assertEquals("Repeat", end.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(end, AlertDialog.BUTTON_POSITIVE);
        assertStartedAnew(workout);

        // Both the negative and the neutral button of the end dialog finish the workout without
        // starting another screen, each tried on a fresh workout.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            workout = startWorkout(R.id.strengthContent, 0).get();
            end = runToEnd(workout);
            click(end, button);
            assertTrue(workout.isFinishing());
            assertNull(shadowOf(workout).getNextStartedActivity());
        }
    }

    @Test
    public void optionsMenuShowsAboutExitsAndGoesHome() throws Exception {
        MainActivity workout = startWorkout(R.id.strengthContent, 0).get();
        assertTrue(shadowOf(workout).clickMenuItem(R.id.info));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        click(about, AlertDialog.BUTTON_POSITIVE);
        assertFalse(about.isShowing());

        // Exit and Home in the menu each finish the workout, each tried on a fresh workout.
        for (int item : new int[] {R.id.exit, R.id.home}) {
            workout = startWorkout(R.id.strengthContent, 0).get();
            shadowOf(workout).clickMenuItem(item);
            assertTrue(workout.isFinishing());
        }
    }

    @Test
    public void formatTimeGivesHoursMinutesAndSecondsOfMilliseconds() {
        // formatTime takes milliseconds and drops the remainder: 59999 ms gives 59 s, and 3725000
        // ms is 1 h 2 min 5 s.
        assertEquals("00:00:00", MainActivity.formatTime(0));
        assertEquals("00:00:59", MainActivity.formatTime(59999));
        assertEquals("00:20:00", MainActivity.formatTime(1200000));
        assertEquals("01:02:05", MainActivity.formatTime(3725000));
    }
}
