/*
 * Maps the two encoding codes to charset names for String decoding; getName returns null for any
 * other code.
 */
package com.elvitro.util;

public class CharEncoding {
	// タイプ
	public static final int Shift_JIS = 0;
	public static final int UTF_8 = 1;

	public static String getName(int nType) {
		String pCharEncodingName = null;

		switch (nType) {
		case Shift_JIS:
			pCharEncodingName = "Shift-JIS";
			break;
		case UTF_8:
			pCharEncodingName = "UTF-8";
			break;
		}
		return pCharEncodingName;
	}
}
