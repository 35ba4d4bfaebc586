/*
 * Splits a total workout duration into an ordered array of exercise sections and merges each
 * section's timed audio overlays into routine-wide arrays. The constructor stores the duration and
 * type, then buildSections picks sections by comparing the remaining duration against fixed
 * thresholds, and each chosen section subtracts its own total. createSection ties the steps
 * together: addSection records the section and shifts its overlay offsets by where the section
 * starts, then decrementDuration reduces what is left. The counters sectionCounter and
 * overlayCounter are shared state, advanced only by addSection.
 */
package com.cydalin.model;

import java.io.Serializable;

public class ExerciseRoutine implements Serializable{
	
	private static final long serialVersionUID = 4825722569520912698L;
	/**
	 * The starting point for the remaining-duration arithmetic in buildSections; addSection
	 * derives each section's start as this value minus what still remains.
	 */
	private Long totalDuration = Long.valueOf(0);
	private int exerciseRoutineType;
	private final static int DURATION_2100 = 2100;
	private final static int DURATION_1200 = 1200;
	private final static int DURATION_1500 = 1500;
	private final static int DURATION_1800 = 1800;
	private final static int DURATION_900 = 900;
	private final static int DURATION_840 = 840;
	private final static int DURATION_780 = 780;
	private final static int DURATION_720 = 720;
	private final static int DURATION_660 = 660;
	private final static int DURATION_600 = 600;
	/**
	 * Filled from index 0 upward by addSection; slots past the last added section stay null.
	 */
	private ExerciseSection[] sections;
	/**
	 * Next free index in sections and, below, in the overlay arrays; only addSection advances
	 * them.
	 */
	private int sectionCounter = 0;
	private int overlayCounter = 0;
	/**
	 * Parallel arrays: overlayKeys holds each overlay's offset from the start of the routine and
	 * overlayValues the matching audio source value; slots past overlayCounter stay 0.
	 */
	private long[] overlayKeys = new long[Activities.MAX_OVERLAYS];
	private int[] overlayValues = new int[Activities.MAX_OVERLAYS];
	
	/**
	 * Type and duration must be set before buildSections runs, because it reads both through the
	 * getters.
	 */
	private ExerciseRoutine(Long totalDuration, int type) {
		this.exerciseRoutineType = type;
	    this.totalDuration = totalDuration;
	    this.sections = buildSections();
	}

	public ExerciseSection[] getSections() {
		return sections;
	}

	public long[] getOverlayKeys() {
		return overlayKeys;
	}

	public int[] getOverlayValues() {
		return overlayValues;
	}
	
	public long getTotalDuration() {
		return totalDuration;
	}
	
	public int getExerciseRoutineType() {
		return exerciseRoutineType;
	}
	
