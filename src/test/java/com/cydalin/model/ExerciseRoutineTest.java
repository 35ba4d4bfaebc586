/*
 * Builds routines through ExerciseRoutineFactory.INSTANCE and checks their sections against the
 * shared arrays in Activities. The tests cover three things: the section order at 30 and 60
 * minutes for both routine types, a Java serialization round trip, and every duration the app
 * offers in R.array.Duration. For each offered duration, the routine must start with warmup, end
 * with cooldown and add up to exactly that many minutes in seconds.
 */
package com.cydalin.model;

import static com.cydalin.model.Activities.COOLDOWN_ACTIVITIES;
import static com.cydalin.model.Activities.HILLONE_ACTIVITIES;
import static com.cydalin.model.Activities.HILLTWO_ACTIVITIES;
import static com.cydalin.model.Activities.MIXEDFIVEMINS_ACTIVITIES;
import static com.cydalin.model.Activities.POWERBURSTONE_ACTIVITIES;
import static com.cydalin.model.Activities.PREMAIN_ACTIVITIES;
import static com.cydalin.model.Activities.SPEEDBURSTONE_ACTIVITIES;
import static com.cydalin.model.Activities.SPEEDBURSTTWO_ACTIVITIES;
import static com.cydalin.model.Activities.WARMUP_ACTIVITIES;
import static com.cydalin.model.EXERCISE_ROUTINE_TYPE.FITNESS_VALUE;
import static com.cydalin.model.EXERCISE_ROUTINE_TYPE.STRENGTH_VALUE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cydalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExerciseRoutineTest {

    /** The activity lists of the routine's sections, in the order they run. */
    public static List<ExerciseActivity[]> sections(long minutes, int type) {
        List<ExerciseActivity[]> sections = new ArrayList<>();
        // build takes seconds, so for example 30 minutes becomes build(1800, type).
        for (ExerciseSection section : ExerciseRoutineFactory.INSTANCE.build(minutes * 60, type).getSections()) {
            // getSections may hold null entries, which are dropped, so the list keeps only built
            // sections in their running order.
            if (section != null) {
                sections.add(section.getActivities());
            }
        }
        return sections;
    }

    @Test
    public void sectionsFollowTheDurationThresholdsForBothTypes() {
        // At 30 minutes both types give the same six sections.
        ExerciseActivity[][] thirty = {WARMUP_ACTIVITIES, HILLTWO_ACTIVITIES, POWERBURSTONE_ACTIVITIES,
                SPEEDBURSTONE_ACTIVITIES, MIXEDFIVEMINS_ACTIVITIES, COOLDOWN_ACTIVITIES};
        assertArrayEquals(thirty, sections(30, STRENGTH_VALUE).toArray());
        assertArrayEquals(thirty, sections(30, FITNESS_VALUE).toArray());

        // At 60 minutes each type has twelve sections. They differ only in the sixth and seventh:
        // POWERBURSTONE then HILLONE for strength, and HILLONE then SPEEDBURSTTWO for fitness.
        assertArrayEquals(new ExerciseActivity[][] {WARMUP_ACTIVITIES, PREMAIN_ACTIVITIES, HILLTWO_ACTIVITIES,
                SPEEDBURSTONE_ACTIVITIES, MIXEDFIVEMINS_ACTIVITIES, POWERBURSTONE_ACTIVITIES, HILLONE_ACTIVITIES,
                POWERBURSTONE_ACTIVITIES, POWERBURSTONE_ACTIVITIES, SPEEDBURSTONE_ACTIVITIES, MIXEDFIVEMINS_ACTIVITIES,
                COOLDOWN_ACTIVITIES}, sections(60, STRENGTH_VALUE).toArray());
        assertArrayEquals(new ExerciseActivity[][] {WARMUP_ACTIVITIES, PREMAIN_ACTIVITIES, HILLTWO_ACTIVITIES,
                SPEEDBURSTONE_ACTIVITIES, MIXEDFIVEMINS_ACTIVITIES, HILLONE_ACTIVITIES, SPEEDBURSTTWO_ACTIVITIES,
                POWERBURSTONE_ACTIVITIES, POWERBURSTONE_ACTIVITIES, SPEEDBURSTONE_ACTIVITIES, MIXEDFIVEMINS_ACTIVITIES,
                COOLDOWN_ACTIVITIES}, sections(60, FITNESS_VALUE).toArray());
    }

    @Test
    public void aBuiltRoutineSerializesWithItsSections() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // 1200 seconds is a 20-minute routine. writeObject throws NotSerializableException if
            // the routine or anything it holds is not Serializable.
            out.writeObject(ExerciseRoutineFactory.INSTANCE.build(1200L, STRENGTH_VALUE));
        }
        ExerciseRoutine copy = (ExerciseRoutine) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1200, copy.getTotalDuration());
        ExerciseActivity first = copy.getSections()[0].getActivities()[0];
        assertEquals(WARMUP_ACTIVITIES[0].getDuration(), first.getDuration());
        // assertSame requires the rpm read back to be the very object the constant holds, not just
        // an equal value.
        assertSame(WARMUP_ACTIVITIES[0].getRpm(), first.getRpm());
    }

    @Test
    public void everyOfferedDurationBuildsFromWarmupToCooldownFillingItsLength() {
        // Each entry is parsed with Long.parseLong, so an offered duration that is not a plain
        // whole number fails the test.
        for (String minutes : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Duration)) {
            for (int type : new int[] {STRENGTH_VALUE, FITNESS_VALUE}) {
                List<ExerciseActivity[]> sections = sections(Long.parseLong(minutes), type);
                // assertSame checks identity: the first section must hold the WARMUP_ACTIVITIES
                // array itself, not a copy.
                assertSame(WARMUP_ACTIVITIES, sections.get(0));
                assertSame(COOLDOWN_ACTIVITIES, sections.get(sections.size() - 1));
                // Adds up every activity's duration across all sections. For example, 45 minutes
                // must come to 2700 seconds.
                long seconds = 0;
                for (ExerciseActivity[] section : sections) {
                    for (ExerciseActivity activity : section) {
                        seconds += activity.getDuration();
                    }
                }
                // The message names the minutes and the type, so a failure shows which combination
                // broke.
                assertEquals(minutes + " minutes, type " + type, Long.parseLong(minutes) * 60, seconds);
            }
        }
    }
}
