/*
 * Copies an activity list into a fixed-size array and records, for each activity with a positive
 * audio source, its start offset within the section and that audio value. The constructor runs
 * build at once, so the getters are filled on return, and getTotalDuration sums the copied
 * durations.
 */
package com.cydalin.model;

import java.io.Serializable;

public class ExerciseSection implements Serializable {

	private static final long serialVersionUID = 5716433817230185541L;

	private ExerciseActivity[] activities, sectionActivities;
	/**
	 * Start offsets within this section, paired by index with overlayValues; unused slots stay 0.
	 */
	private long[] overlayKeys = new long[Activities.MAX_ACTIVITIES];
	private int[] overlayValues = new int[Activities.MAX_ACTIVITIES];
	private int overlayCounter = 0;
	private int activityCounter = 0;
	
	public ExerciseSection(ExerciseActivity[] activities) {
		this.activities = activities;
		build();
	}

	public long[] getOverlayKeys() {
		return overlayKeys;
	}
	
	public int[] getOverlayValues() {
		return overlayValues;
	}
	
	public ExerciseActivity[] getSectionActivities() {
		return sectionActivities;
	}

	public final void build() {
		sectionActivities = new ExerciseActivity[Activities.MAX_ACTIVITIES];
		buildSections();
	}
	
	/**
	 * Needs at least one activity, because index 0 is read without a check. The first activity is
	 * keyed 1 rather than 0 because ExerciseRoutine.addSection drops keys of 0. For example,
	 * durations of 30, 60 and 45 give keys 1, 30 and 90.
	 */
	public final void buildSections() {
		int counter = 0;
		long duration = 0;
		ExerciseActivity[] sourceActivities = getActivities();
		ExerciseActivity element = sourceActivities[counter];
		addActivity(1, element);
		counter++;
		// Each later activity is recorded at the end offset of the one before it, its own start.
		for (; counter < sourceActivities.length; counter++) {
			duration = duration + sourceActivities[counter - 1].getDuration();
			addActivity(duration, sourceActivities[counter]);
		}
		
	}
	
	private void addActivity(long value, ExerciseActivity exerciseActivity) {
		if(exerciseActivity.getAudioSource() > 0) {
			overlayKeys[overlayCounter] = value;
			overlayValues[overlayCounter] = exerciseActivity.getAudioSource();
			overlayCounter++;
		} 
		sectionActivities[activityCounter] = exerciseActivity;
		activityCounter++;
	}
	
	public ExerciseActivity[] getActivities() {
		return activities;
	}
	
	public int  getTotalDuration() {
		
		int totalDuration = 0;
		
		// Stops at the first null slot, so only the filled prefix counts; activities of 20 and 40
		// give 60.
		for (ExerciseActivity activity : sectionActivities) {
			if(activity == null){
				break;
			} else {
				totalDuration = totalDuration + activity.getDuration();
			}
			
		}
		
		return totalDuration;
	}
}
