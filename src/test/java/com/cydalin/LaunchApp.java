/*
 * Launches the app's launcher activity under Robolectric and prints a text tree of what it shows.
 * launch() gets the activity from the shared launcher helper and drains the main looper so work
 * posted during setup has run. It then walks the window's views through print(), and also the
 * latest dialog's views if that dialog is still showing.
 */
package com.cydalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalin.activity.ExerciseTypeSelectionActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the launcher does, under Robolectric: the manifest's MAIN/LAUNCHER
 * activity, then prints what its screen and any open dialog show. Run it with the README's start
 * command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity activity = ExerciseTypeSelectionActivityTest.launch().get();
        // Draining the main looper first lets posted work, such as showing the splash, happen
        // before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // getLatestDialog can return a dialog that has already been dismissed, so it is printed
        // only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Prints a visible view, then recurses into a group's children with two more spaces of indent.
     * The early return for a hidden view also skips its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package (top byte 0x7f) are looked up by name.
        // Framework ids and views with no id get an empty name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A view is printed only if it has an app id or shows text, so bare layout containers are
        // left out while their children are still walked.
        if (!id.isEmpty() || view instanceof TextView) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            Object background = view.getBackground() != null ? " [" + view.getBackground().getClass().getSimpleName() + "]" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + background);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
