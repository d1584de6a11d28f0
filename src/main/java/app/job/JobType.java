/*
 * The two kinds of job; the companion holds no state.
 */
package app.job;

public enum JobType {
    JOB_RESULT,
    VIDEO;

    public static final JobTypeCompanion Companion = new JobTypeCompanion();

    public static final class JobTypeCompanion {
        public JobTypeCompanion() {
        }
    }
}
