/*
 * Returns the index of the first null element, or -1 when none.
 */
package com.cydalin.library.utils;

public class ArrayUtils {

	public static int calculateActualSize(Object[] array) {
		int index = 0;
		for (Object object : array) {
			if (object == null) {
				return index;
			}
			index++;
		}

		return -1;
	}
}
