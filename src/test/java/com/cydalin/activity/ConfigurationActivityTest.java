/*
 * Drives the configuration screen reached from the home screen and checks the intent its Start
 * button sends to the workout. Before each test MediaStoreStub is registered as the media store,
 * so addPlaylist can seed playlists for the screen to read. openConfiguration, select and start
 * form a chain that the workout and music tests reuse: open from a home choice, set a spinner,
 * then press Start.
 */
package com.cydalin.activity;

import static com.cydalin.activity.ExerciseTypeSelectionActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.widget.Spinner;

import com.cydalin.R;
import com.cydalin.model.PlaylistDetails;
import com.cydalin.stubs.MediaStoreStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    @Before
    public void registerMediaStore() {
        // Each test gets a fresh stub behind the media store authority, so playlists added in one
        // test never reach another.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    /** Inserts a playlist and its tracks into the media store, as the device's music app would. */
    public static void addPlaylist(String name, String... tracks) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues playlist = new ContentValues();
        playlist.put(Playlists.NAME, name);
        // The insert returns a URI ending in the new playlist's id, and that id names the members
        // URI the tracks go under.
        long id = Long.parseLong(resolver.insert(Playlists.EXTERNAL_CONTENT_URI, playlist).getLastPathSegment());
        Uri members = Playlists.Members.getContentUri("external", id);
        for (String track : tracks) {
            ContentValues member = new ContentValues();
            // Each track is stored by its file path; the insertion order is the order the test
            // later expects from getContent.
            member.put(Playlists.Members.DATA, track);
            resolver.insert(members, member);
        }
    }

    /** Clicks a routine choice on the launcher's home screen and opens the configuration it starts. */
    public static ConfigurationActivity openConfiguration(int choice) throws Exception {
        Activity home = launch().get();
        home.findViewById(choice).performClick();
        // getNextStartedActivity pops the intent the click started. Building the screen from that
        // same intent keeps its extras, such as the routine choice.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return configuration;
    }

    /**
     * Draining the looper after setSelection lets the spinner's selection listener run before the
     * caller reads or presses anything.
     */
    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Start and returns the intent that opens the workout. */
    public static Intent start(Activity configuration) {
        configuration.findViewById(R.id.btnStart).performClick();
        Intent workout = shadowOf(configuration).getNextStartedActivity();
        // Fails unless Start opened the workout screen, so callers can read the extras without
        // checking the target themselves.
        assertEquals(MainActivity.class.getName(), workout.getComponent().getClassName());
        return workout;
    }

    @Test
    public void strengthAndFitnessHandTheirTypeAndDurationToTheWorkout() throws Exception {
        ConfigurationActivity strength = openConfiguration(R.id.strengthContent);
        // With no playlist in the store the playlist spinner is disabled, and the workout intent
        // then carries no playlist details.
        assertFalse(strength.findViewById(R.id.playlistSpinner).isEnabled());
        Intent workout = start(strength);
        assertTrue(strength.isFinishing());
        // Strength at the default duration position 0 sends type 1 and 20 minutes.
        assertEquals(1, workout.getIntExtra(MainActivity.ROUTINE_TYPE, -1));
        assertEquals(20L, workout.getLongExtra(MainActivity.DURATION, -1));
        assertNull(workout.getExtras().get(MainActivity.PLAY_LIST_DETAILS));

        ConfigurationActivity fitness = openConfiguration(R.id.fitnessContent);
        // Position 1 of the duration spinner gives 30 minutes, as the assertion below shows,
        // against 20 at position 0.
        select(fitness, R.id.durationSpinner, 1);
        workout = start(fitness);
        assertEquals(2, workout.getIntExtra(MainActivity.ROUTINE_TYPE, -1));
        assertEquals(30L, workout.getLongExtra(MainActivity.DURATION, -1));
    }

    @Test
    public void playlistSpinnerListsNoneAndThePlaylistsAndHandsOnTheChosenTracks() throws Exception {
        addPlaylist("Climb", "/music/climb1.mp3", "/music/climb2.mp3");
        addPlaylist("Sprint", "/music/sprint.mp3");
        ConfigurationActivity configuration = openConfiguration(R.id.strengthContent);
        Spinner playlists = configuration.findViewById(R.id.playlistSpinner);
        assertTrue(playlists.isEnabled());
        // Three entries: "None" at position 0, then the two stored playlists in the order they
        // were inserted.
        assertEquals(3, playlists.getCount());
        assertEquals(Arrays.asList("None", "Climb", "Sprint"), Arrays.asList(
                playlists.getItemAtPosition(0), playlists.getItemAtPosition(1), playlists.getItemAtPosition(2)));

        // Start is pressed on the same screen several times. Because start() pops each started
        // intent in turn, every press is checked on its own.
        assertNull(start(configuration).getExtras().get(MainActivity.PLAY_LIST_DETAILS));

        select(configuration, R.id.playlistSpinner, 1);
        PlaylistDetails chosen = (PlaylistDetails) start(configuration).getExtras().get(MainActivity.PLAY_LIST_DETAILS);
        assertEquals("Climb", chosen.getName());
        assertEquals(Arrays.asList("/music/climb1.mp3", "/music/climb2.mp3"), chosen.getContent());

        // Choosing "None" again clears the choice, so no playlist details are sent.
        select(configuration, R.id.playlistSpinner, 0);
        assertNull(start(configuration).getExtras().get(MainActivity.PLAY_LIST_DETAILS));
    }
}
