/*
 * Origin codes for DataReader.seek: the start of the buffer, the current position or the end.
 */
package com.elvitro.util;

public class SeekOrigin {
	// シーク基準
	public static final int Begin = 0;
	public static final int Current = 1;
	public static final int End = 2;
}
