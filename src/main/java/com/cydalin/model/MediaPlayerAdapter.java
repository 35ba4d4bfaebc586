/*
 * Wraps Android MediaPlayer objects for a single track, given as a resource id or a Uri, or for a
 * playlist, and exposes them through the MediaPlayer interface and MediaController's control
 * interface. All calls act on the player in the slot picked by playListCounter, and isInitialised
 * guards them against an empty slot. In playlist mode, start creates the first player and
 * completion callbacks chain through the following tracks. processMusicOverlay plays a short clip
 * on a separate player while briefly pausing the music.
 */
package com.cydalin.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.cydalin.library.utils.ArrayUtils;
import com.cydalin.library.utils.ThreadUtils;

import java.io.IOException;

public class MediaPlayerAdapter implements MediaPlayer, MediaController.MediaPlayerControl {
	
	/**
	 * Index of the current track and of the player slot that every method uses; only the
	 * completion chain advances it.
	 */
	private int playListCounter = 0;
	/**
	 * Track count reported by ArrayUtils.calculateActualSize for the playlist; the completion
	 * chain stops at index noOfSongs - 1.
	 */
	private int noOfSongs = 0;
	private Context context;
	/**
	 * Last position passed to seekTo in milliseconds; setupPlayList applies it when it creates the
	 * first playlist player, so a seek made before start still takes effect.
	 */
	private int elapsedTime = 0;
    private Uri[] playList;
    private ThreadUtils.ControlledHandlerThread overlaysThreadHandler = null;
    private android.media.MediaPlayer[] mediaPlayer = new android.media.MediaPlayer[Activities.MAX_PLAYLIST_SIZE];
    private SeekBar progressListener;
    
	/**
	 * The context is kept only when create returned a player.
	 */
	private MediaPlayerAdapter(Context context, int resourceId, SeekBar progressListener) {		
		this.mediaPlayer[this.playListCounter] = android.media.MediaPlayer.create(context, resourceId);
		if(isInitialised()){
			this.context = context;
		}
		this.progressListener = progressListener;
	}
	
	private MediaPlayerAdapter(Context context, Uri track, SeekBar progressListener) {
		this.mediaPlayer[playListCounter] = android.media.MediaPlayer.create(context, track);
		if(isInitialised()){
			this.context = context;
		}
		this.progressListener = progressListener;
	}
	
	/**
	 * Creates no player, so slot 0 stays empty until start calls setupPlayList.
	 */
	private MediaPlayerAdapter(Context context, Uri[] playlist, SeekBar progressListener) {
		this.playList = playlist;	
		this.context = context;
		this.progressListener = progressListener;
	}

	@Override
	public void start() {
		 // Playlist mode builds its player lazily on the first start, not in the constructor; a later
		 // start goes on with the player it has.
		 if(playList!=null) {
			// Runs only while the current slot is empty and the counter is not at the array's last
			// index; with a one-entry array, 0 equals the counter, so setup is skipped.
			if((playList.length-1)!= playListCounter && !isInitialised()){
				setupPlayList();
			}
		 }
		 
		 if(isInitialised()) {
			 this.mediaPlayer[playListCounter].start();
		}
	 }
	

