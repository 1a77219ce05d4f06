// Stand-in for the maker's mlib string class, which no registry serves:
// only the members this project calls.
package mlib;

import java.io.Serializable;

/**
 * A changeable string. The methods change this string in place.
 */
public class MString implements Serializable, Cloneable {
    private StringBuilder iText;

    private static final long serialVersionUID = 1L;

    public MString() { this(""); }

    public MString(String text) { iText = new StringBuilder(text); }

    public MString concat(char chr) {
        iText.append(chr);
        return this;
    }

    public MString replace(char from, char to) {
        for (int i = 0; i < iText.length(); i++) {
            if (iText.charAt(i) == from) iText.setCharAt(i, to);
        }
        return this;
    }

    public MString replace(String from, String to) {
        iText = new StringBuilder(iText.toString().replace(from, to));
        return this;
    }

    public boolean endsWith(char chr) {
        return iText.length() > 0 && iText.charAt(iText.length() - 1) == chr;
    }

    /**
     * Removes chr from both ends.
     */
    public MString trim(char chr) {
        while (iText.length() > 0 && iText.charAt(0) == chr) iText.deleteCharAt(0);
        return trimTail(chr);
    }

    /**
     * Removes chr from the end.
     */
    public MString trimTail(char chr) {
        while (endsWith(chr)) iText.setLength(iText.length() - 1);
        return this;
    }

    /**
     * Removes up to count occurrences of str, searching from index from.
     */
    public MString remove(MString str, int count, int from) {
        String what = str.toString();
        int index = iText.indexOf(what, from);
        for (int i = 0; i < count && index >= 0 && what.length() > 0; i++) {
            iText.delete(index, index + what.length());
            index = iText.indexOf(what, index);
        }
        return this;
    }

    /**
     * Ciphers the text; ciphering again with the same encrypter gives it back.
     */
    public MString cipher(MEncrypter enc) {
        iText = new StringBuilder(new String(enc.cipher(iText.toString().toCharArray())));
        return this;
    }

    /**
     * Shifts every character up by offset.
     */
    public MString encode(int offset) { return shift(offset); }

    /**
     * Shifts every character down by offset, undoing encode.
     */
    public MString decode(int offset) { return shift(-offset); }

    public Object clone() {
        MString copy = new MString(toString());
        return copy;
    }

    public String toString() { return iText.toString(); }

    private MString shift(int offset) {
        for (int i = 0; i < iText.length(); i++) iText.setCharAt(i, (char) (iText.charAt(i) + offset));
        return this;
    }
}
