/*
 * Sorts TaskInfo records by execution time, smallest first, the same way AscendingValueComparator
 * does; a non-TaskInfo argument throws ClassCastException.
 */
package app.network;

import java.util.Comparator;

import app.config.TaskInfo;
import kotlin.comparisons.ComparisonsKt;

public final class AscendingValueOrderComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T lhs, T rhs) {
        return ComparisonsKt.compareValues(((TaskInfo) lhs).getExecutionTime(), ((TaskInfo) rhs).getExecutionTime());
    }
}
