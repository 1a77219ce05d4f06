// Stand-in for the maker's mlib encrypter, which no registry serves:
// only the members this project calls.
package mlib;

import java.util.Random;

/**
 * A symmetric cipher: the characters are XORed with a stream drawn from the
 * key, so ciphering twice gives the text back.
 */
public class MEncrypter {
    private long iKey;

    public MEncrypter(long key) { iKey = key; }

    public char[] cipher(char[] chars) {
        Random stream = new Random(iKey);
        for (int i = 0; i < chars.length; i++) chars[i] ^= (char) stream.nextInt(0x10000);
        return chars;
    }
}
