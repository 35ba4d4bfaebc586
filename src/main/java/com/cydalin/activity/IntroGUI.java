/*
 * A seven-page intro walkthrough built from layouts intro_gui_0 to intro_gui_6, each page with its
 * own Next and Back buttons. changeIntroBackground swaps in a page's whole content view and
 * rebinds this activity as the listener for that page's buttons. onClick maps each button id to
 * the neighbouring page. Back on the first page and Next on the last start
 * ExerciseTypeSelectionActivity with the splash marked as done, then finish. An options menu
 * offers exit, an about dialog and a home shortcut.
 */
package com.cydalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydalin.R;
import com.cydalin.library.utils.DrawableUtils;

public class IntroGUI extends Activity implements View.OnClickListener {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setFormat(PixelFormat.RGB_565);
		setContentView(R.layout.intro_gui_0);	
		findViewById(R.id.intro_gui_0).getBackground().setDither(true);
		
		Button next0 = (Button) findViewById(R.id.introNext0);
		Button back0 = (Button) findViewById(R.id.introBack0);

		// This activity is the single listener for every page's buttons; onClick tells them apart
		// by view id.
		next0.setOnClickListener(this);
		back0.setOnClickListener(this);

	}
	public void onClick (View view) {
		// For example, Next on page 2 loads intro_gui_3 and wires introNext3 and introBack3, so
		// the next click lands in those cases.
		switch (view.getId()) {
		case R.id.introNext0: //i.e if the next button on introGUI0 is clicked on (i.e is pressed)
			changeIntroBackground(R.layout.intro_gui_1, R.id.introNext1, R.id.introBack1);
			break;
		case R.id.introBack0:
			goHome();
			finish();
			break;
		case R.id.introNext1: //i.e if the next button on introGUI1 is clicked on (i.e is pressed)
			changeIntroBackground(R.layout.intro_gui_2, R.id.introNext2, R.id.introBack2);
			break;
		case R.id.introBack1:
			changeIntroBackground(R.layout.intro_gui_0, R.id.introNext0, R.id.introBack0);
			break;
		case R.id.introNext2: //i.e if the next button on introGUI2 is clicked on (i.e is pressed)
			changeIntroBackground(R.layout.intro_gui_3, R.id.introNext3, R.id.introBack3);
			break;
		case R.id.introBack2:
			changeIntroBackground(R.layout.intro_gui_1, R.id.introNext1, R.id.introBack1);
			break;
		case R.id.introNext3: //i.e if the next button on introGUI3 is clicked on (i.e is pressed)
			changeIntroBackground(R.layout.intro_gui_4, R.id.introNext4, R.id.introBack4);
			break;
		case R.id.introBack3:
			changeIntroBackground(R.layout.intro_gui_2, R.id.introNext2, R.id.introBack2);
			break;
		case R.id.introNext4: //i.e if the next button on introGUI4 is clicked on (i.e is pressed)
			changeIntroBackground(R.layout.intro_gui_5, R.id.introNext5, R.id.introBack5);
			break;
		case R.id.introBack4:
			changeIntroBackground(R.layout.intro_gui_3, R.id.introNext3, R.id.introBack3);
			break;
		case R.id.introNext5:
			changeIntroBackground(R.layout.intro_gui_6, R.id.introNext6, R.id.introBack6);
			break;
		case R.id.introBack5:
			changeIntroBackground(R.layout.intro_gui_4, R.id.introNext4, R.id.introBack4);
			break;
		case R.id.introNext6: //i.e if the next button on introGUI6 is clicked on (i.e is pressed)
			goHome();
			finish();
			break;
		case R.id.introBack6:
			changeIntroBackground(R.layout.intro_gui_5, R.id.introNext5, R.id.introBack5);
			break;
		}
	}
	/**
	 * Needed after every setContentView, because the new page's buttons have no listener; both ids
	 * must exist in the given layout, or findViewById returns null.
	 */
	public void changeIntroBackground (int introNum, int buttonNextNum, int buttonBackNum) {
		setContentView(introNum);
		findViewById(buttonNextNum).setOnClickListener(this);
		findViewById(buttonBackNum).setOnClickListener(this);
	}
	/**
	 * Passing HAS_SPLASHED as true stops the home screen from replaying the splash; both callers
	 * finish this activity afterwards.
	 */
	public void goHome() {
		final Intent moveToHomeIntent = new Intent(getApplicationContext(), ExerciseTypeSelectionActivity.class);
		moveToHomeIntent.putExtra(ExerciseTypeSelectionActivity.HAS_SPLASHED, true);
		startActivity(moveToHomeIntent);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.exit:   		
	    	finish();
	    	break;
        case R.id.info:
        	LayoutInflater inflaterAbout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View aboutView = inflaterAbout.inflate(R.layout.about,null);
			AlertDialog alertDialogAbout = new AlertDialog.Builder(IntroGUI.this).create();				
			alertDialogAbout.setIcon(R.drawable.popup_finished);			
			alertDialogAbout.setTitle(getResources().getString(R.string.about));
			alertDialogAbout.setView(aboutView);
			alertDialogAbout.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Returning only lets the dialog close, with no further action.
					return;
				}
			});
			alertDialogAbout.show();		   	   
	    	break;
        case R.id.home:
	    	// Unlike goHome, this intent carries no HAS_SPLASHED extra, so the home screen reads
	    	// false and shows the splash again when the license is valid.
	    	final Intent homeIntent = new Intent(IntroGUI.this.getApplicationContext(), ExerciseTypeSelectionActivity.class);
	    	startActivity(homeIntent);
	    	finish();
	    	break;	    	
        }
        return true;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Releases drawables under R.id.scroll in whichever page layout is current.
        DrawableUtils.unbindDrawables(findViewById(R.id.scroll));
    }
}
