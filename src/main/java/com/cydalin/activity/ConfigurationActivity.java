/*
 * Lets the user pick a workout duration and an optional audio playlist, then starts MainActivity
 * with those choices. onCreate fills the duration spinner from a string-array resource and the
 * playlist spinner from the external MediaStore playlists, reading each playlist's member file
 * paths into a PlaylistDetails keyed by name. The spinner listeners keep the current choices in
 * the fields duration and playList. When Start is pressed, launchMain packs those fields into
 * intent extras, and this activity finishes.
 */
package com.cydalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.cydalin.R;
import com.cydalin.library.utils.DrawableUtils;
import com.cydalin.model.EXERCISE_ROUTINE_TYPE;
import com.cydalin.model.PlaylistDetails;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationActivity extends Activity {

	private Spinner mDurationSpinner;
	private Spinner mPlaylistSpinner;
	private ArrayAdapter<CharSequence> playlistArray;
	private ArrayAdapter<CharSequence> durationArray;
	private Button mStart;
	/**
	 * Maps each playlist name shown in the spinner to its loaded details; a later playlist with
	 * the same name replaces the earlier entry here, while both names stay in the spinner.
	 */
	Map<String,PlaylistDetails> playLists = new HashMap<String,PlaylistDetails>();
	Map<String,Integer> orientations = new HashMap<String,Integer>();
	private int routineType = EXERCISE_ROUTINE_TYPE.STRENGTH_VALUE;
	private static final String EXTERNAL_STORAGE = "external";
	private static final String STAR = "*";
	private static final String []selectStar = {STAR};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
        //set window pixel format before any drawables are instantiated
		window.setFormat(PixelFormat.RGB_565);
		setContentView(R.layout.configuration);
        final View view = findViewById(R.id.configurationView);        
        // Dithering smooths the colour banding that the 16-bit RGB_565 window format set above
        // would otherwise show on the background.
        view.getBackground().setDither(true);

        Bundle extras = getIntent().getExtras();

        // Requires the launching intent to carry extras; ExerciseTypeSelectionActivity puts 1 for
        // strength or 2 for fitness under this key.
        routineType = extras.getInt(ExerciseTypeSelectionActivity.EXERCISE_ROUTINE_TYPE_CONST);

		mDurationSpinner = (Spinner) findViewById(R.id.durationSpinner);
		// Every entry of R.array.Duration must be a whole number, because the duration listener
		// below runs Long.parseLong on the selected text.
		durationArray = ArrayAdapter.createFromResource(
	            this, R.array.Duration, android.R.layout.simple_spinner_item);
		durationArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDurationSpinner.setAdapter(durationArray);

		mStart = (Button) findViewById(R.id.btnStart);

		mPlaylistSpinner = (Spinner) findViewById(R.id.playlistSpinner);
		// Starts empty and is filled only when at least one playlist exists.
		playlistArray = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		playlistArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPlaylistSpinner.setAdapter(playlistArray);

		Uri playlistUri = Playlists.EXTERNAL_CONTENT_URI;
		Cursor playListsCursor = getApplicationContext().getContentResolver().query(playlistUri, new String[] { Playlists._ID, Playlists.NAME }, null, null, null);

		// With no playlists, the spinner is disabled, no listener is attached and playList stays
		// null, so MainActivity receives no playlist.
		if (playListsCursor != null && playListsCursor.getCount() > 0){

            playListsCursor.moveToFirst();

            // The "none" entry takes position 0, so spinner positions are one ahead of cursor
            // rows, and it is also the initial selection.
            playlistArray.add(getResources().getString(R.string.none));

            for (int playListIndex = 0; playListIndex < playListsCursor.getCount(); playListIndex++){

                String playListId = playListsCursor.getString(playListsCursor.getColumnIndex(Playlists._ID));
                String playListName = playListsCursor.getString(playListsCursor.getColumnIndex(Playlists.NAME));
                // Each playlist's members are queried by its numeric id on the external volume,
                // and the Media.DATA column of every member row supplies the file path added to
                // the details.
                Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(EXTERNAL_STORAGE, Long.parseLong(playListId));
                Cursor contents = getApplicationContext().getContentResolver().query(contentUri, selectStar, null, null, null);
                contents.moveToFirst();

                PlaylistDetails playlistDetails = new PlaylistDetails(playListName);
                for (int j = 0; j < contents.getCount(); j++){
                    String contentDirectory = contents.getString(contents.getColumnIndex(Media.DATA));
                    playlistDetails.addContent(contentDirectory);
                    contents.moveToNext();
                }
                playLists.put(playListName, playlistDetails);

                playlistArray.add(playListName);
                contents.close();
                playListsCursor.moveToNext();
            }

            //Listener events for playlist selection
            mPlaylistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> spinner, View itemView, int position,
                        long rowId) {
                    if (playlistArray != null){
                        String playlistSelect = (String) playlistArray.getItem(position);
                        // "none" is at position 0: choosing it clears playList, and any other
                        // label is looked up by name in playLists.
                        if(position != 0){
                            playList = playLists.get(playlistSelect);
                        } else {
                            playList = null;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            mPlaylistSpinner.setEnabled(false);
        }

        if (playListsCursor != null) {
            playListsCursor.close();
        }
        
        //Listener events for duration spinner selection
        mDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> spinner, View itemView, int position,
					long rowId) {
				if (durationArray != null){
					// For example, a selected entry "30" gives duration = 30L; duration stays
					// null until the first selection callback arrives.
					duration = Long.parseLong(String.valueOf(durationArray.getItem(position)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

        //Listener events for start button
		mStart.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View view) {   
            	launchMain();
                }
        });				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases the background drawables under the root view when the activity is destroyed.
        DrawableUtils.unbindDrawables(findViewById(R.id.configurationView));
	}

	private int orientation = 0;
	private Long duration = null;
	private PlaylistDetails playList = null;

	/**
	 * Reads the fields the listeners set, so a null duration or playList is passed through
	 * unchanged as the extras. Finishing afterwards removes this screen, so Back from MainActivity
	 * does not return here.
	 */
	public void launchMain(){

		Intent mainActivityIntent = new Intent();
		mainActivityIntent.setClass(getApplicationContext(), MainActivity.class);
		mainActivityIntent.putExtra(MainActivity.DURATION, duration);
		mainActivityIntent.putExtra(MainActivity.ORIENTATION, orientation);
		mainActivityIntent.putExtra(MainActivity.ROUTINE_TYPE, routineType);
		mainActivityIntent.putExtra(MainActivity.PLAY_LIST_DETAILS, playList);
		this.startActivity(mainActivityIntent);
		finish();

	}

}
