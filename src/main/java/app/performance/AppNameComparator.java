package app.performance;

import java.util.Comparator;

/**
 * Comparator class to be used for ascending lexicographic sort.
 */
public final class AppNameComparator implements Comparator {
    @Override
    public final int compare(Object o, Object t1) {
        AppProfile case1 = (AppProfile) o;
        AppProfile case2 = (AppProfile) t1;

        // String.compareTo orders by UTF-16 code unit, so uppercase names sort before lowercase.
        return case1.name.compareTo(case2.name);
    }
}
