// Stand-in for the maker's math library, which no registry serves:
// only the members this project calls.
package math;

import java.util.Comparator;

/**
 * Points in the plane.
 */
public class XYpoint {
    /**
     * A point with float coordinates.
     */
    public static class Float {
        private float iX;
        private float iY;

        public Float(float x, float y) {
            iX = x;
            iY = y;
        }

        public float x() { return iX; }

        public float y() { return iY; }

        /**
         * Orders points by x, then y, ascending or descending.
         */
        public static class XOrderer implements Comparator<Float> {
            private int iSign;

            public XOrderer(boolean ascending) { iSign = ascending ? 1 : -1; }

            public int compare(Float p1, Float p2) {
                int result = java.lang.Float.compare(p1.iX, p2.iX);
                if (result == 0) result = java.lang.Float.compare(p1.iY, p2.iY);
                return iSign * result;
            }
        }
    }
}
