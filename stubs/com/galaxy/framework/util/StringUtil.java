/*
 * Stand-in for the com.galaxy.framework library, which no registry serves: only the member that
 * this project calls.
 */
package com.galaxy.framework.util;

public class StringUtil {
	/** otherwise when value is null, else value. */
	public static String nvl(String value, String otherwise) {
		return value == null ? otherwise : value;
	}
}
