package userkey;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedList;

/**
 *	Support for license user key.
 *	<p>
 *	The license key consists of a 9-digit number and a 9-digit
 *	square root of that number. The order digits should be
 *	read from left to right. However, the key numbers are not
 *	in the same order as the digits in the string representing
 *	the key. A separate array indicates the location of each
 *	digit in the key string.
 */
public class UserKey {
	/**
	 *	String representation of the key
	 */
	private String iValue = null;
	
	/**
	 *	Message displayed if the key was entered successfully
	 */
	public static final String SUCCESSMSG = "License key entered successfully";
	
	/**
	 *	Template of a key
	 */
	private static final String KEYTEMPLATE = "???-???-???-???-???-???";
	
	/**
	 *	Number of digits in the square root number
	 */
	private static final int NUMSQRTDIGITS = 9;
	
	/**
	 *	Number of digits in the number from which the square root was taken
	 */
	private static final int NUMKEYNUMDIGITS = 9;
	
	/**
	 *	Smallest key number
	 */
	private static final long MINKEY = 100000000L;
	
	/**
	 *	Largest key number
	 */
	private static final long MAXKEY = 999999999L;
	
	/**
	 *	Maximum number of same digits allowed in a number
	 */
	private static final int MAXSAMEDIGITS = 2;
	
	/**
	 *	Random source for key numbers
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	
	/**
	 *	Generate keys. The first command line argument specifies the
	 *	the number of keys to be generated. The second argument provides
	 *	the name of the file in which the keys will be written
	 */
	public static void main(String args[]) {
		// args[0] is the number of keys to generate and args[1] is the output file path. A missing
		// or non-numeric argument throws before any file is opened.
		int numKeys = Integer.parseInt(args[0]);
		// numPos[0] is never assigned, so it stays 0 and the first key-number digit goes to index
		// 0. Together with sqrt, these arrays fill all 18 non-dash slots of KEYTEMPLATE, so no '?'
		// is left. Any change must be made the same way in the arrays passed to UserKeyDialog.
		int[] numPos = new int[NUMKEYNUMDIGITS];
		numPos[1] = 4;
		numPos[2] = 5;
		numPos[3] = 8;
		numPos[4] = 10;
		numPos[5] = 12;
		numPos[6] = 13;
		numPos[7] = 17;
		numPos[8] = 20;
		
		// Positions in the key where the square root digits are located
		// (different from numPos)
		int[] sqrt = new int[NUMSQRTDIGITS];
		sqrt[0] = 1;
		sqrt[1] = 2;
		sqrt[2] = 6;
		sqrt[3] = 9;
		sqrt[4] = 14;
		sqrt[5] = 16;
		sqrt[6] = 18;
		sqrt[7] = 21;
		sqrt[8] = 22;
		
		try {
			PrintWriter out = new PrintWriter(new FileWriter(args[1]));
			// The positions are written as a header line before the keys themselves.
			printKeyPos(out, numPos, sqrt);
			LinkedList<UserKey> keys = generateKeys(numKeys, numPos, sqrt);
			Iterator<UserKey> iter = keys.iterator();
			while (iter.hasNext()) {
				UserKey key = iter.next();
				out.println(key.getValue());
				// Each generated key is run back through the validator, so a key that would be
				// refused at entry time is reported on the console.
				if (!isKey(key.getValue(), numPos, sqrt))
					System.out.println("Error: : " + key.getValue());
			}
			out.close();
		} catch (IOException xcp) {
			System.out.println(xcp);
		}
	}

	/**
	 *	Check that a 9-digit number does not contain the same
	 *	digit too many times
	 */
	private static boolean isValidNum(char[] digits) {
		int[] charCounts = new int[10];
		for (int i=0; i < digits.length; i++) {
			// The input must contain only '0'..'9'. Any other character gives an index outside
			// 0..9 and throws.
			int index = digits[i] - '0';
			charCounts[index]++;
		}
		
		boolean valid = true;

		for (int i=0; i < charCounts.length; i++) {
			// For example, 112233445 passes and 111234567 fails.
			if (charCounts[i] > MAXSAMEDIGITS) {
				valid = false;
				break;
			}
		}
		
		return valid;
	}
	
	/**
	 *	Obtain the number from which the square root was taken
	 */
	private static long obtainKeyNum(char[] value, int[] numPos) {
		// Returns -1 when the picked characters are not a number, for example a '?' or a letter.
		long result = -1;
		
		char[] keyNum = new char[NUMKEYNUMDIGITS];
		for (int i=0; i < numPos.length; i++) {
			keyNum[i] = value[numPos[i]];
		}
		String num = new String(keyNum);
		try {
			// A leading zero parses to a number below MINKEY, and a '-' gives a negative number.
			// Only the second is rejected by the caller's num > 0 test.
			result = Long.parseLong(num);
		} catch (NumberFormatException xcp) {
			result = -1;
		}
		
		return result;
	}
	
