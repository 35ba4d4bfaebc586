/*
 * A single-constant enum whose build passes its arguments straight to ExerciseRoutine.getInstance.
 */
package com.cydalin.model;

public enum ExerciseRoutineFactory {
	
	INSTANCE;
	
	public ExerciseRoutine build(Long duration, int exerciseRoutineType) {
		return ExerciseRoutine.getInstance(duration, exerciseRoutineType);
	}
}