	public ExerciseSection[] buildSections() {
		ExerciseSection exerciseSection = new ExerciseSection(Activities.WARMUP_ACTIVITIES);
		long tempDuration = getTotalDuration();
		
		// The total duration, cast to int, serves as the upper bound on the number of sections; a
		// total of 0 gives an empty array, and storing the warm-up then throws
		// ArrayIndexOutOfBoundsException.
		ExerciseSection[] sections = new ExerciseSection[(int) tempDuration];
		addSection(sections, exerciseSection, tempDuration);
		tempDuration = decrementDuration(exerciseSection, tempDuration);
		
		// A type matching neither case leaves only the warm-up section.
		switch(getExerciseRoutineType()) {
		  case EXERCISE_ROUTINE_TYPE.STRENGTH_VALUE:
			  // Each pass may add up to seven sections, each checked against what the earlier ones
			  // left. The first three checks are strict, so at exactly 1200 they are skipped, and
			  // only the final inclusive 1200 check adds a section.
			  while(tempDuration >= DURATION_1200) {
				  if(tempDuration > DURATION_1500){
					  tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.PREMAIN_ACTIVITIES));
			    	}
				  
				    if(tempDuration > DURATION_1200){
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.HILLTWO_ACTIVITIES));
			    	}
				    
				    if(tempDuration > DURATION_1200){
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.SPEEDBURSTONE_ACTIVITIES));
			    	} 
				  
				    // From here on, the thresholds are inclusive.
				    if(tempDuration >= DURATION_2100) {
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDFIVEMINS_ACTIVITIES));
				    }
				    
			    	if(tempDuration >= DURATION_1800) {
			    		tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.POWERBURSTONE_ACTIVITIES));
			    	}
				    
				    if(tempDuration >= DURATION_1500) {
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.HILLONE_ACTIVITIES));		
			    	}
			    	
			    	if(tempDuration >= DURATION_1200) {
			    		tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.POWERBURSTONE_ACTIVITIES));
			    	}
			  	}
			     
			    // Each filler check runs once, in descending order, so a remainder can take
			    // several sections. For example, if 950 remains and the 900 section leaves 850,
			    // the 840 check then runs on 850.
			    if(tempDuration >= DURATION_900) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.SPEEDBURSTONE_ACTIVITIES));
			    }
			    
			    if(tempDuration >= DURATION_840) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDNINEMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_780) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDEIGHTMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_720) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDSEVENMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_660) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDSIXMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_600) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDFIVEMINS_ACTIVITIES));
			    }
			    
			    // The cool-down is always the last section, whatever duration remains; the
			    // returned remainder is not used.
			    createSection(sections, tempDuration, new ExerciseSection(Activities.COOLDOWN_ACTIVITIES));
			 break;
		  // Differs from the strength case only in the sections chosen at the 1800 and 1500
		  // thresholds.
		  case EXERCISE_ROUTINE_TYPE.FITNESS_VALUE:
			  while(tempDuration >= DURATION_1200) {
				  if(tempDuration > DURATION_1500){
					  tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.PREMAIN_ACTIVITIES));
			    	}
				  
				    if(tempDuration > DURATION_1200){
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.HILLTWO_ACTIVITIES));
			    	}
				    
				    if(tempDuration > DURATION_1200){
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.SPEEDBURSTONE_ACTIVITIES));
			    	} 
				  
				    if(tempDuration >= DURATION_2100) {
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDFIVEMINS_ACTIVITIES));
				    }
				    
			    	if(tempDuration >= DURATION_1800) {
			    		tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.HILLONE_ACTIVITIES));
			    	}
				    
				    if(tempDuration >= DURATION_1500) {
				    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.SPEEDBURSTTWO_ACTIVITIES));		
			    	}
			    	
			    	if(tempDuration >= DURATION_1200) {
			    		tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.POWERBURSTONE_ACTIVITIES));
			    	}
			  	}
			     
			    if(tempDuration >= DURATION_900) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.SPEEDBURSTONE_ACTIVITIES));
			    }
			    
			    if(tempDuration >= DURATION_840) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDNINEMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_780) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDEIGHTMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_720) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDSEVENMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_660) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDSIXMINS_ACTIVITIES));
			    }
			     
			    if(tempDuration >= DURATION_600) {
			    	tempDuration = createSection(sections, tempDuration, new ExerciseSection(Activities.MIXEDFIVEMINS_ACTIVITIES));
			    }
			    
			    createSection(sections, tempDuration, new ExerciseSection(Activities.COOLDOWN_ACTIVITIES));
			 break;
			 
		}
		
		return sections;
	}

	/**
	 * addSection must run before the subtraction, because it computes the section's start time
	 * from the remaining duration before this section is taken off.
	 */
	private Long createSection(ExerciseSection[] sections, Long tempDuration,
			ExerciseSection newSection) {
		addSection(sections, newSection, tempDuration);
		return decrementDuration(newSection, tempDuration);
	}

	private Long decrementDuration(ExerciseSection exerciseSection, Long tempDuration) {
		// The section's int total is widened to long for the subtraction.
		return tempDuration - exerciseSection.getTotalDuration();
	}

	private void addSection(ExerciseSection[] sections,
			ExerciseSection exerciseSection, long tempDuration) {
		// For example, a total of 3600 with 3000 remaining puts this section's start at 600, so a
		// section overlay keyed 30 is stored as 630.
		long startTime = getTotalDuration() - tempDuration;
		sections[sectionCounter]=exerciseSection;
		sectionCounter++;
		
		for (int i=0; i<exerciseSection.getOverlayKeys().length; i++) {
			long key = exerciseSection.getOverlayKeys()[i];
			// A key of 0 marks an unused slot in the section's zero-filled array, and such keys
			// are skipped.
			if(key!=0){
				overlayKeys[overlayCounter] = startTime + key;
				overlayValues[overlayCounter] = exerciseSection.getOverlayValues()[i];
				overlayCounter++;
			}
		}
	}

	/**
	 * Builds the sections before returning, so the getters are ready on the returned object.
	 */
	public static ExerciseRoutine getInstance(Long duration, int exerciseRoutineType) {
		return new ExerciseRoutine(duration, exerciseRoutineType);
	}
}