	/**
	 *	Retrieve the key digits that correspond to the square root
	 */
	private static char[] retrieveSqrtDigits(char[] value, int[] sqrtPos) {
		char[] sqrtDigits = new char[NUMSQRTDIGITS];
		for (int i=0; i < sqrtPos.length; i++) {
			sqrtDigits[i] = value[sqrtPos[i]];
		}
		
		return sqrtDigits;
	}

	
	/**
	 *	Output the key positions to the given print writer
	 */
	private static void printKeyPos(PrintWriter out, int[] numPos, int[] sqrtPos) {
		String pos = "";
		for (int i=0; i < NUMKEYNUMDIGITS; i++)
			pos += Integer.toString(numPos[i]) + "-";
		// This drops the trailing '-'. An empty position array would make substring throw.
		pos = pos.substring(0, pos.length() - 1);
		out.println("Number positions: " + pos);
		
		pos = "";
		for (int i=0; i < NUMSQRTDIGITS; i++)
			pos += Integer.toString(sqrtPos[i]) + "-";
		pos = pos.substring(0, pos.length() - 1);
		out.println("Sqrt positions: " + pos);
	}

	/**
	 *	Obtain digits from the key number string
	 */
	private static char[] obtainKeyDigits(long keyNum) {
		String numStr = Long.toString(keyNum);
		char[] digits = new char[NUMSQRTDIGITS];
		// Long.toString never contains '.', so the skip never fires here and the 9 decimal digits
		// are copied in order.
		for (int i=0, j=0; i < NUMSQRTDIGITS; j++) {
			if (numStr.charAt(j) == '.')
				continue;
			digits[i++] = numStr.charAt(j);
		}
		
		return digits;
	}
	
	/**
	 *	Obtain digits from the square root
	 */
	private static char[] obtainSqrtDigits(long keyNum) {
		// For a 9-digit number the root lies between 10000 and about 31623, so Double.toString
		// gives 5 integer digits, then '.', then the fraction. The first 9 digits other than the
		// dot are kept. Example: sqrt(123456789) = 11111.1110605... gives "111111110".
		double sqrt = Math.sqrt(keyNum);
		String sqrtStr = Double.toString(sqrt);
		char[] digits = new char[NUMSQRTDIGITS];
		for (int i=0, j=0; i < NUMSQRTDIGITS; j++) {
			if (sqrtStr.charAt(j) == '.')
				continue;
			digits[i++] = sqrtStr.charAt(j);
		}
		
		return digits;
	}
	
	/**
	 *	Insert key number digits to the given character array
	 *	to represent a key
	 */
	private static void fillKeyNumDigits(char[] key, char[] digits, int[] numPos) {
		for (int i=0; i < numPos.length; i++)
			key[numPos[i]] = digits[i];
	}
	
	
	/**
	 *	Insert square root digits to the given character array
	 *	to represent a key
	 */
	private static void fillSqrtDigits(char[] key, char[] digits, int[] sqrtPos) {
		for (int i=0; i < sqrtPos.length; i++)
			key[sqrtPos[i]] = digits[i];
	}
	
	/**
	 *	Generate the given number of keys
	 */
	public static LinkedList<UserKey> generateKeys(int numKeys, int[] numPos, int[] sqrtPos) {
		LinkedList<UserKey> keys = new LinkedList<UserKey>();
		
		int numGen = 0;
		while (numGen < numKeys) {
			// nextDouble() is in [0, 1), so after truncation keyNum is between 100000000 and
			// 999999998 and always has 9 digits.
			long keyNum = (long) (8.99999999E8 * RANDOM.nextDouble() + 1.0E8);
			char[] numDigits = obtainKeyDigits(keyNum);
			// Numbers with any digit used more than MAXSAMEDIGITS times are discarded and a new
			// one is drawn. The loop runs until numKeys keys exist, and a count of 0 or less
			// returns an empty list.
			if (isValidNum(numDigits)) {
				char[] keyChars = KEYTEMPLATE.toCharArray();
				fillKeyNumDigits(keyChars, numDigits, numPos);
				
				// The generator and isKey both derive the root digits through obtainSqrtDigits, so
				// the two always use the same formatting.
				char[] sqrtDigits = obtainSqrtDigits(keyNum);
				fillSqrtDigits(keyChars, sqrtDigits, sqrtPos);
				
				UserKey key = new UserKey();
				key.setValue(new String(keyChars));
				keys.add(key);
				
				numGen++;
			}
		}
		
		return keys;
	}
	
	/**
	 *	Check whether the given string is a piece of text that represents a key.
	 *	In particular, check whether for each 9-digit number the square root
	 *	consists of the correct digits
	 */
	public static boolean isKey(String value, int[] numPos, int[] sqrtPos) {
		// A length check comes first because the positions index up to 22, and a shorter string
		// would throw.
		boolean result = value.length() == KEYTEMPLATE.length();
		if (result) {
			// User entry is the correct length. Check the numbers
			char[] chars = value.toCharArray();
			long num = obtainKeyNum(chars, numPos);
			// A value of -1 here means the picked characters did not parse as a number.
			result = num > 0;
			
			if (result) {
				// Obtain key digits
				char[] valueSqrtDigits = retrieveSqrtDigits(chars, sqrtPos);
				
				// Check sqrt
				char[] sqrtDigits = obtainSqrtDigits(num);
				
				// Compare the digits of the computed square root
				// with the square root digits extracted from the key
				for (int i=0; i < sqrtDigits.length; i++) {
					if (sqrtDigits[i] != valueSqrtDigits[i]) {
						result = false;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 *	Retrieve the string representation of the key
	 */
	public String getValue() {
		return iValue;
	}
	
	/**
	 *	Specify the string representation of the key
	 */
	public void setValue(String newValue) {
		iValue = newValue;
	}
}
