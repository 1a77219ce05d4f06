/*
 * Holds the program's display preferences (fonts, colours, look-and-feel name, bold-font flag and
 * window size values) as one serializable object. A new instance starts from fixed defaults and
 * builds a plain menu font and a plain monospaced font at the standard size. The getters return
 * either those fonts or bold variants derived on demand when the bold flag is set. The bold fonts
 * are transient, so only the plain fonts are serialized, and readObject supplies the error colour
 * when a stream holds none. The main method writes a default instance to a .dat file in the
 * working directory, and helpPrefs turns the menu font and selection colour into a HelpPrefs
 * object.
 */
package evnovia;

import help.HelpPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import utilt.Utility;

public class Preferences
    implements Serializable, Cloneable {
    private String           iFontName;
    private Font             iMenuFont;
    private Font             iMonoFont;
    private Color            iEntryBackColor;
    private Color            iEntryForeColor;
    private Color            iEntryHilightColor;
    private Color            iSelectionColor;
    private Color            iPanelBackColor;
    private Color            iPanelForeColor;
    private Color            iHeaderBackColor;
    private Color            iDialogColor;
    private Color            iErrorMsgColor;
    private String           iLookAndFeel;
    private boolean          iUseBoldFonts;
    private double           iWindowHeight;
    private double           iWindowWidth;
    /**
     * Transient, so these are not written on serialization and are null right after
     * deserialization; menuFont and monoFont rebuild them whenever the bold flag is on.
     */
    private transient Font   iBoldMenuFont;
    private transient Font   iBoldMonoFont;

    /**
     * Writes a default-valued Preferences object to the working directory as PREFFILENAME plus
     * ".dat"; any failure, such as an unwritable directory, is printed rather than thrown.
     */
    public static void main(String[] args) {
        try {
            Preferences pref = new Preferences();
            String pathName =
                System.getProperty("user.dir") + File.separator + PREFFILENAME + ".dat";
            ObjectOutputStream out =
                new ObjectOutputStream(new FileOutputStream(pathName));
            out.writeObject(pref);
            out.close();
            System.out.println("Wrote " + pathName);
        }
        catch (Exception xcp) { System.out.println(xcp); }
    }

    //------------------------------------------------------------------------------------------------
    // Preferences()
    //------------------------------------------------------------------------------------------------
    public Preferences() {
        iFontName         = DEFFONTNAME;
        iMenuFont         = null;
        iMonoFont         = null;
        iEntryBackColor   = StdColor.PALEYELLOW;
        iEntryForeColor   = Color.blue;
        iEntryHilightColor = SystemColor.control;
        iSelectionColor   = Color.magenta;
        iPanelBackColor   = SystemColor.control;
        iPanelForeColor   = Color.black;
        iHeaderBackColor  = SystemColor.control;
        iDialogColor      = Color.white;
        iErrorMsgColor    = Color.red;
        iLookAndFeel      = "Metal";
        iUseBoldFonts     = false;
        iWindowHeight     = 1.0;
        iWindowWidth      = 1.0;
        iBoldMenuFont     = null;
        iBoldMonoFont     = null;

        // The fonts are built last so that they use the font name set above; both start plain at
        // the size Utility.stdFontSize returns, and the monospaced font always uses the logical
        // "Monospaced" family whatever iFontName holds.
        int fontSize      = Utility.stdFontSize();
        iMenuFont         = new Font(iFontName, Font.PLAIN, fontSize);
        iMonoFont         = new Font("Monospaced", Font.PLAIN, fontSize);
    }
    
    //------------------------------------------------------------------------------------------------
    // clone()
    //------------------------------------------------------------------------------------------------
    /**
     * Returns a clone of this object.
     */
    public Object clone() {
        Preferences copy = null;
        // The class implements Cloneable, so this exception cannot occur and copy is never null;
        // the copy is shallow, so each Font, Color and String field refers to the same object as
        // in this instance.
        try { copy = (Preferences) super.clone(); } catch (CloneNotSupportedException xcp) { }
        return copy;
    }

    //------------------------------------------------------------------------------------------------
    // assign()
    //------------------------------------------------------------------------------------------------
    public void assign(Preferences pref) {
        // Copies every field of pref into this instance, including the transient bold fonts; pref
        // must not be null, or the first access throws NullPointerException.
        this.iMenuFont = pref.iMenuFont;
        this.iMonoFont = pref.iMonoFont;
        this.iEntryBackColor = pref.iEntryBackColor;
        this.iEntryForeColor = pref.iEntryForeColor;
        this.iEntryHilightColor = pref.iEntryHilightColor;
        iErrorMsgColor = pref.iErrorMsgColor;
        this.iSelectionColor = pref.iSelectionColor;
        this.iPanelBackColor = pref.iPanelBackColor;
        this.iPanelForeColor = pref.iPanelForeColor;
        this.iHeaderBackColor = pref.iHeaderBackColor;
        iDialogColor = pref.iDialogColor;
        this.iLookAndFeel = pref.iLookAndFeel;
        this.iUseBoldFonts = pref.iUseBoldFonts;
        iWindowHeight = pref.iWindowHeight;
        iWindowWidth = pref.iWindowWidth;
        iFontName = pref.iFontName;
        iBoldMenuFont = pref.iBoldMenuFont;
        iBoldMonoFont = pref.iBoldMonoFont;
    }

    //------------------------------------------------------------------------------------------------
    // "Get" methods
    //------------------------------------------------------------------------------------------------
    public Color  entryBackColor() { return iEntryBackColor; }
    public Color  entryForeColor() { return iEntryForeColor; }
    public Color  entryHilightColor() { return iEntryHilightColor; }
    public Color  selectionColor() { return iSelectionColor; }
    public boolean useBoldFonts() { return iUseBoldFonts; }
    public String fontName() { return iFontName; }
    public Color  panelBackColor() { return iPanelBackColor; }
    public Color  panelForeColor() { return iPanelForeColor; }
    public Color  headerBackColor() { return iHeaderBackColor; }
    public Color  dialogColor() { return iDialogColor; }
    public Color  errorMsgColor() { return iErrorMsgColor; }

    /**
     * Returns the plain menu font unless the bold flag is set; in that case it derives a bold font
     * from the current menu font on every call and also stores it in iBoldMenuFont. If bold is on
     * and the menu font was set to null, this throws NullPointerException.
     */
    public Font menuFont() {
        Font font = iMenuFont;
        if (iUseBoldFonts) {
            iBoldMenuFont = iMenuFont.deriveFont(Font.BOLD);
            font = iBoldMenuFont;
        }
        return font;
    }

    /**
     * Follows the same rule as menuFont for the monospaced font: a bold copy of iMonoFont is
     * derived on each call while the flag is on.
     */
    public Font monoFont() {
        Font font = iMonoFont;
        if (iUseBoldFonts) {
            iBoldMonoFont = iMonoFont.deriveFont(Font.BOLD);
            font = iBoldMonoFont;
        }
        return font;
    }

    public double windowHeight() { return iWindowHeight; }
    
    public String lookAndFeel() { return iLookAndFeel; }

    //------------------------------------------------------------------------------------------------
    // "Set" methods
    //------------------------------------------------------------------------------------------------
    public void setEntryBackColor(Color entryBackColor) { iEntryBackColor = entryBackColor; }
    public void setEntryForeColor(Color entryForeColor) { iEntryForeColor = entryForeColor; }
    public void setSelectionColor(Color selectionColor) { iSelectionColor = selectionColor; }
    public void setUseBoldFonts(boolean newUseBoldFonts) { iUseBoldFonts = newUseBoldFonts; }
    public void setPanelBackColor(Color panelBackColor) { iPanelBackColor = panelBackColor; }
    public void setPanelForeColor(Color color) { iPanelForeColor = color; }
    public void setHeaderBackColor(Color headerBackColor) { iHeaderBackColor = headerBackColor; }
    public void setDialogColor(Color dialogColor) { iDialogColor = dialogColor; }
    public void setErrorMsgColor(Color color) { iErrorMsgColor = color; }
    public void setEntryHilightColor(Color color) { iEntryHilightColor = color; }
    public void setMenuFont(Font menuFont) { iMenuFont= menuFont; }
    public void setMonoFont(Font monoFont) { iMonoFont = monoFont; }
    public void setFontName(String fontName) { iFontName = fontName; }
    /**
     * Rebuilds only the menu font, in plain style, from the current iFontName; the monospaced font
     * keeps its size. Call setFontName first: setFontName("Serif") followed by setFontSize(14)
     * gives a plain 14-point Serif menu font, while the reverse order keeps the old family.
     */
    public void setFontSize(int size) { iMenuFont = new Font(iFontName, Font.PLAIN, size); }
    public void setWindowHeight(double windowHeight) { iWindowHeight = windowHeight; }
    public double windowWidth() { return iWindowWidth; }
    public void setWindowWidth(double windowWidth) { iWindowWidth = windowWidth; }
    public void setLookAndFeel(String lookAndFeel) {iLookAndFeel = lookAndFeel; }

    //-------------------------------------------------------------------------------------------------
    // helpPrefs()
    //-------------------------------------------------------------------------------------------------
    public HelpPrefs helpPrefs() {
        // Text uses a bold menu font at the same size, headers use bold italic at the same size,
        // and titles use bold italic ten points larger, so a 12-point menu font gives a 22-point
        // title; the found colour is the selection colour.
        HelpPrefs prefs = new HelpPrefs();
        Font font = iMenuFont.deriveFont(Font.BOLD);
        prefs.setTextFont(font);
        font = iMenuFont.deriveFont(Font.BOLD | Font.ITALIC, iMenuFont.getSize());
        prefs.setHeaderFont(font);
        font = iMenuFont.deriveFont(Font.BOLD | Font.ITALIC, iMenuFont.getSize() + 10);
        prefs.setTitleFont(font);
        prefs.setFoundColor(iSelectionColor);
        return prefs;
    }
    
    // PRIVATE METHODS
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // When the stream holds no value for the error colour, the field is null after
        // defaultReadObject, so it is reset to the constructor's default of red.
        if (iErrorMsgColor == null) iErrorMsgColor = Color.red;
    }

    // CONSTANTS
    public static final String DEFFONTNAME   = "SansSerif";
    /**
     * This is the base name of the file that main writes; ".dat" is appended there.
     */
    public static final String PREFFILENAME  = "pref";
    public static final String LARGESIZE     = "Large";
    public static final String MEDIUMSIZE    = "Medium";
    public static final String SMALLSIZE     = "Small";
    public static final String YES           = "Yes";
    public static final String NO            = "No";

    /**
     * Existing serialized preference files can only be read while this value stays the same and
     * the field layout remains compatible.
     */
    static final long          serialVersionUID = 7276221380565834950L;
}
