/*
 * Playback contract covering start, pause, resume, stop, seeking, position and duration queries,
 * data source, reset and release.
 */
package com.cydalin.model;

public interface MediaPlayer {

	public abstract void start();

	public abstract void pause();

	public abstract void stop();

	public abstract int getCurrentPosition();

	public abstract void setDataSource(String dataSource);

	public abstract int getDuration();

	public abstract void seekTo(int milliseconds);

	public abstract void reset();

	public abstract void resume();

	public abstract void release();
}
