/*
 * Checks the home screen that the launcher opens: its three routine choices, the splash dialog and
 * its timing, and the expiry dialog shown when the stored first use is old enough. launch()
 * resolves the launcher activity from the manifest instead of naming a class, and the other test
 * classes use it as their way in. writeFirstUse seeds the file the expiry check reads, so it must
 * run before launch().
 */
package com.cydalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cydalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTypeSelectionActivityTest {

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup();
    }

    @Test
    public void launcherShowsHomeAndSplashOnce() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity home = controller.get();
        assertTrue(home instanceof ExerciseTypeSelectionActivity);
        for (int choice : new int[] {R.id.introContent, R.id.fitnessContent, R.id.strengthContent}) {
            assertTrue(home.findViewById(choice).isClickable());
        }

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The logo's animation starts from posted work, so the looper is drained before checking
        // that it runs.
        shadowOf(Looper.getMainLooper()).idle();
        AnimationDrawable logo = (AnimationDrawable) splash.findViewById(R.id.splashLogo).getBackground();
        assertTrue(logo.isRunning());

        // Waiting 4900 ms and then 200 more pins the splash's dismissal to between 4.9 and 5.1
        // seconds after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(splash.isShowing());

        // Pausing, resuming and recreating after the splash has gone must not show it again: the
        // count of dialogs ever shown stays at one.
        controller.pause().resume();
        controller.recreate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Turned while the splash shows: the splash goes with the old screen and is not shown again.
        ActivityController<? extends Activity> turned = launch();
        splash = ShadowDialog.getLatestDialog();
        turned.recreate();
        assertFalse(splash.isShowing());
        // Six seconds is past the splash's time. A count of two is the first launch's splash plus
        // this launch's, so the recreated screen showed none of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    public static void writeFirstUse(long firstUse) throws Exception {
        // Writes the first-use time as decimal milliseconds text to the app's private file,
        // replacing any earlier content.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("license.cfg", Context.MODE_PRIVATE)) {
            out.write(String.valueOf(firstUse).getBytes());
        }
    }

    @Test
    public void expiredTrialShowsExpiryDialogOnEachResume() throws Exception {
        // Five weeks before now, which the assertions below show counts as an expired trial.
        writeFirstUse(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5 * 7));
        ActivityController<? extends Activity> controller = launch();

        Dialog expiry = ShadowDialog.getLatestDialog();
        assertTrue(expiry.isShowing());
        // The expiry dialog is not cancelable, so back cannot dismiss it; its exit button closes
        // it.
        assertFalse(shadowOf(expiry).isCancelable());
        shadowOf(Looper.getMainLooper()).idle();
        ImageView logo = (ImageView) expiry.findViewById(R.id.splashLogo);
        assertTrue(((AnimationDrawable) logo.getBackground()).isRunning());

        expiry.findViewById(R.id.exit).performClick();
        assertFalse(expiry.isShowing());
        // Closing the dialog clears the logo's background, so the animation drawable goes along
        // with the dialog.
        assertNull(logo.getBackground());

        // Each resume shows a new expiry dialog instance, not the closed one again.
        controller.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != expiry && again.isShowing());
        assertNotNull(again.findViewById(R.id.exit));
    }
}
