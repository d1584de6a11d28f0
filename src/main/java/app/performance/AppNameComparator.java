package app.performance;

import java.util.Comparator;

/**
 * Comparator class to be used for ascending lexicographic sort.
 */
public final class AppNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        AppProfile firstApp = (AppProfile) first;
        AppProfile secondApp = (AppProfile) second;

        // String.compareTo orders by UTF-16 code unit, so uppercase names sort before lowercase.
        return firstApp.name.compareTo(secondApp.name);
    }
}
