/*
 * Extends Color with an upper-case name and keeps a static map, sorted by name, from names to
 * colours, so colours can be listed or looked up by name. The fixed constants are built with a
 * private constructor that leaves the map alone, and a static block then enters each member of the
 * StdColors array. The public constructor registers each new colour itself, and random creates its
 * colours through it. Both names and forName read the map, so any colour made through the public
 * constructor becomes listable and findable.
 */
package evnovia;

import java.awt.Color;
import java.io.Serializable;
import java.util.TreeMap;

//--------------------------------------------------------------------------------------------------
// Class StdColor
//--------------------------------------------------------------------------------------------------
/**
 * Class to implement color descriptions which can be matched to a color name.
 */
public class StdColor
    extends Color
    implements Serializable {
    //----------------------------------------------------------------------------------------------
    // names()
    //----------------------------------------------------------------------------------------------
    /**
     * Returns array of color names.
     */
    public static String[] names() {
        // Fills the array in map order, which is ascending order of the upper-case keys, so
        // "BLACK" comes before "BLUE"; the array has one entry per registered name.
        int i = 0;
        String[] names = new String[Colors.size()];
        for (StdColor color : Colors.values()) names[i++] = color.name();
        return names;
    }
    
    //----------------------------------------------------------------------------------------------
    // forName()
    //----------------------------------------------------------------------------------------------
    /**
     * Returns color associated with the given name.
     * @param name Color name.
     */
    public static StdColor forName(String name) { return Colors.get(name); }

    //----------------------------------------------------------------------------------------------
    // random()
    //----------------------------------------------------------------------------------------------
    /**
     * Returns a random color.
     * @throws Exception Thrown on invalid StdColor parameters.
     */
    public static StdColor random() throws Exception {
        // Each channel is 255 times a value in [0, 1), rounded by adding 0.5 and truncating, so it
        // lies in 0 to 255: 0.999 gives 254.745, plus 0.5 is 255.245, truncated to 255.
        int red   = (int) (0.5 + 255.0 * Math.random());
        int green = (int) (0.5 + 255.0 * Math.random());
        int blue  = (int) (0.5 + 255.0 * Math.random());
        // The name is the three channel values joined by commas, such as "12,200,7"; the public
        // constructor registers the colour under it, replacing any earlier colour with that name.
        return new StdColor(red, green, blue, red + "," + green + "," + blue);
    }

    //--------------------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------------------
    public StdColor(int red, int green, int blue, String name) throws Exception {
        // Color's constructor throws IllegalArgumentException for any channel outside 0 to 255.
        super(red, green, blue);
        // Names are stored and registered in upper case, so a later colour with the same name
        // replaces the map entry. Because forName does no conversion, it finds "PALEYELLOW" but
        // returns null for "paleYellow".
        iName = name.toUpperCase();
        Colors.put(iName, this);
    }

    //--------------------------------------------------------------------------------------------------
    // name()
    //--------------------------------------------------------------------------------------------------
    /**
     * Returns the color name. 
     */
    public String name() { return iName; }

    //--------------------------------------------------------------------------------------------------
    // toString()
    //--------------------------------------------------------------------------------------------------
    public String toString() {
        // Yields the name, a comma, and Color's own text, for example
        // "RED,evnovia.StdColor[r=255,g=0,b=0]".
        String str = iName + "," + super.toString();
        return str;
    }

    //--------------------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------------------
    private StdColor(int red, int green, int blue, String name, String notUsed) {
        // The static constants are initialized before the Colors field, which is declared later,
        // so Colors is still null while they are built and this constructor must not touch it; the
        // unused fifth argument only separates its signature from the public one.
        super(red, green, blue);
        iName = name.toUpperCase();
    }

    // DATA MEMBERS
    private String        iName = null;

    public static final StdColor BLACK       = new StdColor(  0,   0,   0, "black", null);
    public static final StdColor BLUE        = new StdColor(  0,   0, 255, "blue", null);
    public static final StdColor CYAN        = new StdColor(  0, 255, 255, "cyan", null);
    public static final StdColor DARKGRAY    = new StdColor( 64,  64,  64, "darkGray", null);
    public static final StdColor DARKERGRAY  = new StdColor(100, 100, 100, "darkerGray", null);
    public static final StdColor GRAY        = new StdColor(128, 128, 128, "gray", null);
    public static final StdColor LIGHTGRAY   = new StdColor(192, 192, 192, "lightGray", null);
    public static final StdColor PALEGRAY    = new StdColor(170, 170, 170, "paleGray", null);
    public static final StdColor GREEN       = new StdColor(  0, 255,   0, "green", null);
    public static final StdColor MAGENTA     = new StdColor(255,  0, 255, "magenta", null);
    public static final StdColor ORANGE      = new StdColor(255, 200,   0, "orange", null);
    public static final StdColor PINK        = new StdColor(255, 175, 175, "pink", null);
    public static final StdColor RED         = new StdColor(255,   0,   0, "red", null);
    public static final StdColor WHITE       = new StdColor(255, 255, 255, "white", null);
    public static final StdColor YELLOW      = new StdColor(255, 255,   0, "yellow", null);
    public static final StdColor PALEYELLOW  = new StdColor(255, 255, 132, "paleYellow", null);
    public static final StdColor VERYPALEYELLOW  = new StdColor(255, 255, 200, "veryPaleYellow", null);
    public static final StdColor SLATEBLUE   = new StdColor(100, 130, 180, "slateBlue", null);
    public static final StdColor PERIWINKLE  = new StdColor(204, 204, 255, "periwinkle", null);
    /**
     * This constant is registered under "BROWN", the upper-cased name given here, not under its
     * field name.
     */
    public static final StdColor SADDLEBROWN = new StdColor(139, 69,   19, "brown", null);
    public static final StdColor GOLDENROD   = new StdColor(218, 165,  32, "goldenrod", null);
    public static final StdColor CHOCOLATE   = new StdColor(210, 105,  30, "chocolate", null);
    public static final StdColor OLIVEDRAB   = new StdColor(128, 128,   0, "olivedrab", null);
    public static final StdColor MEDIUMSLATEBLUE = new StdColor(123, 104, 238, "mediumslateblue", null);
    public static final StdColor FORESTGREEN = new StdColor( 34, 139,  34, "forestgreen", null);
    public static final StdColor LIGHTBLUE   = new StdColor( 50, 120, 180, "lightblue", null);
    public static final StdColor SALMON      = new StdColor(255, 100,  40, "salmon", null);
    public static final StdColor TAN         = new StdColor(210, 180, 140, "tan", null);
    
    /**
     * This is the insertion order into the map; the map sorts by name, so this order does not
     * affect names().
     */
    private static StdColor[] StdColors = {BLACK, BLUE, CYAN, DARKGRAY, GRAY, LIGHTGRAY,
                                          PALEGRAY, GREEN, MAGENTA, ORANGE, PINK, RED,
                                          WHITE, YELLOW, PALEYELLOW, VERYPALEYELLOW,
                                          SLATEBLUE, PERIWINKLE, DARKERGRAY, SADDLEBROWN,
                                          GOLDENROD, CHOCOLATE, OLIVEDRAB, MEDIUMSLATEBLUE,
                                          FORESTGREEN, LIGHTBLUE, SALMON, TAN};
    /**
     * Keyed by upper-case name; filled by the static block below and by every call to the public
     * constructor.
     */
    private static TreeMap<String, StdColor> Colors = new TreeMap<String, StdColor>();
    static {
        // Static initializers run in textual order, so the constants and this map already exist
        // here; each constant is entered under its own upper-case name.
        for (StdColor color : StdColors) Colors.put(color.name(), color);
    }

    private static final long  serialVersionUID = 6193086967322049490L;
}
