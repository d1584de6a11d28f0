package app.network;

import android.app.job.JobParameters;

import java.util.HashMap;

/**
 * Holds job parameters by key.
 */
public final class JobParamsCache {
    /**
     * The HashMap is unsynchronized, and get returns null for an absent key.
     */
    public final HashMap<Long, JobParameters> jobParams = new HashMap<>();
}
