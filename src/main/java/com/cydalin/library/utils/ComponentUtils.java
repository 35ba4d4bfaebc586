package com.cydalin.library.utils;

import android.view.View;

public class ComponentUtils {

	/**
	 * Method to post delayed message at a time in the future
	 */
	public void sendDelayedMessage(Runnable run, final View targetView,
			long delay) {
		// The runnable runs on the view's UI thread after delay milliseconds.
		targetView.postDelayed(run, delay);
	}

	/**
	 * Method to send a message to target message queue
	 */
	public static void sendMessage(Runnable run, final View targetView) {
		// Queues the runnable on the view's UI thread with no delay.
		targetView.post(run);
	}

}
