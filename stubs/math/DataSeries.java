// Stand-in for the maker's math library, which no registry serves:
// only the members this project calls.
package math;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * Data series.
 */
public class DataSeries {
    /**
     * A named set of points, in the order of its orderer.
     */
    public static class Set<T> extends TreeSet<T> {
        private String iName;

        public Set(String name, Comparator<T> orderer) {
            super(orderer);
            iName = name;
        }

        public String name() { return iName; }
    }
}
