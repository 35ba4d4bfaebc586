/*
 * Checks the music and spoken cues that play during a workout, using Robolectric's shadow media
 * players. setUp registers the media store stub, gives each data source a length, and collects
 * every created player's shadow in players. Helpers then pick players by track path or by a cue's
 * raw resource. Most tests start a workout with a chosen playlist through the shared helpers and
 * follow each player's state as the workout runs, pauses, restarts and ends. The last test calls
 * MediaPlayerService and MediaPlayerAdapter directly for edge cases.
 */
package com.cydalin.activity;

import static com.cydalin.activity.ConfigurationActivityTest.addPlaylist;
import static com.cydalin.activity.ConfigurationActivityTest.openConfiguration;
import static com.cydalin.activity.ConfigurationActivityTest.select;
import static com.cydalin.activity.ConfigurationActivityTest.start;
import static com.cydalin.activity.MainActivityTest.activities;
import static com.cydalin.activity.MainActivityTest.runTo;
import static com.cydalin.activity.MainActivityTest.runToEnd;
import static com.cydalin.activity.MainActivityTest.startWorkout;
import static com.cydalin.model.EXERCISE_ROUTINE_TYPE.FITNESS_VALUE;
import static com.cydalin.model.EXERCISE_ROUTINE_TYPE.STRENGTH_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cydalin.R;
import com.cydalin.model.ExerciseActivity;
import com.cydalin.model.MediaPlayerAdapter;
import com.cydalin.model.PlaylistDetails;
import com.cydalin.service.MediaPlayerService;
import com.cydalin.stubs.MediaStoreStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class WorkoutMusicTest {

    private static final String FIRST = "/music/climb.mp3";
    private static final String SECOND = "/music/sprint.mp3";
    /** A track whose file was deleted: the device's player cannot open it. */
    private static final String MISSING = "/music/deleted.mp3";

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Length of the second track in ms, 45 s unless a test changes it before starting; the
     * provider lambda reads the field on each call.
     */
    private int secondLength = 45000;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        // The lengths a device's files would have: the first track plays for 90 seconds, a cue for 2.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(track(MISSING)) ? null : new ShadowMediaPlayer.MediaInfo(
                source.equals(track(FIRST)) ? 90000 : source.equals(track(SECOND)) ? secondLength : 2000, 0));
        // Every player created during the test, music or cue, in order of creation.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Builds the data source the way the player holds a path, so equality with getDataSource picks
     * out the right player.
     */
    private static DataSource track(String path) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path));
    }

    private List<ShadowMediaPlayer> players(Predicate<ShadowMediaPlayer> which) {
        List<ShadowMediaPlayer> found = new ArrayList<>();
        // Iterates a copy, so a player created during the loop cannot break it.
        for (ShadowMediaPlayer player : new ArrayList<>(players)) {
            if (which.test(player)) {
                found.add(player);
            }
        }
        return found;
    }

    private List<ShadowMediaPlayer> playing(String path) {
        return players(player -> track(path).equals(player.getDataSource()));
    }

    /**
     * Cues are players set from a raw resource; matching by resource id finds every player made
     * for that cue.
     */
    private List<ShadowMediaPlayer> cues(int audio) {
        return players(player -> player.getSourceResId() == audio);
    }

    /** A 20-minute strength workout with the playlist of two tracks chosen on the configuration screen. */
    private MainActivity startWithPlaylist() throws Exception {
        addPlaylist("Ride", FIRST, SECOND);
        ConfigurationActivity configuration = openConfiguration(R.id.strengthContent);
        // Position 1 is the one stored playlist, after "None".
        select(configuration, R.id.playlistSpinner, 1);
        return startWorkout(start(configuration)).get();
    }

    @Test
    public void musicFollowsTheWorkoutAndEachActivityStartsItsCue() throws Exception {
        // A one-hour second track outlasts the 20-minute workout, so it is still playing when the
        // workout ends.
        secondLength = 3600000;
        MainActivity workout = startWithPlaylist();
        List<ExerciseActivity> activities = activities(20, STRENGTH_VALUE);
        ShadowMediaPlayer music = playing(FIRST).get(0);
        assertEquals(State.STARTED, music.getState());
        // Exactly one cue player exists for the first activity at the start.
        assertEquals(1, cues(activities.get(0).getAudioSource()).size());

        runTo(workout, 60);
        // At 60 s the second activity begins and its cue plays over the music, which keeps going.
        // Three seconds later the 2-second cue has ended and its player is released.
        ShadowMediaPlayer cue = cues(activities.get(1).getAudioSource()).get(0);
        assertTrue(cue.isReallyPlaying());
        assertEquals(State.STARTED, music.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(State.END, cue.getState());

        workout.findViewById(R.id.pause).performClick();
        assertEquals(State.PAUSED, music.getState());
        // A cue played while the workout is paused leaves the music paused.
        MediaPlayerService.playOverlay(activities.get(2).getAudioSource());
        assertEquals(State.PAUSED, music.getState());
        workout.findViewById(R.id.play).performClick();
        MainActivityTest.countDown("Restart in");
        assertEquals(State.STARTED, music.getState());

        runTo(workout, 20 * 60 - 1);
        ShadowMediaPlayer last = playing(SECOND).get(0);
        assertEquals(State.STARTED, last.getState());
        // The end of the workout releases the music player, and no player is left playing.
        runToEnd(workout);
        assertEquals(State.END, last.getState());
        for (ShadowMediaPlayer player : players) {
            assertTrue(!player.isReallyPlaying());
        }
    }

    @Test
    public void startingAgainGoesOnAndRestartReleasesTheOldPlayer() throws Exception {
        MainActivity workout = startWithPlaylist();
        ShadowMediaPlayer first = playing(FIRST).get(0);
        runTo(workout, 10);
        workout.findViewById(R.id.pause).performClick();
        // Starting again while a track is loaded makes no new player and goes on from where it
        // stood, about 10 s in.
        MediaPlayerService.start();
        assertEquals(1, playing(FIRST).size());
        assertEquals(State.STARTED, first.getState());
        assertEquals(10000, first.getCurrentPositionRaw(), 1000);

        workout.onBackPressed();
        // Restart from the back dialog releases the old player, and the new workout makes its own
        // player for the first track.
        MainActivityTest.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        startWorkout(shadowOf(workout).getNextStartedActivity());
        assertEquals(State.END, first.getState());
        assertEquals(State.STARTED, playing(FIRST).get(1).getState());
    }

    @Test
    public void withoutAPlaylistTheCuesStillPlay() throws Exception {
        ConfigurationActivity configuration = openConfiguration(R.id.fitnessContent);
        MainActivity workout = startWorkout(start(configuration)).get();
        List<ExerciseActivity> activities = activities(20, FITNESS_VALUE);
        assertTrue(cues(activities.get(0).getAudioSource()).get(0).isReallyPlaying());
        runTo(workout, 60);
        assertTrue(cues(activities.get(1).getAudioSource()).get(0).isReallyPlaying());
    }

    @Test
    public void eachTrackEndsIntoTheNextAndTheLastOneStops() throws Exception {
        MainActivity workout = startWithPlaylist();
        ShadowMediaPlayer first = playing(FIRST).get(0);
        // The 90-second first track is still playing at 89 s and has ended by 91, when the second
        // track has started.
        runTo(workout, 89);
        assertEquals(State.STARTED, first.getState());
        assertTrue(playing(SECOND).isEmpty());

        runTo(workout, 91);
        assertEquals(State.END, first.getState());
        ShadowMediaPlayer second = playing(SECOND).get(0);
        assertEquals(State.STARTED, second.getState());
        // As on a device, a call on the player once it is released throws.
        second.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // 46 s past 91 covers the 45-second second track. With no track after it the music stops,
        // and no second player is made for either track.
        runTo(workout, 91 + 46);
        assertEquals(State.END, second.getState());
        assertEquals(1, playing(FIRST).size());
        assertEquals(1, playing(SECOND).size());
        assertEquals("Routine complete", shadowOf(runToEnd(workout)).getTitle().toString());
    }

    @Test
    public void aPlaylistStartsWhereAskedAndATrackThatCannotOpenEndsOnlyTheMusic() {
        Context context = RuntimeEnvironment.getApplication();
        PlaylistDetails playlist = new PlaylistDetails("Ride");
        playlist.addContent(FIRST);
        playlist.addContent(MISSING);
        // Starts the playlist 30 seconds in: the first track sits at 30000 ms, so it ends after
        // its remaining 60 s.
        MediaPlayerService.getInstance(context, playlist.getUriContent(), 30);
        MediaPlayerService.start();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer first = playing(FIRST).get(0);
        assertEquals(30000, first.getCurrentPositionRaw(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(State.END, first.getState());
        // The next track cannot open, which ends only the music; a cue still gets its player
        // afterwards.
        MediaPlayerService.playOverlay(R.raw.effort1);
        assertEquals(1, cues(R.raw.effort1).size());

        PlaylistDetails gone = new PlaylistDetails("Gone");
        gone.addContent(MISSING);
        // A playlist whose only track cannot open is started and stopped; neither call may throw.
        MediaPlayerService.getInstance(context, gone.getUriContent(), 0);
        MediaPlayerService.start();
        MediaPlayerService.stop();

        // An adapter for a single track: start, release, pause and a second release in turn must
        // not throw, and the released adapter reports it is not playing.
        MediaPlayerAdapter single = MediaPlayerAdapter.createInstance(context, Uri.parse(SECOND), null, false, 0);
        single.start();
        single.release();
        single.pause();
        single.release();
        assertFalse(single.isPlaying());
    }
}
