/*
 * Sorts TaskInfo records by execution time, largest first.
 */
package app.network;

import java.util.Comparator;

import app.config.TaskInfo;
import kotlin.comparisons.ComparisonsKt;

public final class DescendingValueComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T lhs, T rhs) {
        // The arguments are passed in swapped order, which reverses the result: for times 5 and 9,
        // 9 comes first.
        return ComparisonsKt.compareValues(((TaskInfo) rhs).getExecutionTime(), ((TaskInfo) lhs).getExecutionTime());
    }
}
