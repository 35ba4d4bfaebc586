/*
 * Runs a timed indoor-cycling routine on one screen. The screen builds an ExerciseRoutine from the
 * launching intent's extras, then shows a five-step countdown dialog. After that it starts a
 * one-second ticker on a background thread. Each tick advances the elapsed seconds and steps
 * through the sections' activities as their durations run out. It also pushes RPM, difficulty,
 * stance and cadence-animation changes onto the views through post(). The pause button, the back
 * key and onPause freeze the ticker and MediaPlayerService together, and a restart countdown
 * unfreezes them. When the elapsed seconds reach the routine's total, everything stops and a
 * dialog offers to repeat or leave.
 */
package com.cydalin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalin.R;
import com.cydalin.library.service.CacheProvider;
import com.cydalin.library.utils.DrawableUtils;
import com.cydalin.library.utils.MetadataUtils;
import com.cydalin.library.utils.ThreadUtils;
import com.cydalin.model.ExerciseActivity;
import com.cydalin.model.ExerciseRoutine;
import com.cydalin.model.ExerciseRoutineFactory;
import com.cydalin.model.ExerciseSection;
import com.cydalin.model.PlaylistDetails;
import com.cydalin.service.DrawableCache;
import com.cydalin.service.MediaPlayerService;

public class MainActivity extends Activity {

    /**
     * Keys for the launching intent's extras; DURATION is read in minutes and multiplied by 60
     * before use, and a missing value defaults to 2000.
     */
    public static final String DURATION = "duration";
    public static final String ROUTINE_TYPE = "routineType";
    public static final String CALORIES = "calories";
    public static final String DISTANCE = "distance";
    public static final String ORIENTATION = "orientation";
    public static final String PLAY_LIST_DETAILS = "playListDetails";
    private static final String ALLOW_VOICE_OVER = "allowVoiceOver";
    private static final String DESCRIPTION = "description";

    /**
     * Keys read back from this activity's private SharedPreferences in restoreState; URI is
     * suffixed with an index, giving "URI0", "URI1" and so on.
     */
    private static final String MESSAGE = "message";
    private static final String PROGRESS = "progress";
    private static final String URI = "URI";
    private static final String ROUTINE = "routine";
    private static final String PLAYLIST_LENGTH = "playListLength";

    private static final int POST_DELAY = 1000;
    /**
     * Reference to this activities current ExerciseRoutine
     */
    private ExerciseRoutine routine = null;

    /**
     * -1 means no routine type has been read yet; initActivityFromIntent skips building a routine
     * while it stays -1.
     */
    private int routineType = -1;

    boolean firstActivityLoaded = false;

    /**
     * Routine length in seconds, taken as the DURATION extra times 60 when resetUi starts a fresh
     * workout.
     */
    private long workoutDuration;

    /**
     * Index of the next activity to load within sectionInUse; getNextActivity advances it and
     * getNextSection resets it to 0.
     */
    private int activityCounter = -1;

    private PlaylistDetails playList;

    private ExerciseSection[] sections;

    private ExerciseSection sectionInUse;
    private ExerciseActivity activityInUse;

    /**
     * Index into sections; starts at -1 so that the increment in resetUi makes it 0 before
     * initWorkout reads sections[sectionCounter].
     */
    private int sectionCounter = -1;
    private int overlayCounter = 0;

    /**
     * Whole seconds the ticker has counted so far; onResume uses 0 here to choose a fresh start
     * over a restart.
     */
    private long time = 0;
    /**
     * Second at which the current activity ends, accumulated over all activities loaded so far, so
     * the ticker loads the next one when time equals it.
     */
    private long activityTimeElapsed = 0;

    private ImageView difficulty;
    private ImageView cadence;
    private TextView timeDisplay;
    private TextView timeElapsed;
    private TextView rpm;
    private ImageView section;

    private ImageView sitStand;
    private ProgressBar activityProgress;

    private HandlerThread timerThread;

    private CacheProvider<Drawable> cacheProvider;

    private Button resume;
    private Button pause;

    /**
     * Null or FALSE turns voice overlays off, because canWePlayOverlays only accepts Boolean.TRUE.
     */
    private Boolean useOverlays;

