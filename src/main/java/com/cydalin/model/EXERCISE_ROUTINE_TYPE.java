package com.cydalin.model;

/**
 * Constants declared for the Exercise Routine Types 
 */
public final class EXERCISE_ROUTINE_TYPE {
	
	/**
	 * Constant value representing Strength Routine Type
	 */
    public static final int STRENGTH_VALUE = 1;
    
    /**
     * Constant value representing Fitness Routine Type
     */
    public static final int FITNESS_VALUE = 2;
    
    /**
     * Constant value representing Intro Routine Type
     */
    public static final int INTRO_VALUE = 3;
}
