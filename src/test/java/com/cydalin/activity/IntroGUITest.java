/*
 * Walks the intro pages reached from the home screen's intro choice. The three arrays give, for
 * each intro page, its layout id and the ids of its Next and Back buttons, with index 0 the first
 * page. The tests step through them by index, so all three must keep the same length and order.
 * openIntro and followHome chase the intents each screen starts, and dialog counts show whether
 * the home screen came back with or without its splash.
 */
package com.cydalin.activity;

import static com.cydalin.activity.ExerciseTypeSelectionActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroGUITest {

    /**
     * Seven pages; PAGES.length bounds every loop below.
     */
    private static final int[] PAGES = {R.id.intro_gui_0, R.id.intro_gui_1, R.id.intro_gui_2, R.id.intro_gui_3,
            R.id.intro_gui_4, R.id.intro_gui_5, R.id.intro_gui_6};
    private static final int[] NEXT = {R.id.introNext0, R.id.introNext1, R.id.introNext2, R.id.introNext3,
            R.id.introNext4, R.id.introNext5, R.id.introNext6};
    private static final int[] BACK = {R.id.introBack0, R.id.introBack1, R.id.introBack2, R.id.introBack3,
            R.id.introBack4, R.id.introBack5, R.id.introBack6};

    /** Opens the intro from the launcher's intro choice. */
    private static IntroGUI openIntro() throws Exception {
        Activity home = launch().get();
        home.findViewById(R.id.introContent).performClick();
        // The home screen finishes as it opens the intro, so the intro takes its place.
        assertTrue(home.isFinishing());
        Intent intro = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(IntroGUI.class, intro).setup().get();
    }

    /** Follows the intent that the activity started to the home screen and opens it. */
    private static Activity followHome(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target, then builds the home screen from that same intent, so its extras
        // decide whether the splash shows.
        assertEquals(ExerciseTypeSelectionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExerciseTypeSelectionActivity.class, intent).setup().get();
    }

    @Test
    public void nextThroughAllPagesGoesHomeWithoutTheSplash() throws Exception {
        IntroGUI intro = openIntro();
        for (int page = 0; page < PAGES.length; page++) {
            assertNotNull(intro.findViewById(PAGES[page]));
            assertEquals("Next", ((TextView) intro.findViewById(NEXT[page])).getText().toString());
            // Next on the last page, index 6, leaves the intro for the home screen.
            intro.findViewById(NEXT[page]).performClick();
        }
        assertTrue(intro.isFinishing());
        // The dialog count taken before home opens must be unchanged afterwards, which shows the
        // home screen skipped its splash.
        int dialogs = ShadowDialog.getShownDialogs().size();
        followHome(intro);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backShowsThePageBeforeAndLeavesFromTheFirst() throws Exception {
        IntroGUI intro = openIntro();
        // Stops one page short, so the intro ends on its last page instead of leaving.
        for (int page = 0; page < PAGES.length - 1; page++) {
            intro.findViewById(NEXT[page]).performClick();
        }
        for (int page = PAGES.length - 1; page > 0; page--) {
            assertNotNull(intro.findViewById(PAGES[page]));
            intro.findViewById(BACK[page]).performClick();
            assertNotNull(intro.findViewById(PAGES[page - 1]));
            assertFalse(intro.isFinishing());
        }
        // Back on the first page leaves the intro. peekNextStartedActivity reads the intent
        // without popping it.
        intro.findViewById(BACK[0]).performClick();
        assertTrue(intro.isFinishing());
        // HAS_SPLASHED set to true is the flag the home screen reads to skip its splash.
        assertTrue(shadowOf(intro).peekNextStartedActivity().getBooleanExtra(ExerciseTypeSelectionActivity.HAS_SPLASHED, false));
    }

    @Test
    public void optionsMenuShowsAboutExitsAndGoesHomeWithTheSplash() throws Exception {
        IntroGUI intro = openIntro();
        assertTrue(shadowOf(intro).clickMenuItem(R.id.info));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About", shadowOf(about).getTitle().toString());
        // The About dialog is closed through MainActivityTest's click helper, which also drains
        // the looper.
        MainActivityTest.click(about, AlertDialog.BUTTON_POSITIVE);
        assertFalse(about.isShowing());

        // Home from the menu opens the home screen with its splash, unlike leaving through Next or
        // Back.
        shadowOf(intro).clickMenuItem(R.id.home);
        assertTrue(intro.isFinishing());
        followHome(intro);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(splash.findViewById(R.id.splashLogo));

        IntroGUI other = openIntro();
        // Exit finishes the intro without starting any other screen.
        shadowOf(other).clickMenuItem(R.id.exit);
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
