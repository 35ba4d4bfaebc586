/*
 * Keeps one MediaPlayerAdapter and one playlist in static fields shared by every caller, and
 * controls them through static methods. A getInstance overload must run first to create the
 * player; until then the controls do nothing. stop or onDestroy releases the player and sets it
 * back to null.
 */
package com.cydalin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cydalin.model.Activities;
import com.cydalin.model.MediaPlayerAdapter;

public class MediaPlayerService extends Service
{
	private static MediaPlayerAdapter player = null;
	/**
	 * The array is static and sized by Activities.MAX_PLAYLIST_SIZE. The instance getter and
	 * setter below read and replace this same shared array.
	 */
	private static Uri[] playList = new Uri[Activities.MAX_PLAYLIST_SIZE];
	
	public Uri[] getPlayList()
	{
		return playList;
	}

	public void setPlayList(Uri[] playList)
	{
		MediaPlayerService.playList = playList;
	}

	private static void init(Context context, Uri uri)
	{
		// Each getInstance overload stops and releases the player it holds, then creates a new one.
		stop();
		player = MediaPlayerAdapter.createInstance(context, uri, null, Boolean.FALSE, 0);
	}
	
	private static void init(Context context, Uri[] uris, int seekTo)
	{
		stop();
		player = MediaPlayerAdapter.createInstance(context, uris, null, Boolean.FALSE, seekTo);
	}
	
	private static void init(Context context, int resId)
	{
		stop();
		player = MediaPlayerAdapter.createInstance(context, resId, null, Boolean.FALSE, 0);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind, so the player is reached only through the
		// static methods.
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	public static void getInstance(Context context, Uri song)
	{
		init(context, song);
	}
	
	public static void getInstance(Context context, Uri[] playList, int seekTo)
	{
		init(context, playList, seekTo);
	}
	
	public static void getInstance(Context context, int resId)
	{
		init(context, resId);
	}
	
	public static void start()
	{
		if (player != null)
			player.start();
	}
	
	/**
	 * This only seeks; it does not start the player.
	 */
	public static void startAt(int msec)
	{
		if (player != null)
			player.seekTo(msec);
	}
	
	public static void resume()
	{
		if (player != null)
			player.resume();
	}
	
	public static void pause()
	{
		if (player != null)
			player.pause();
	}
	
	public static void playOverlay(int resId)
	{
		if (player != null)
			player.processMusicOverlay(resId);
	}
	
	public static void stop()
	{
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