    /**
     * Stops the ticker, media and crank animation, then flips the buttons so only resume is
     * enabled, which is the state the resume click listener checks for.
     */
    private void pauseRoutine() {
        pauseAllThreads();
        if (pause != null) {
            pause.setEnabled(false);
        }
        if (resume != null) {
            resume.setEnabled(true);
        }
    }

    /**
     * Called from the ticker once time reaches the routine total. Every view change is posted to
     * its view rather than set directly, and the ticker and media are stopped before the dialog
     * appears.
     */
    private void onFinish() {
        // get required info from the intent
        final Intent intent = getIntent();
        // Repeat reuses the raw DURATION extra (minutes); initActivityFromIntent in the new
        // instance multiplies it by 60 again, so the repeated routine matches the original length.
        final Long workoutDuration = intent.getLongExtra(DURATION, 2000);
        final Integer orientation = intent.getIntExtra(ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
        final PlaylistDetails playList = (PlaylistDetails) intent.getExtras().get(PLAY_LIST_DETAILS);
        activityProgress.post(new Runnable() {
            public void run() {
                activityProgress.setProgress(0);
            }
        });
        timeDisplay.post(new Runnable() {
            public void run() {
                timeDisplay.setText("00:00:00");
            }
        });
        timeElapsed.post(new Runnable() {
            public void run() {
                timeElapsed.setText("00:00:00");
            }
        });
        rpm.post(new Runnable() {
            public void run() {
                rpm.setText("0 RPM");
            }
        });
        difficulty.post(new Runnable() {
            public void run() {
                difficulty.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), R.drawable.difficulty_1));
            }
        });
        cadence.post(new Runnable() {
            public void run() {
                // Guarded because the background may not have been set yet if the routine never
                // got past its first frame.
                if (cadence.getBackground() != null) {
                    AnimationDrawable bikeCrank = (AnimationDrawable) cadence.getBackground();
                    bikeCrank.stop();
                }

            }
        });
        stopAllThreads();
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setIcon(R.drawable.popup_finished);
        alertDialog.setTitle(getResources().getString(R.string.routineComplete));
        alertDialog.setMessage(getResources().getString(R.string.routineCompleteMessage));
        final Intent exerciseLevelIntent = new Intent(getApplicationContext(), ExerciseTypeSelectionActivity.class)
                .putExtra(ExerciseTypeSelectionActivity.HAS_SPLASHED, true);
        alertDialog.setButton(AlertDialog.BUTTON1, getResources()
                .getString(R.string.repeat), new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(DialogInterface dialog, int whichButton) {
                // Repeat restarts this screen with the same duration, orientation, routine type
                // and playlist. finish() comes first so the old instance does not stay on the back
                // stack.
                final Intent mainActivityIntent = new Intent();
                mainActivityIntent.setClass(getApplicationContext(), MainActivity.class);
                mainActivityIntent.putExtra(DURATION, workoutDuration);
                mainActivityIntent.putExtra(ORIENTATION, orientation);
                mainActivityIntent.putExtra(ROUTINE_TYPE, routineType);
                mainActivityIntent.putExtra(PLAY_LIST_DETAILS, playList);
                finish();
                startActivity(mainActivityIntent);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON2, getResources()
                .getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                stopAllThreads();
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON3, getResources()
                .getString(R.string.home), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                stopAllThreads();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Per-second tick. While time differs from the routine total, it may load the next activity,
     * advances the progress bar, refreshes both clocks and schedules the next tick with
     * sendDelay(). Reaching the total stops it through onFinish.
     */
    ThreadUtils.ControlledRunnable timerUpdater = new ThreadUtils.ControlledRunnable(POST_DELAY) {

        private void stopTimer() {
            onFinish();
        }

        @SuppressWarnings("synthetic-access")
        public synchronized void run() {
            // The exact-equality test means the routine ends on the tick where time equals
            // getTotalDuration(). With a 90-second total, ticks for seconds 0–89 update the
            // display, and the tick after that finishes.
            if (time != routine.getTotalDuration()) {
                // Example: for activities of 30 s and 45 s, the tick at time 0 loads the first one
                // (activityTimeElapsed becomes 30), and the tick at time 30 loads the second
                // (activityTimeElapsed becomes 75).
                if (time == activityTimeElapsed) {
                    getNextActivity();
                }
                if (activityInUse != null) {
                    activityProgress.post(new Runnable() {
                        public void run() {
                            activityProgress.incrementProgressBy(1);
                        }
                    });
                }
                // The posts run after this tick, so they show the second taken here.
                final long second = time;
                timeElapsed.post(new Runnable() {
                    public void run() {
                        // Clocks are built from seconds times 1000 because formatTime takes
                        // milliseconds; the remaining clock counts down from the total.
                        timeElapsed.setText(formatTime(second * 1000));
                    }
                });
                timeDisplay.post(new Runnable() {
                    public void run() {
                        timeDisplay.setText(formatTime((routine.getTotalDuration() - second) * 1000));
                    }
                });
                // Incremented after the display update, so the first tick shows 00:00:00 elapsed
                // and the full total remaining.
                time = time + 1;
                sendDelay();
            } else {
                stopTimer();
            }
        }
    };

    private boolean facebookAuthCallBack = false;

    /**
     * The countdown now running. One that is no longer it, because a later countdown replaced it
     * or onPause cleared it, closes its dialog at its next step instead of going on.
     */
    private Runnable countDown;

    /**
     * Posts one update per view for the given activity; each view is checked for null because this
     * can run before resetUi has looked the views up.
     */
    private void updateActivity(final ExerciseActivity activity) {
        if (activity != null) {
            if (rpm != null) {
                rpm.post(new Runnable() {
                    public void run() {
                        // Converts the RPM enum-like value to text with an " RPM" suffix, for
                        // example a value of 80 shows "80 RPM".
                        rpm.setText(activity.getRpm().getValue() + " RPM");
                    }
                });
            }

            if (difficulty != null) {
                difficulty.post(new Runnable() {
                    public void run() {
                        difficulty.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), activity.getDifficulty()));
                    }
                });
            }
            if (sitStand != null) {
                sitStand.post(new Runnable() {
                    public void run() {
                        if (activity.isOutOfSaddle()) {
                            sitStand.setBackgroundResource(R.drawable.bike_stand);
                        } else {
                            sitStand.setBackgroundResource(R.drawable.bike_sit);
                        }
                    }
                });
            }
            if (cadence != null) {
                cadence.post(new Runnable() {
                    // Stops the running crank animation, clears the background and installs the
                    // cached drawable for the new RPM, then starts it again. The new drawable
                    // comes from the activityInUse field when the post runs, not from the
                    // parameter, and both casts require the background to be an AnimationDrawable.
                    public void run() {
                        ((AnimationDrawable) cadence.getBackground()).stop();
                        cadence.setBackgroundDrawable(null);
                        cadence.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), activityInUse.getRpm().getResourceId()));
                        ((AnimationDrawable) cadence.getBackground()).start();
                    }
                });
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Looks up all views and wires the pause/resume buttons again, then picks the workout state.
     * With false (the first start) it also builds the routine through initWorkout. With true
     * (resume) it keeps the existing routine and counters and just sets the buttons to the running
     * state.
     */
    private void resetUi(boolean updateButtons) {

        final Intent intent = getIntent();

        timeDisplay = (TextView) findViewById(R.id.txtTime);
        timeElapsed = (TextView) findViewById(R.id.txtTimeElapsedTime);
        rpm = (TextView) findViewById(R.id.txtRPM);
        cadence = (ImageView) findViewById(R.id.imgCadence);
        section = (ImageView) findViewById(R.id.imgSection);
        difficulty = (ImageView) findViewById(R.id.imgDifficulty);
        activityProgress = (ProgressBar) findViewById(R.id.progressBar);
        sitStand = (ImageView) findViewById(R.id.imgBike);
        resume = (Button) findViewById(R.id.play);
        resume.setEnabled(false);

        // Must come after the views are found so the cadence and difficulty images get a drawable
        // before any animation cast runs on them.
        recreateDrawables();

        resume.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Acts only while paused (pause disabled), so repeated taps while running do not
                // start a second countdown.
                if (!pause.isEnabled()) {
                    final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setIcon(R.drawable.popup_finished);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    callRestart(progressDialog);
                }
            }
        });

        pause = (Button) findViewById(R.id.pause);
        pause.setEnabled(true);

        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Acts only while running (resume disabled).
                if (!resume.isEnabled()) {
                    pauseRoutine();
                }
            }
        });

        final SharedPreferences sharedPreferences = getPreferences(Activity.MODE_PRIVATE);

        // With no saved preferences, the routine type and duration come from the intent, and at
        // the first start sectionCounter moves from -1 to 0. Otherwise restoreState supplies the
        // activity index, routine type and playlist URIs.
        if (sharedPreferences.getAll().isEmpty()) {
            routineType = intent.getExtras().getInt(ROUTINE_TYPE);

            workoutDuration = intent.getLongExtra(DURATION, 2000) * 60;

            if (!updateButtons) {
                sectionCounter++;
            }
        } else {
            restoreState(sharedPreferences);
        }

        if (updateButtons) {
            resume.setEnabled(false);
            pause.setEnabled(true);
        }

        if (!updateButtons) {
            initWorkout(workoutDuration, routineType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this flag is set the screen closes instead of resuming the workout.
        if (facebookAuthCallBack) {
            finish();
        } else {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIcon(R.drawable.popup_finished);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Reloads drawables into the cache before the countdown, because onDestroy invalidates
            // it and the views fetch from it.
            cacheProvider.loadCache(getApplicationContext());
            // time stays 0 until the ticker's first tick completes, so 0 means a fresh start
            // (build and start everything) and anything else means resume the paused ticker.
            if (time == 0) {
                callStart(progressDialog);
            } else {
                callRestart(progressDialog);
            }
        }
    }

    /**
     * Shows "startIn N" and then starts the workout. The Handler is created in the countdown's
     * field initializer, so it binds to the caller's looper; this must be called from the main
     * thread. The first run() executes there at once, and every later run() is posted to the main
     * looper, the thread the dialog's views belong to.
     */
    private void callStart(final ProgressDialog progressDialog) {
        final Runnable progressCountDown = new Runnable() {
            private Handler progressHandler = new Handler();
            private int progress = 6;

            public void run() {
                if (countDown != this) {
                    progressDialog.dismiss();
                    return;
                }
                // Counts 5, 4, 3, 2, 1 at one-second intervals starting from 6. At 1 the dialog
                // closes about four seconds after the first message.
                progress--;
                final String statusMessage = getResources().getString(R.string.startIn);
                progressDialog.setMessage(statusMessage + " " + progress);
                // The next run is posted before the end check, so removeCallbacks below is what
                // cancels the final pending post.
                progressHandler.postDelayed(this, POST_DELAY);
                if (progress == 1) {
                    progressDialog.dismiss();
                    progressHandler.removeCallbacks(this);
                    // Order matters: resetUi(false) builds the routine and sets the cadence
                    // drawable before updateActivity and startAllThreads cast it to
                    // AnimationDrawable.
                    resetUi(false);
                    updateActivity(activityInUse);
                    startAllThreads();
                }
            }
        };
        countDown = progressCountDown;
        runOnUiThread(progressCountDown);
    }

    /**
     * True only when the current activity has a positive audio source and overlays are explicitly
     * enabled; Boolean.TRUE.equals also treats null as off.
     */
    private boolean canWePlayOverlays(Boolean useOverlays) {
        return (activityInUse.getAudioSource() > 0) && (Boolean.TRUE.equals(useOverlays));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the routine again from seconds and a routine type, and resets activityCounter and
     * activityTimeElapsed so the first tick loads the first activity. It requires sectionCounter
     * to index an existing section that has at least one activity.
     */
    public void initWorkout(long workoutDuration, int routineType) {
        routine = ExerciseRoutineFactory.INSTANCE.build(workoutDuration, routineType);
        activityCounter = 0;
        sections = routine.getSections();
        activityTimeElapsed = 0;
        sectionInUse = sections[sectionCounter];
        // Gives the cadence view an animation drawable before the ticker runs, because
        // startAllThreads and updateActivity cast its background.
        cadence.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), sectionInUse.getActivities()[0].getRpm().getResourceId()));
    }

    @Override
    public void onBackPressed() {
        // Pauses first so the timer and music stay frozen while the exit dialog is open.
        pauseRoutine();

        final Intent intent = getIntent();
        final Long workoutDuration = intent.getLongExtra(DURATION, 2000);
        final Integer orientation = intent.getIntExtra(ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
        final PlaylistDetails playList = (PlaylistDetails) intent.getExtras().get(PLAY_LIST_DETAILS);

        final AlertDialog alertDialogBack = new AlertDialog.Builder(MainActivity.this).create();
        alertDialogBack.setIcon(R.drawable.popup_finished);
        alertDialogBack.setTitle(getResources().getString(R.string.exit));
        alertDialogBack.setMessage(getResources().getString(R.string.reallyExit));
        // Resume repeats the callRestart countdown inline: a handler-driven countdown of 5 to 1,
        // then resetUi(true) and unpause.
        alertDialogBack.setButton(AlertDialog.BUTTON1, getResources()
                .getString(R.string.resume), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setIcon(R.drawable.popup_finished);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                final Runnable progressCountDown = new Runnable() {
                    private Handler progressHandler = new Handler();
                    private int progress = 6;

                    public void run() {
                        if (countDown != this) {
                            progressDialog.dismiss();
                            return;
                        }
                        progress--;
                        final String statusMessage = getResources().getString(R.string.restartIn);
                        progressDialog.setMessage(statusMessage + " " + progress);
                        progressHandler.postDelayed(this, POST_DELAY);
                        if (progress == 1) {
                            progressDialog.dismiss();
                            progressHandler.removeCallbacks(this);
                            resetUi(true);
                            updateActivity(activityInUse);
                            unpauseAllThreads();
                        }
                    }
                };
                countDown = progressCountDown;
                runOnUiThread(progressCountDown);
            }
        });

        alertDialogBack.setButton(AlertDialog.BUTTON2, getResources()
                .getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        alertDialogBack.setButton(AlertDialog.BUTTON3, getResources()
                .getString(R.string.restart), new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(DialogInterface dialog, int whichButton) {
                final Intent mainActivityIntent = new Intent();
                mainActivityIntent.setClass(getApplicationContext(), MainActivity.class);
                mainActivityIntent.putExtra(DURATION, workoutDuration);
                mainActivityIntent.putExtra(ORIENTATION, orientation);
                mainActivityIntent.putExtra(ROUTINE_TYPE, routineType);
                mainActivityIntent.putExtra(PLAY_LIST_DETAILS, playList);
                finish();
                startActivity(mainActivityIntent);
            }
        });

        alertDialogBack.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main);

        // initialise the cache we can access later
        if (cacheProvider == null) {
            int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            int cacheSize = 1024 * 1024 * memClass / 8;
            cacheProvider = new DrawableCache<Drawable>(cacheSize);
        }
        final Intent intent = getIntent();
        initActivityFromIntent(intent);
        // Overlays default to on and stay on when the metadata lookup fails; a missing or
        // non-Boolean value changes this to null or fails the cast.
        useOverlays = true;
        // is voiceover enabled?
        try {
            useOverlays = MetadataUtils.getMetaData(ALLOW_VOICE_OVER, getApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DEBUG", "A NameNotFoundException whilst trying to locate the meta data parameter");
        }

        // Creates the media player with the playlist's content when the intent carried one, or
        // with null for no playlist.
        if (playList != null) {
            MediaPlayerService.getInstance(this, playList.getUriContent(), 0);
        } else {
            MediaPlayerService.getInstance(this, null, 0);
        }

        activityTimeElapsed = 0;
    }

    /**
     * Releases view drawables and empties the shared drawable cache. Integer.MIN_VALUE is
     * AudioManager's value for the default stream type, so the volume keys stop targeting music.
     */
    protected void onDestroy() {
        super.onDestroy();
        DrawableUtils.unbindDrawables(findViewById(R.id.mainView));
        cacheProvider.invalidate();
        setVolumeControlStream(Integer.MIN_VALUE);
    }

    /**
     * Same countdown mechanism as callStart, showing "restartIn N". It ends with resetUi(true),
     * which keeps the current routine and counters, and then unpauses the ticker and media instead
     * of starting them.
     */
    public void callRestart(final ProgressDialog progressDialog) {
        final Runnable progressCountDown = new Runnable() {
            private Handler progressHandler = new Handler();
            private int progress = 6;

            public void run() {
                if (countDown != this) {
                    progressDialog.dismiss();
                    return;
                }
                progress--;
                progressDialog.setMessage(getResources().getString(R.string.restartIn) + " " + progress);
                progressHandler.postDelayed(this, POST_DELAY);
                if (progress == 1) {
                    progressDialog.dismiss();
                    progressHandler.removeCallbacks(this);
                    resetUi(true);
                    updateActivity(activityInUse);
                    unpauseAllThreads();
                }
            }
        };
        countDown = progressCountDown;
        runOnUiThread(progressCountDown);
    }

    /**
     * Restores the state of the application prior to it being killed
     * @param sharedPreferences the persisted application state
     */
    private void restoreState(SharedPreferences sharedPreferences) {
        // Only the activity index, routine type and playlist URIs are restored; time,
        // sectionCounter and workoutDuration keep their current values.
        activityCounter = sharedPreferences.getInt(PROGRESS, 0);
        routineType = sharedPreferences.getInt(ROUTINE_TYPE, -1);
        int playListSize = sharedPreferences.getInt(PLAYLIST_LENGTH, 0);

        // for each item in the playlist add the uri to the local playlist object
        for (int size = 0; playList != null && size < playListSize; size++) {
            playList.addContent(sharedPreferences.getString(URI + size, ""));
        }
    }

    /**
     * Initialises the workout exercise activity using the bundle provided from the previous
     * activity along the intent.
     * @param intent the intent sent to this activity from the previous.
     */
    private void initActivityFromIntent(final Intent intent) {
        // Duration is converted from minutes to seconds; with no extra, the default 2000 becomes
        // 120000.
        Long workoutDuration = intent.getLongExtra(DURATION, 2000) * 60;
        int routineType = intent.getIntExtra(ROUTINE_TYPE, -1);
        final Integer orientation = intent.getIntExtra(ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
        playList = (PlaylistDetails) intent.getExtras().get(PLAY_LIST_DETAILS);
        // The routine is built here only when a routine type was supplied, and initWorkout builds
        // it again when the workout starts.
        if ((workoutDuration != null) && (routineType != -1)) {
            routine = ExerciseRoutineFactory.INSTANCE.build(workoutDuration, routineType);
        }
        // An orientation of 0 leaves the orientation alone; the default is
        // Configuration.ORIENTATION_PORTRAIT.
        if ((orientation != null) && (!orientation.equals(0))) {
            setRequestedOrientation(orientation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Gives the volume keys back to the default stream and freezes the workout; onResume then
        // goes through the restart countdown because time is no longer 0.
        setVolumeControlStream(Integer.MIN_VALUE);
        pauseRoutine();
        countDown = null;
    }

    @SuppressWarnings("deprecation")
    private void getNextSection() {
        if ((sections.length - 1) != sectionCounter) {
            sectionCounter++;
            sectionInUse = sections[sectionCounter];
            // A null section still advances sectionCounter but loads nothing, leaving the previous
            // activity in use.
            if (sectionInUse != null) {
                activityCounter = 0;
                getNextActivity();
            }
        }
    }

    /**
     * Loads the activity at activityCounter, plays its overlay, extends activityTimeElapsed by its
     * duration and resets the progress bar to its length. When the section has no more activities
     * it calls getNextSection, which resets the index and calls back here, so a section with zero
     * activities is skipped the same way.
     */
    private void getNextActivity() {
        if (((sectionInUse != null) && (activityCounter < sectionInUse.getActivities().length))) {
            activityInUse = sectionInUse.getActivities()[activityCounter];
            // play our overlay
            if (canWePlayOverlays(useOverlays)) {
                MediaPlayerService.playOverlay(activityInUse.getAudioSource());
            }
            // Keeps the end second cumulative across sections, matching how the ticker compares
            // time against it.
            activityTimeElapsed = activityTimeElapsed + activityInUse.getDuration();
            activityCounter++;
            overlayCounter++;
            updateActivity(activityInUse);
            if (activityProgress != null) {
                activityProgress.post(new Runnable() {
                    public void run() {
                        activityProgress.setProgress(0);
                        // Max equals the activity's duration in seconds because the ticker adds 1
                        // per second; this is posted since the ticker calls it from its background
                        // thread.
                        activityProgress.setMax(activityInUse.getDuration());
                    }
                });

            }
        } else {
            getNextSection();
        }
    }

    /**
     * Turns milliseconds into a zero-padded "HH:MM:SS" string, with hours wrapping at 60. Example:
     * 3725000 ms gives totalSeconds 3725, minutes 62 and hours 1. After the modulo steps that is
     * seconds 5, minutes 2 and hours 1, so it returns "01:02:05".
     */
    public static String formatTime(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long minutes = totalSeconds / 60;
        long hours = minutes / 60;
        long seconds = totalSeconds % 60;
        minutes = minutes % 60;
        hours = hours % 60;
        String secondsText = String.valueOf(seconds);
        String minutesText = String.valueOf(minutes);
        String hoursText = String.valueOf(hours);
        if (seconds < 10)
            secondsText = "0" + seconds;
        if (minutes < 10)
            minutesText = "0" + minutes;
        if (hours < 10)
            hoursText = "0" + hours;
        return hoursText + ":" + minutesText + ":" + secondsText;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * The info item shows the about layout in a dialog with an OK button that only closes it; exit
     * and home both just finish this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog alertDialogAbout = null;
        switch (item.getItemId()) {
            case R.id.info:
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.about, null);
                alertDialogAbout = new AlertDialog.Builder(MainActivity.this).create();
                alertDialogAbout.setIcon(R.drawable.popup_finished);
                alertDialogAbout.setTitle(getResources().getString(R.string.about));
                alertDialogAbout.setView(textEntryView);
                alertDialogAbout.setButton(AlertDialog.BUTTON1, getResources()
                        .getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alertDialogAbout.show();
                break;
            case R.id.exit:
                finish();
                break;
            case R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Runs timerUpdater on a background thread from ThreadUtils and keeps that thread in
     * timerThread, then starts the music and the crank animation. The cadence background must
     * already be an AnimationDrawable.
     */
    private void startAllThreads() {
        timerThread = ThreadUtils.runTaskInBackground(timerUpdater);
        MediaPlayerService.start();
        if (cadence != null) {
            cadence.post(new Runnable() {
                public void run() {
                    ((AnimationDrawable) cadence.getBackground()).start();
                }
            });
        }
    }

    /**
     * Pausing the ticker keeps time and the activity counters, so unpauseAllThreads continues from
     * the same second.
     */
    private void pauseAllThreads() {
        timerUpdater.pause();
        MediaPlayerService.pause();

        if (cadence != null) {
            cadence.post(new Runnable() {
                public void run() {
                    AnimationDrawable bikeCrank = (AnimationDrawable) cadence.getBackground();
                    bikeCrank.stop();
                }
            });
        }

    }

    private void unpauseAllThreads() {
        timerUpdater.unpause();
        MediaPlayerService.resume();
        if (cadence != null) {
            cadence.post(new Runnable() {
                public void run() {
                    AnimationDrawable bikeCrank = (AnimationDrawable) cadence.getBackground();
                    bikeCrank.start();
                }
            });
        }
    }

    /**
     * Stops the ticker and media; this is used when the routine completes or the user exits from
     * the completion dialog.
     */
    private void stopAllThreads() {
        this.timerUpdater.stop();
        MediaPlayerService.stop();
        if (cadence != null) {
            cadence.post(new Runnable() {
                public void run() {
                    AnimationDrawable bikeCrank = (AnimationDrawable) cadence.getBackground();
                    bikeCrank.stop();
                }
            });
        }
    }

    /**
     * Rebinds the cadence and difficulty images to cached drawables after the views are looked up
     * again. Before any activity is loaded it uses resource id 0 for cadence and difficulty_4 for
     * difficulty.
     */
    public void recreateDrawables() {

        if (cadence != null) {
            cadence.setBackgroundDrawable(null);
            if (activityInUse != null) {
                cadence.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), activityInUse.getRpm().getResourceId()));
            } else {
                cadence.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), 0));
            }

        }

        if (difficulty != null) {
            difficulty.setBackgroundDrawable(null);
            if (activityInUse != null) {
                difficulty.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), activityInUse.getDifficulty()));
            } else {
                difficulty.setBackgroundDrawable(cacheProvider.get(getApplicationContext(), R.drawable.difficulty_4));
            }
        }
    }
}
