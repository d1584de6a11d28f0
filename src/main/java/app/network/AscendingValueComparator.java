/*
 * Comparator that sorts TaskInfo records by execution time, smallest first; an argument that is
 * not a TaskInfo fails the cast with ClassCastException.
 */
package app.network;

import java.util.Comparator;

import app.config.TaskInfo;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders entries by ascending execution time.
 */
public final class AscendingValueComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T lhs, T rhs) {
        return ComparisonsKt.compareValues(((TaskInfo) lhs).getExecutionTime(), ((TaskInfo) rhs).getExecutionTime());
    }
}