	/**
	 * Creates and seeks the player but does not start it; start does that next. A count of 0
	 * creates nothing, so the slot stays empty and start does nothing.
	 */
	private void setupPlayList() {
		noOfSongs = ArrayUtils.calculateActualSize(playList);
		
		if(noOfSongs != 0) {
			android.media.MediaPlayer.OnErrorListener errorListener = new android.media.MediaPlayer.OnErrorListener() {
				
		        @Override
		        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		            Log.i("error", String.valueOf(what));
		            // Returning false makes Android call the completion listener next, so a
		            // failing track also moves the chain on.
		            return false;
		        }
		    };
		    
		    android.media.MediaPlayer.OnCompletionListener onCompletionListener = new android.media.MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					mp.release();
					mediaPlayer[playListCounter] = null;
					
					// Chains to the next track on completion; the finished player is released
					// first and its slot emptied. A track that cannot be opened ends the music.
					if((noOfSongs - 1)!=playListCounter){
						
						playListCounter++;
						
						mediaPlayer[playListCounter] = android.media.MediaPlayer.create(context, playList[playListCounter]);
						if(isInitialised()) {
							// Passing the same listener again keeps the chain going to the track
							// after this one.
							mediaPlayer[playListCounter].setOnCompletionListener(this);
							mediaPlayer[playListCounter].setOnErrorListener(errorListener);					
							mediaPlayer[playListCounter].start();
						}
					}
				}
			};
			
			mediaPlayer[playListCounter] = android.media.MediaPlayer.create(context, playList[playListCounter]);
			if(isInitialised()) {
				mediaPlayer[playListCounter].setOnCompletionListener(onCompletionListener);
			    mediaPlayer[playListCounter].setOnErrorListener(errorListener);
			    mediaPlayer[playListCounter].seekTo(elapsedTime);
			}
		}
	}
	
	/**
	 * Pauses the music while an overlay is started, then resumes it if it was playing; state
	 * errors are logged rather than thrown so a cue never stops the workout.
	 */
	public void processMusicOverlay(int musicOverlay) {
		// Read before pausing, because a paused player no longer reports that it is playing.
		boolean wasPlaying = isPlaying();
		if(isInitialised()) {
			try {
				this.mediaPlayer[playListCounter].pause();
			} catch(IllegalStateException ex) {
				Log.d("DEBUG", "Player could not be paused");
			}
		}
		// The music restarts as soon as the overlay's start call returns, not when the overlay
		// finishes.
		addOverlay(musicOverlay);
		if(wasPlaying) {
			try {
				this.mediaPlayer[playListCounter].start();
			} catch(IllegalStateException ex) {
				Log.d("DEBUG", "Player could not be started");
			}
		}
	}
	
	/**
	 * Checks only the current slot; a slot is emptied when its player is released.
	 */
	private boolean isInitialised() {
		return mediaPlayer[playListCounter]!= null;
	}
	
	public void addOverlay(int audioId) {

        // Each call uses a fresh player, separate from the music slots, and its own completion
        // listener releases it.
        final android.media.MediaPlayer overlayPlayer = android.media.MediaPlayer.create(context, audioId);
        overlayPlayer.setVolume(1, 1);
        
        overlayPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
	        
	    @Override
	    public void onCompletion(android.media.MediaPlayer mp) {
	            mp.release();
	        }
	    });
	        
	    try {
	    	overlayPlayer.start();
	    } catch(IllegalStateException ex) {
	    	Log.d("DEBUG", "Player could not be started");
	    }
	}
 
	/**
	 * Acts only when async is Boolean.TRUE; null or false does nothing. A state error is printed,
	 * not thrown.
	 */
	private void prepare(Boolean async) {
		try {
			if(async!=null){
				if(async) {
					if(isInitialised()) {
						this.mediaPlayer[playListCounter].prepareAsync();
					 }
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Also unpauses the overlay thread handler when one is set.
	 */
	public void resume() {
		if(isInitialised()) {
		    try {
		    	this.mediaPlayer[playListCounter].start();
	    	} catch(IllegalStateException ex) {
	    		Log.d("DEBUG", "Player could not be restarted");
	    	}
		 }
		
		if(overlaysThreadHandler != null) {
			this.overlaysThreadHandler.unpause();
		}
		
	}

	@Override
	 public void pause() {
		if(isInitialised()) {
			try {
		    	this.mediaPlayer[playListCounter].pause();
			} catch(IllegalStateException ex) {
	    		Log.d("DEBUG", "Player could not be paused");
	    	}
		}
		
		if(overlaysThreadHandler != null) {
			this.overlaysThreadHandler.pause();
		}
		 
	 }
	 
	@Override
	 public void stop() {
	    if(isInitialised()) {
	    	try {
		    	this.mediaPlayer[playListCounter].stop();
	    	} catch(IllegalStateException ex) {
	    		Log.d("DEBUG", "Player could not be stopped");
	    	}	    
		 } 
		
		if(overlaysThreadHandler != null) {
			this.overlaysThreadHandler.quit();
		}
		 
	 }

	@Override
	public int getCurrentPosition() {			
		// Returns -1 when the current slot has no player.
		return isInitialised() ? this.mediaPlayer[playListCounter].getCurrentPosition() : -1;
    }
	
	@Override 
	public int getDuration() {		
		return isInitialised() ? this.mediaPlayer[playListCounter].getDuration() : -1;
	}
	
	@Override 
	public void seekTo(int msec) {	
		// Recorded even when there is no player, so that playlist setup can seek to it later.
		this.elapsedTime = msec;
		if(isInitialised()) {
			this.mediaPlayer[playListCounter].seekTo(msec);
		 }
	}
	
	@Override
	public void reset() {
		if(isInitialised()) {
			this.mediaPlayer[playListCounter].reset();
		}
	}
	
	@Override 
	public void release() {
		if(isInitialised()) {
			this.mediaPlayer[playListCounter].release();
			this.mediaPlayer[playListCounter] = null;
		}
		
		if(overlaysThreadHandler != null) {
			if(overlaysThreadHandler.isAlive()) {
				this.overlaysThreadHandler.quit();
			}
		}
	}
	
	/**
	 * seekTo is given in seconds and turned into milliseconds; 90 becomes 90000.
	 */
	public static MediaPlayerAdapter createInstance(Context context, Uri track, SeekBar progressListener,  Boolean async, int seekTo) {
		MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, track, progressListener);
		adapter.prepare(async);
		adapter.seekTo(seekTo * 1000);
		return adapter;
	}
	
	public static MediaPlayerAdapter createInstance(Context context, int resourceId, SeekBar progressListener, Boolean async, int seekTo) {
		MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, resourceId, progressListener);
		adapter.prepare(async);
		adapter.seekTo(seekTo * 1000);
		return adapter;
	}
	
	public static MediaPlayerAdapter createInstance(Context context, Uri[] playlist, SeekBar progressListener, Boolean async, int seekTo) {
			MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, playlist, progressListener);
			adapter.prepare(async);
			adapter.seekTo(seekTo * 1000);
		return adapter;
	}
	
	 public void setDataSource(String url) {
		// Failures are printed and not rethrown, so the caller cannot tell that the source was not
		// set.
		try {
			this.mediaPlayer[playListCounter].setDataSource(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }
	 
	 public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
		this.mediaPlayer[playListCounter].setOnCompletionListener(listener);
	 }
	 
	 public View.OnClickListener getStartClickListener() {		 
	        return new View.OnClickListener() {
	            public void onClick(View v) {
	            	start();
	            }
	        };
	  }
	
	 public View.OnClickListener getStopClickListener() {		 
	        return new View.OnClickListener() {
	            public void onClick(View v) {
	            	stop();
	            	prepare(true);
	            }
	        };
	  }
	 
	 public View.OnClickListener getPauseClickListener() {		 
	        return new View.OnClickListener() {
	            public void onClick(View v) {
	            	pause();
	            }
	        };
	  }
	 
	/**
	 * Always reports 0; no buffering progress is tracked.
	 */
	public int getBufferPercentage() {		
		return 0;
	}

	@Override
	public int getAudioSessionId() {
		// Returns 0 when the current slot has no player.
		return isInitialised() ? this.mediaPlayer[playListCounter].getAudioSessionId() : 0;
	}
	

	@Override
	public boolean isPlaying() {
		return isInitialised() && this.mediaPlayer[playListCounter].isPlaying();
	}
	
	/**
	 * This and the two seek checks report true only while playing, so a MediaController enables
	 * these controls only then.
	 */
	@Override
	public boolean canPause() {
		return isPlaying();
	}

	@Override
	public boolean canSeekBackward() {
		return isPlaying();
	}

	@Override
	public boolean canSeekForward() {
		return isPlaying();
	}
	
}
