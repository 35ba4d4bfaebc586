/*
 * Runs a ControlledRunnable on a new HandlerThread and lets callers pause, resume and stop it.
 * These classes set volatile pause and stop flags and remove or repost the runnable's delayed
 * callbacks on its Handler. The flags are only set here; pause and stop act by cancelling
 * scheduled reposts.
 */
package com.cydalin.library.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadUtils {

	public final static int POST_DELAY = 1000;

	public interface Stoppable {
		void stop();
	}

	public interface Pausable {
		void unpause();

		void pause();
	}

	public static abstract class ControlledRunnable implements Stoppable,
			Pausable, Runnable {

		private volatile boolean stopSignal = false;
		private volatile boolean pauseSignal = false;

		/**
		 * Created with the object, so it binds to the Looper of the constructing thread, which
		 * must have one; reposts run there, not necessarily on the background thread.
		 */
		private volatile Handler handler = new Handler();
		private volatile long delay = 0;

		public ControlledRunnable(long delay) {
			this.delay = delay;
		}

		public ControlledRunnable() {

		}

		public void setDelay(long delay) {
			this.delay = delay;
		}

		public Handler getHandler() {
			return handler;
		}

		/**
		 * Removes any pending post of this runnable before reposting, so repeated calls keep at
		 * most one scheduled run on this handler.
		 */
		public void sendDelay() {
			getHandler().removeCallbacks(this);
			getHandler().postDelayed(this, delay);
		}

		public void destroyDelays() {
			getHandler().removeCallbacks(this);
		}

		/**
		 * Clears the pause flag and schedules the next run after delay ms.
		 */
		public void unpause() {
			pauseSignal = false;
			sendDelay();
		}

		public synchronized void stop() {
			stopSignal = true;
			destroyDelays();
		}

		public synchronized void pause() {
			pauseSignal = true;
			destroyDelays();
		}

		public abstract void run();
	}

	public static class ControlledHandlerThread extends HandlerThread implements Pausable {

		private ControlledRunnable controlledRunnable;

		public ControlledHandlerThread(String name, ControlledRunnable runnable) {
			super(name);
			controlledRunnable = runnable;
		}

		/**
		 * Replaces HandlerThread's own run, so no Looper loop is started; the runnable's run
		 * executes once on the new thread.
		 */
		@Override
		public void run() {
			// setThreadPriority applies to the calling thread, so it is set here, on the new one.
			android.os.Process
					.setThreadPriority(9);
			if (controlledRunnable != null) {
				controlledRunnable.run();
			}
		}

		public void unpause() {
			if (controlledRunnable != null) {
				controlledRunnable.unpause();
			}
		}

		public void pause() {
			if (controlledRunnable != null) {
				controlledRunnable.pause();
			}
		}

		@Override
		public boolean quit() {
			if (controlledRunnable != null) {
				controlledRunnable.stop();
			}

			return super.quit();
		}

		public boolean isPaused() {
			return controlledRunnable != null ? controlledRunnable.pauseSignal
					: false;
		}

		public boolean isStopped() {
			return controlledRunnable != null ? controlledRunnable.stopSignal
					: false;
		}
	}

	/**
	 * Starts the thread at once and returns it, so the caller can pause, resume or quit it.
	 */
	public static HandlerThread runTaskInBackground(
			ControlledRunnable controlledRunnable) {
		ControlledHandlerThread threadHandler = new ControlledHandlerThread(
				"threadLooper", controlledRunnable);
		threadHandler.start();

		return threadHandler;
	}
}
