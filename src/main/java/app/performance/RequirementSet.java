/*
 * Maps each performance level to its thresholds, built either from a JSON array of requirement
 * objects or by merging several sets. Merging keeps the strictest value for each level and metric:
 * the highest minimum download and upload and the lowest maximum latency. levels() fixes the order
 * AWESOME, VERY_GOOD, OK, POOR. levelFor walks that order to grade a single value, and
 * AppProfile.rankFor walks it to grade a full speed result.
 */
package app.performance;

import app.util.JobResultMapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container class to hold expected level of performance of the speed parameters (download, upload and
 * latency) in an incremental order (except latency being inverted).
 */
public final class RequirementSet {
    /**
     * Keyed by PerformanceLevel; when two JSON entries share a level, the later one replaces the
     * earlier.
     */
    public final HashMap byLevel = new HashMap();

    public RequirementSet(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that is not an object is logged and skipped, and the remaining elements
            // are still read.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Requirement requirement = new Requirement(jsonObject);

                byLevel.put(requirement.level, requirement);

            } catch (JSONException e) {
                JobResultMapper.logError(e);
            }
        }
    }

    /**
     * Returns the first level, best to worst, whose threshold the value meets; it never returns
     * ROCKET.
     */
    public final PerformanceLevel levelFor(long value, Requirement.Metric metric) {
        for (Requirement requirement : (ArrayList<Requirement>) levels()) {
            long threshold = requirement.thresholdFor(metric);

            // Throughput thresholds are scaled up when the value is given in the larger unit
            long valueToCompare = (metric == Requirement.Metric.LATENCY || value >= 1000) ? threshold : threshold * 1000;
            boolean greaterBetter = Requirement.directionOf(metric) == Requirement.Direction.GREATER_BETTER;

            PerformanceLevel level = requirement.level;
            if (greaterBetter) {
                if (value >= valueToCompare) {
                    return level;
                }
            } else if (value <= 0) {
                break;
            } else if (value <= valueToCompare) {
                return level;
            }
        }
        return PerformanceLevel.POOR;
    }

    /**
     * ROCKET is left out, so callers walking this list only see the four graded levels.
     */
    public final ArrayList levels() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(get(PerformanceLevel.AWESOME));
        arrayList.add(get(PerformanceLevel.VERY_GOOD));
        arrayList.add(get(PerformanceLevel.OK));
        arrayList.add(get(PerformanceLevel.POOR));
        return arrayList;
    }

    /**
     * Merges the given sets in order, level by level and metric by metric, keeping the stricter
     * threshold.
     */
    public RequirementSet(ArrayList setList) {
        Requirement.RequirementBuilder builder;
        Requirement requirement;
        Requirement awesomeRequirement;

        for (RequirementSet set : (ArrayList<RequirementSet>) setList) {
            for (PerformanceLevel performanceLevel : PerformanceLevel.values()) {
                // A level the set has no entry for, such as ROCKET, leaves the merged one as it is.
                if (set.get(performanceLevel) == null) {
                    continue;
                }
                builder = new Requirement.RequirementBuilder();

                for (Requirement.Metric metric : Requirement.Metric.values()) {
                    requirement = set.get(performanceLevel);
                    long threshold = requirement.thresholdFor(metric);
                    // The first set to supply a level is stored as is, and its thresholds are
                    // copied unchanged. Later metrics of that same set then compare against its
                    // own values and keep them.
                    if (!this.byLevel.containsKey(performanceLevel)) {
                        byLevel.put(performanceLevel, set.get(performanceLevel));
                        builder.level = performanceLevel;
                        builder.setValue(threshold, metric);
                    } else {
                        builder.level = performanceLevel;
                        long mergedThreshold = ((Requirement) this.byLevel.get(performanceLevel)).thresholdFor(metric);
                        // For example, AWESOME downloads of 10 and 25 merge to 25, and latencies
                        // of 40 and 30 merge to 30.
                        if (Requirement.directionOf(metric) == Requirement.Direction.GREATER_BETTER) {
                            if (threshold > mergedThreshold) {
                                builder.setValue(threshold, metric);
                            } else {
                                builder.setValue(mergedThreshold, metric);
                            }
                        } else if (threshold < mergedThreshold) {
                            builder.setValue(threshold, metric);
                        } else {
                            builder.setValue(mergedThreshold, metric);
                        }
                    }
                }
                // The entry is replaced with a new object, so the Requirement objects of the input
                // sets are never changed.
                this.byLevel.put(performanceLevel, new Requirement(builder.level, builder.maxLatency, builder.minDownload, builder.minUpload));
            }
        }

        PerformanceLevel awesome = PerformanceLevel.AWESOME;
        // At least one input set must hold an AWESOME entry, or this lookup yields null.
        awesomeRequirement = (Requirement) this.byLevel.get(awesome);
        long minDownload = Math.round(awesomeRequirement.minDownload);
        long minUpload = Math.round(awesomeRequirement.minUpload);
        long maxLatency = Math.round(awesomeRequirement.maxLatency);
        this.byLevel.put(awesome, new Requirement(awesome, maxLatency, minDownload, minUpload));
    }

    public final Requirement get(PerformanceLevel performanceLevel) {
        return (Requirement) byLevel.get(performanceLevel);
    }

    @Override
    public final String toString() {
        return byLevel != null ? byLevel.toString() : "mRequirementMap NULL";
    }
}
