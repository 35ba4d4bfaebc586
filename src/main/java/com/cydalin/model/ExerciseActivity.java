/*
 * A serializable value holder for one timed step of a routine. The constructor sets all six
 * fields, and plain getters and setters read and replace them without checking any value.
 */
package com.cydalin.model;

import java.io.Serializable;

public class ExerciseActivity implements Serializable {

	/**
	 * Keeps the serialized form's version stable; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3360519467142270927L;

	/**
	 * Unique only within one array in Activities, where ids restart at 1.
	 */
	private long 					id;
	private RPM 					rpm;
	/**
	 * Activities passes a drawable resource id here, not a plain level number.
	 */
	private int						difficulty;
    private boolean 				outOfSaddle = false;
    private int						duration;
    /**
     * Activities passes a raw resource id here. This 0 and the false on outOfSaddle are always
     * overwritten by the only constructor.
     */
    private int                     audioSource = 0;

    /*
     * Public Constructor
     * */
    public ExerciseActivity(long id, RPM rpm, int difficulty, boolean outOfSaddle, int duration, int audioSource) {
        this.id = id;
        this.rpm = rpm;
        this.difficulty = difficulty;
        this.outOfSaddle = outOfSaddle;
        this.duration = duration;
        this.audioSource = audioSource;
    }

    /*
     * The Setters Getters. 
     * */
    public void setId(long id) {
        this.id = id;
    }

    public void setRpm(RPM rpm) {
        this.rpm = rpm;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setOutOfSaddle(boolean outOfSaddle) {
        this.outOfSaddle = outOfSaddle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public RPM getRpm() {
        return rpm;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public boolean isOutOfSaddle() {
        return outOfSaddle;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * @return the audioSource
     */
    public int getAudioSource() {
        return audioSource;
    }

    /**
     * @param audioSource the audioSource to set
     */
    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }
}
