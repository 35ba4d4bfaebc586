/*
 * Tests LicensingUtils' trial check, which keeps a first-use time in license.cfg. When the file is
 * absent, the check writes the current time there and passes. A stored time passes only while it
 * is under four weeks old and not in the future.
 */
package com.cydalin.library.utils;

import static com.cydalin.activity.ExerciseTypeSelectionActivityTest.writeFirstUse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// Instrumented, LicensingUtils reads Robolectric's clock, which stands still: the first run's check
// sees the very millisecond it has just written.
@Config(instrumentedPackages = "com.cydalin.library.utils")
public class LicensingUtilsTest {

    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long WEEK = TimeUnit.DAYS.toMillis(7);

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test passes the same file name and key, so each one reads and writes the same file in
     * the app's private storage.
     */
    private boolean valid() {
        return LicensingUtils.isLicenseValid("license.cfg", "timeLicenseInWeeks", context);
    }

    @Test
    public void firstRunWritesTheFirstUseTimeAndIsValid() throws Exception {
        // A fresh Robolectric application has no license.cfg yet, so this call takes the first-run
        // path that creates it.
        assertTrue(valid());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput("license.cfg")))) {
            assertEquals(ShadowSystem.currentTimeMillis(), Long.parseLong(in.readLine()));
        }
        // The second call finds the stored time it just wrote instead of creating the file again.
        assertTrue(valid());
    }

    @Test
    public void trialIsValidWithinItsWeeksAndExpiresAfter() throws Exception {
        // writeFirstUse replaces the stored time, so each step is checked on its own against a
        // clock that does not move.
        writeFirstUse(ShadowSystem.currentTimeMillis() - 3 * WEEK);
        assertTrue(valid());
        // Three weeks back passes and four weeks back fails, so the trial's end lies between the
        // two.
        writeFirstUse(ShadowSystem.currentTimeMillis() - 4 * WEEK);
        assertFalse(valid());
        writeFirstUse(ShadowSystem.currentTimeMillis() - 5 * WEEK);
        assertFalse(valid());
        // A first-use time a week ahead of the clock is rejected as well.
        writeFirstUse(ShadowSystem.currentTimeMillis() + WEEK);
        assertFalse(valid());
    }
}
