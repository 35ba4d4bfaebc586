/*
 * Holds the fixed exercise programmes as static arrays of ExerciseActivity steps, plus a few size
 * constants. Each array is one ordered sequence of segments. Every row gives, in constructor
 * order: a step id counting from 1 within its array, an RPM constant, a drawable resource id for
 * the difficulty, the out-of-saddle flag, a duration and a raw audio resource id. Other code reads
 * the arrays directly; nothing here chooses between them or plays them.
 */
package com.cydalin.model;

import com.cydalin.R;

/**
 * The arrays are built once, when the class is loaded, and every reader shares them. final fixes
 * only each array reference: slots can still be reassigned and ExerciseActivity has setters, so a
 * change to any step is seen everywhere that array is used. The warm-up array below has six steps
 * whose durations sum to 60+60+60+60+30+30 = 300. It climbs from RPM.SIXTY to RPM.EIGHTY and drops
 * back to RPM.SIXTY for its last step.
 */
public class Activities {

    	// Create arrays of activity types
	public static final ExerciseActivity [] WARMUP_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_4, false, 60, R.raw.s004),
			                new ExerciseActivity(2, RPM.SEVENTY,    R.drawable.difficulty_5, false, 60, R.raw.pedal70),
			                new ExerciseActivity(3, RPM.SEVENTY,    R.drawable.difficulty_6, false, 60, R.raw.s009),
			                new ExerciseActivity(4, RPM.EIGHTY,     R.drawable.difficulty_7, false, 60, R.raw.s011),
			                new ExerciseActivity(5, RPM.EIGHTY,     R.drawable.difficulty_5, false, 30, R.raw.s010),
			                new ExerciseActivity(6, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s035)
			            };
	
	/**
	 * Six steps that also sum to 300 (30+60+60+60+60+30). Like the hill arrays below, it opens and
	 * closes with a 30-long RPM.SIXTY step, and the middle steps alternate between higher and
	 * lower cadence.
	 */
	public static final ExerciseActivity [] PREMAIN_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_5, false, 30, R.raw.pedal60),
			                new ExerciseActivity(2, RPM.SEVENTY,    R.drawable.difficulty_6, false, 60, R.raw.s009),
			                new ExerciseActivity(3, RPM.EIGHTY,     R.drawable.difficulty_7, false, 60, R.raw.pedal80),
			                new ExerciseActivity(4, RPM.SIXTY,      R.drawable.difficulty_5, false, 60, R.raw.s013),
			                new ExerciseActivity(5, RPM.EIGHTY,     R.drawable.difficulty_7, false, 60, R.raw.s008),
			                new ExerciseActivity(6, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s020)
			            };
	
	/**
	 * Steps 2 to 5 all hold RPM.SEVENTY while the difficulty drawable climbs 6, 7, 8, 9, so only
	 * the difficulty changes across the middle of the array. The total duration is 300.
	 */
	public static final ExerciseActivity [] HILLONE_ACTIVITIES = {

			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s017),
			                new ExerciseActivity(2, RPM.SEVENTY,    R.drawable.difficulty_6, false, 60, R.raw.pedal70),
			                new ExerciseActivity(3, RPM.SEVENTY,    R.drawable.difficulty_7, false, 60, R.raw.s009),
			                new ExerciseActivity(4, RPM.SEVENTY,    R.drawable.difficulty_8, false, 60, R.raw.effort8),
			                new ExerciseActivity(5, RPM.SEVENTY,    R.drawable.difficulty_9, false, 60, R.raw.s037),
			                new ExerciseActivity(6, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s020)
			            };
	
	/**
	 * Same cadence, difficulty and durations as HILLONE_ACTIVITIES, but steps 2 to 5 set
	 * outOfSaddle to true and use partly different audio. The first and last steps stay seated,
	 * and the total is again 300.
	 */
	public static final ExerciseActivity [] HILLTWO_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s017),
			                new ExerciseActivity(2, RPM.SEVENTY,    R.drawable.difficulty_6, true,  60, R.raw.s015),
			                new ExerciseActivity(3, RPM.SEVENTY,    R.drawable.difficulty_7, true,  60, R.raw.s009),
			                new ExerciseActivity(4, RPM.SEVENTY,    R.drawable.difficulty_8, true,  60, R.raw.s008),
			                new ExerciseActivity(5, RPM.SEVENTY,    R.drawable.difficulty_9, true,  60, R.raw.effort9),
			                new ExerciseActivity(6, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s018)
			            };
	
	/**
	 * Nine steps that alternate an RPM.SIXTY recovery with a faster burst at 80, 90, 120 and then
	 * 100. Every step is 30 except the 120 burst, which is 60, giving 8 × 30 + 60 = 300.
	 */
	public static final ExerciseActivity [] SPEEDBURSTONE_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_4,  false, 30, R.raw.effort4),
			                new ExerciseActivity(2, RPM.EIGHTY,     R.drawable.difficulty_7,  false, 30, R.raw.s031),
			                new ExerciseActivity(3, RPM.SIXTY,      R.drawable.difficulty_5,  false, 30, R.raw.s012),
			                new ExerciseActivity(4, RPM.NINETY,     R.drawable.difficulty_8,  false, 30, R.raw.s032), 
			                new ExerciseActivity(5, RPM.SIXTY,      R.drawable.difficulty_5,  false, 30, R.raw.s035),
			                new ExerciseActivity(6, RPM.ONEHUNDREDTWENTY, R.drawable.difficulty_8, false, 60, R.raw.s033),
			                new ExerciseActivity(7, RPM.SIXTY,      R.drawable.difficulty_5,  false, 30, R.raw.pedal60),
			                new ExerciseActivity(8, RPM.ONEHUNDRED, R.drawable.difficulty_8,  false, 30, R.raw.s014),
			                new ExerciseActivity(9, RPM.SIXTY,      R.drawable.difficulty_4,  false, 30, R.raw.s007)
			            };
	
	/**
	 * Same shape and total of 300 as SPEEDBURSTONE_ACTIVITIES, with two differences. Each burst
	 * step (ids 2, 4, 6 and 8) is out of the saddle, and step 8 uses RPM.ONEHUNDREDTWENTY where
	 * the first array uses RPM.ONEHUNDRED.
	 */
	public static final ExerciseActivity [] SPEEDBURSTTWO_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_4,  false, 30, R.raw.effort4),
			                new ExerciseActivity(2, RPM.EIGHTY,     R.drawable.difficulty_7,  true,  30, R.raw.s031),
			                new ExerciseActivity(3, RPM.SIXTY,      R.drawable.difficulty_5,  false, 30, R.raw.s016),
			                new ExerciseActivity(4, RPM.NINETY,     R.drawable.difficulty_8,  true,  30, R.raw.s034), 
			                new ExerciseActivity(5, RPM.SIXTY,      R.drawable.difficulty_5,  false, 30, R.raw.s013),
			                new ExerciseActivity(6, RPM.ONEHUNDREDTWENTY, R.drawable.difficulty_8, true, 60, R.raw.s033),
			                new ExerciseActivity(7, RPM.SIXTY,      R.drawable.difficulty_5,  false, 30, R.raw.effort5),
			                new ExerciseActivity(8, RPM.ONEHUNDREDTWENTY, R.drawable.difficulty_8, true,  30, R.raw.s032),
			                new ExerciseActivity(9, RPM.SIXTY,      R.drawable.difficulty_4,  false, 30, R.raw.s018) 
			            };
	
	/**
	 * Keeps steps 2 to 8 at RPM.SEVENTYFIVE and varies only the difficulty drawable, alternating 7
	 * or 8 with 5. No step is out of the saddle, and step 6 doubles to 60, so the total stays at
	 * 300. The effort8 and effort5 audio resources are reused for several steps.
	 */
	public static final ExerciseActivity [] POWERBURSTONE_ACTIVITIES = {
			
                			new ExerciseActivity(1, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.effort4),
                			new ExerciseActivity(2, RPM.SEVENTYFIVE,  R.drawable.difficulty_7, false, 30, R.raw.s030),
                			new ExerciseActivity(3, RPM.SEVENTYFIVE,  R.drawable.difficulty_5, false, 30, R.raw.s010),
                			new ExerciseActivity(4, RPM.SEVENTYFIVE,  R.drawable.difficulty_8, false, 30, R.raw.effort8), 
                			new ExerciseActivity(5, RPM.SEVENTYFIVE,  R.drawable.difficulty_5, false, 30, R.raw.effort5),
                			new ExerciseActivity(6, RPM.SEVENTYFIVE,  R.drawable.difficulty_8, false, 60, R.raw.effort8),
                			new ExerciseActivity(7, RPM.SEVENTYFIVE,  R.drawable.difficulty_5, false, 30, R.raw.effort5),
                			new ExerciseActivity(8, RPM.SEVENTYFIVE,  R.drawable.difficulty_8, false, 30, R.raw.effort8),
                			new ExerciseActivity(9, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.s020) 
            		};
	
	/**
	 * Seven steps summing to 30+60+60+30+30+60+30 = 300. The MIXED arrays share a pattern: a
	 * 30-long RPM.SIXTY step at each end, hard steps alternating with RPM.SIXTY recoveries, and
	 * out-of-saddle set only on some hard steps (here 2 and 6).
	 */
	public static final ExerciseActivity [] MIXEDFIVEMINS_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.effort4),
			                new ExerciseActivity(2, RPM.EIGHTY,     R.drawable.difficulty_7, true,  60, R.raw.s015),
			                new ExerciseActivity(3, RPM.SIXTY,      R.drawable.difficulty_5, false, 60, R.raw.s016),
			                new ExerciseActivity(4, RPM.NINETY,     R.drawable.difficulty_8, false, 30, R.raw.effort8), 
			                new ExerciseActivity(5, RPM.SIXTY,      R.drawable.difficulty_5, false, 30, R.raw.s017),
			                new ExerciseActivity(6, RPM.EIGHTY,     R.drawable.difficulty_9, true,  60, R.raw.s021),
			                new ExerciseActivity(7, RPM.SIXTY,      R.drawable.difficulty_4, false, 30, R.raw.s012)
	    	};
	
	
	/**
	 * Same seven-step layout as MIXEDFIVEMINS_ACTIVITIES with steps 4 and 5 lengthened to 60, so
	 * the total becomes 300 + 30 + 30 = 360. Steps 2 and 6 use RPM.SEVENTYFIVE where the
	 * five-minute array uses RPM.EIGHTY.
	 */
	public static final ExerciseActivity [] MIXEDSIXMINS_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.pedal60),
			                new ExerciseActivity(2, RPM.SEVENTYFIVE,  R.drawable.difficulty_7, true,  60, R.raw.s015),
			                new ExerciseActivity(3, RPM.SIXTY,        R.drawable.difficulty_5, false, 60, R.raw.s016),
			                new ExerciseActivity(4, RPM.NINETY,       R.drawable.difficulty_8, false, 60, R.raw.effort8), 
			                new ExerciseActivity(5, RPM.SIXTY,        R.drawable.difficulty_5, false, 60, R.raw.s019),
			                new ExerciseActivity(6, RPM.SEVENTYFIVE,  R.drawable.difficulty_9, true,  60, R.raw.s021),
			                new ExerciseActivity(7, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.effort4)
	    	};
	
	
	/**
	 * Nine steps totalling 420. The odd ids are RPM.SIXTY recoveries, and the out-of-saddle steps
	 * 2, 6 and 8 each last 60.
	 */
	public static final ExerciseActivity [] MIXEDSEVENMINS_ACTIVITIES = {
			
			                new ExerciseActivity(1,  RPM.SIXTY,       R.drawable.difficulty_4, false, 30, R.raw.s017),
			                new ExerciseActivity(2,  RPM.SEVENTYFIVE, R.drawable.difficulty_7, true,  60, R.raw.s011),
			                new ExerciseActivity(3,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s013),
			                new ExerciseActivity(4,  RPM.EIGHTY,      R.drawable.difficulty_8, false, 30, R.raw.effort8), 
			                new ExerciseActivity(5,  RPM.SIXTY,       R.drawable.difficulty_5, false, 30, R.raw.s018),
			                new ExerciseActivity(6,  RPM.SEVENTYFIVE, R.drawable.difficulty_8, true,  60, R.raw.s015),
			                new ExerciseActivity(7,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s019),
			                new ExerciseActivity(8,  RPM.SEVENTYFIVE, R.drawable.difficulty_9, true,  60, R.raw.s021),
			                new ExerciseActivity(9,  RPM.SIXTY,       R.drawable.difficulty_4, false, 30, R.raw.s016)
	    	};
	
	
	/**
	 * Same nine-step cadence and out-of-saddle pattern as MIXEDSEVENMINS_ACTIVITIES. Steps 4 and 5
	 * grow from 30 to 60, raising the total from 420 to 480.
	 */
	public static final ExerciseActivity [] MIXEDEIGHTMINS_ACTIVITIES = {
			
			                new ExerciseActivity(1,  RPM.SIXTY,       R.drawable.difficulty_4, false, 30, R.raw.s017),
			                new ExerciseActivity(2,  RPM.SEVENTYFIVE, R.drawable.difficulty_7, true,  60, R.raw.effort7),
			                new ExerciseActivity(3,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s016),
			                new ExerciseActivity(4,  RPM.EIGHTY,      R.drawable.difficulty_8, false, 60, R.raw.s011), 
			                new ExerciseActivity(5,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s013),
			                new ExerciseActivity(6,  RPM.SEVENTYFIVE, R.drawable.difficulty_8, true,  60, R.raw.s015),
			                new ExerciseActivity(7,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s019),
			                new ExerciseActivity(8,  RPM.SEVENTYFIVE, R.drawable.difficulty_9, true,  60, R.raw.s021),
			                new ExerciseActivity(9,  RPM.SIXTY,       R.drawable.difficulty_4, false, 30, R.raw.s035)
	    	};
	
	
	/**
	 * Its first eight steps match the eight-minute array in cadence and duration (30 + 7 × 60 =
	 * 450). Three 30-long steps follow, the middle one an RPM.NINETY burst, giving 450 + 3 × 30 =
	 * 540. Ids run on to 11, and audio s015 serves both steps 6 and 8.
	 */
	public static final ExerciseActivity [] MIXEDNINEMINS_ACTIVITIES = {
			
			                new ExerciseActivity(1,  RPM.SIXTY,       R.drawable.difficulty_4, false, 30, R.raw.s017),
			                new ExerciseActivity(2,  RPM.SEVENTYFIVE, R.drawable.difficulty_7, true,  60, R.raw.effort7),
			                new ExerciseActivity(3,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s016),
			                new ExerciseActivity(4,  RPM.EIGHTY,      R.drawable.difficulty_8, false, 60, R.raw.effort8), 
			                new ExerciseActivity(5,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s018),
			                new ExerciseActivity(6,  RPM.SEVENTYFIVE, R.drawable.difficulty_8, true,  60, R.raw.s015),
			                new ExerciseActivity(7,  RPM.SIXTY,       R.drawable.difficulty_5, false, 60, R.raw.s019),
			                new ExerciseActivity(8,  RPM.SEVENTYFIVE, R.drawable.difficulty_9, true,  60, R.raw.s015),
			                new ExerciseActivity(9,  RPM.SIXTY,       R.drawable.difficulty_5, false, 30, R.raw.s020),
			                new ExerciseActivity(10, RPM.NINETY,      R.drawable.difficulty_9, false, 30, R.raw.s036),
			                new ExerciseActivity(11, RPM.SIXTY,       R.drawable.difficulty_4, false, 30, R.raw.s007)
	    	};
	
	
	/**
	 * Five steps whose cadence falls from RPM.EIGHTY to RPM.FIFTY. It holds the only 90-long step
	 * in this class, and its durations sum to 30+60+60+90+60 = 300.
	 */
	public static final ExerciseActivity [] COOLDOWN_ACTIVITIES = {
			
			                new ExerciseActivity(1, RPM.EIGHTY,     R.drawable.difficulty_4, false, 30, R.raw.pedal80),
			                new ExerciseActivity(2, RPM.SEVENTY,    R.drawable.difficulty_7, false, 60, R.raw.s009),
			                new ExerciseActivity(3, RPM.SIXTY,      R.drawable.difficulty_6, false, 60, R.raw.s010),
			                new ExerciseActivity(4, RPM.FIFTY,      R.drawable.difficulty_5, false, 90, R.raw.pedal50),
			                new ExerciseActivity(5, RPM.FIFTY,      R.drawable.difficulty_4, false, 60, R.raw.s022)
	    	};
	
	/**
	 * The longest array: 17 steps, none out of the saddle, with durations summing to 750. Steps
	 * 1–3 are a steady climb. Steps 4–12 are bursts at 80, 90, 120 and 100 separated by RPM.SIXTY
	 * steps. Steps 13–16 are a climb at RPM.SEVENTY with difficulty rising from 6 to 9, and step
	 * 17 ends on RPM.SIXTY.
	 */
	public static final ExerciseActivity [] INTROPARTTWO_ACTIVITIES = {
			
			                new ExerciseActivity(1,  RPM.SIXTY,        R.drawable.difficulty_4, false, 60, R.raw.effort4),
			                new ExerciseActivity(2,  RPM.SEVENTY,      R.drawable.difficulty_5, false, 60, R.raw.pedal70),
			                new ExerciseActivity(3,  RPM.SEVENTY,      R.drawable.difficulty_6, false, 60, R.raw.effort6),
			                new ExerciseActivity(4,  RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.effort4),
			                new ExerciseActivity(5,  RPM.EIGHTY,       R.drawable.difficulty_7, false, 30, R.raw.pedal80),
			                new ExerciseActivity(6,  RPM.SIXTY,        R.drawable.difficulty_5, false, 30, R.raw.pedal60),
			                new ExerciseActivity(7,  RPM.NINETY,       R.drawable.difficulty_8, false, 30, R.raw.pedal90),
			                new ExerciseActivity(8,  RPM.SIXTY,        R.drawable.difficulty_5, false, 30, R.raw.pedal60),
			                new ExerciseActivity(9,  RPM.ONEHUNDREDTWENTY,   R.drawable.difficulty_8, false, 60, R.raw.pedal120),
			                new ExerciseActivity(10, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.pedal60),
			                new ExerciseActivity(11, RPM.ONEHUNDRED,    R.drawable.difficulty_8, false, 30, R.raw.effort8),
			                new ExerciseActivity(12, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.effort4),
			                new ExerciseActivity(13, RPM.SEVENTY,      R.drawable.difficulty_6, false, 60, R.raw.pedal70),
			                new ExerciseActivity(14, RPM.SEVENTY,      R.drawable.difficulty_7, false, 60, R.raw.effort7),
			                new ExerciseActivity(15, RPM.SEVENTY,      R.drawable.difficulty_8, false, 60, R.raw.effort8),
			                new ExerciseActivity(16, RPM.SEVENTY,      R.drawable.difficulty_9, false, 60, R.raw.effort9),
			                new ExerciseActivity(17, RPM.SIXTY,        R.drawable.difficulty_4, false, 30, R.raw.effort4)
	    	};
	
	
	/**
	 * None of the arrays above is longer than 17 entries, well under this value.
	 */
	public static final int    MAX_ACTIVITIES = 50;
	public static final int    MAX_PLAYLIST_SIZE = 100;
	public static final int    MAX_OVERLAYS = 100;
	public static final int    MAX_DRAWABLE_RESOURCE_LIMIT = 100;
	

	/**
	 * Kept as a separate constant from MAX_PLAYLIST_SIZE even though both are 100, so changing one
	 * leaves the other as it is.
	 */
	public static final int    PLAYLIST_SIZE = 100;
}
