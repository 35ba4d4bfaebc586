/*
 * Home screen offering three paths: an intro walkthrough in IntroGUI, or a fitness or strength
 * routine that opens ConfigurationActivity with routine type 2 or 1 as an extra. Each time the
 * activity resumes, it checks the license file. An invalid license shows a non-cancelable expiry
 * dialog; otherwise a five-second splash dialog is shown once, unless hasSplashed says it already
 * ran. hasSplashed arrives through the intent extra and survives recreation through
 * onSaveInstanceState and onRestoreInstanceState. A drawable cache sized from the device memory
 * class is created in onCreate and invalidated in onDestroy.
 */
package com.cydalin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalin.R;
import com.cydalin.library.service.CacheProvider;
import com.cydalin.library.utils.DrawableUtils;
import com.cydalin.library.utils.LicensingUtils;
import com.cydalin.model.EXERCISE_ROUTINE_TYPE;
import com.cydalin.service.DrawableCache;

/**
 * Activity to select workout type
 */
public class ExerciseTypeSelectionActivity extends Activity {

    /**
     * IntroGUI's goHome sets this extra to true when returning here, so the splash is skipped.
     */
    public static final String HAS_SPLASHED = "hasSplashed";
    /**
     * Extra key that ConfigurationActivity reads; the value 1 means strength and 2 means fitness.
     */
    public static final String EXERCISE_ROUTINE_TYPE_CONST = "exerciseType";
    private ImageView logo;
    public AnimationDrawable logoAnimation;

    private Dialog dialog = null; // used for splash and license expiry screens

    /**
     * Starts true, but onCreate overwrites it from the intent with a default of false, so a plain
     * launch shows the splash.
     */
    private boolean hasSplashed = true;

    //variables for license check
    private static final String LICENSE_CFG = "license.cfg";
    private static final String TIME_LICENSE_IN_WEEKS = "timeLicenseInWeeks";

    // Drawable caching provider
    private CacheProvider<Drawable> cacheProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent oldIntent = getIntent();
        hasSplashed = oldIntent.getBooleanExtra(HAS_SPLASHED, false);

        int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes; for example, a class of 64 gives 1024*1024*64/8 =
        // 8,388,608 bytes.
        int cacheSize = 1024 * 1024 * memClass / 8; // Use ~1/8th of the available memory for this memory cache
        cacheProvider = new DrawableCache<Drawable>(cacheSize);
        Window window = getWindow();
        //set window pixel format before any drawables are instantiated
        window.setFormat(PixelFormat.RGB_565);
        setContentView(R.layout.home);

        View view = findViewById(R.id.homeLayout);
        view.getBackground().setDither(true);

        // One intent is shared by both routine buttons; each click overwrites the same extra key,
        // so the last button pressed decides the type.
        final Intent moveToConfigurationIntent = new Intent(getApplicationContext(), ConfigurationActivity.class);
        final Intent moveToIntroGUIIntent = new Intent(getApplicationContext(), IntroGUI.class);

        LinearLayout introLayout = (LinearLayout) findViewById(R.id.introContent);
        LinearLayout fitnessLayout = (LinearLayout) findViewById(R.id.fitnessContent);
        LinearLayout strengthLayout = (LinearLayout) findViewById(R.id.strengthContent);

        introLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(moveToIntroGUIIntent);
                // The intro path finishes this screen, and IntroGUI starts a fresh one when it is
                // left. The routine buttons below keep this screen on the back stack.
                finish();
            }
        });

        fitnessLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moveToConfigurationIntent.putExtra(ExerciseTypeSelectionActivity.EXERCISE_ROUTINE_TYPE_CONST, EXERCISE_ROUTINE_TYPE.FITNESS_VALUE);
                startActivity(moveToConfigurationIntent);
            }
        });

        strengthLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moveToConfigurationIntent.putExtra(ExerciseTypeSelectionActivity.EXERCISE_ROUTINE_TYPE_CONST, EXERCISE_ROUTINE_TYPE.STRENGTH_VALUE);
                startActivity(moveToConfigurationIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //persist activity state initial hasSplashed
        outState.putBoolean(HAS_SPLASHED, hasSplashed);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        //restore activity state initial hasSplashed
        hasSplashed = savedInstanceState.getBoolean(HAS_SPLASHED, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // case 0: LICENSE EXPIRY
        // case 1: HAS NOT SPLASHED
        // case 2: DEFAULT
        if (!LicensingUtils.isLicenseValid(LICENSE_CFG, TIME_LICENSE_IN_WEEKS, getApplicationContext()))
            showLicenseExpiryDialog();
        else if (!hasSplashed) {
            showSplashDialog();
            // Set as soon as the splash is shown rather than when it closes, so a resume during
            // the five seconds does not open a second splash.
            hasSplashed = true; //update state
        }
    }

    private void showSplashDialog(){
        dialog = new Dialog(this, R.style.SplashScreen);
        dialog.setContentView(R.layout.splash);
        dialog.setCancelable(false);
        dialog.show();

        logo = (ImageView) dialog.findViewById(R.id.splashLogo);
        logo.setBackgroundResource(R.anim.splashanimation);
        // Starting is posted to the logo's message queue so it runs after the dialog's view is set
        // up; SplashLogoStarter then casts the background and starts it.
        logo.post(new SplashLogoStarter());

        Handler delayedRemovalHandler = new Handler();
        // After 5000 ms the splash is dismissed through removeDialog, which does nothing if the
        // dialog is already gone.
        delayedRemovalHandler.postDelayed(new Runnable() {
            public void run() {
                removeDialog();
            }
        }, 5000);
    }

    private void showLicenseExpiryDialog(){
        dialog = new Dialog(this, R.style.SplashScreen);
        dialog.setContentView(R.layout.license_expired);
        dialog.setCancelable(false);
        dialog.show();

        logo = (ImageView) dialog.findViewById(R.id.splashLogo);
        logo.setBackgroundResource(R.anim.splashanimation);
        logo.post(new SplashLogoStarter());

        Button exitButton = (Button) dialog.findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Exit clears the logo background and dismisses the dialog but leaves the activity
                // open; the next onResume shows the dialog again while the license stays invalid.
                logo.setBackgroundDrawable(null);
                removeDialog();
            }
        });
    }

    class SplashLogoStarter implements Runnable{
        @Override
        public void run() {
            // The cast requires the logo's background to be an AnimationDrawable; both dialogs set
            // it from R.anim.splashanimation.
            logoAnimation = (AnimationDrawable) logo.getBackground();
            logoAnimation.start();
        }
    }

    /**
     * The null check lets the timer, the exit button and onDestroy call this without dismissing
     * twice.
     */
    private void removeDialog(){
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing, so its window goes with this screen, then releases view
        // drawables and clears the cache built in onCreate.
        removeDialog();
        DrawableUtils.unbindDrawables(findViewById(R.id.mainView));
        cacheProvider.invalidate();
    }
}
