/*
 * Parses a sort direction string case-insensitively after trimming, treating null as ascending and
 * rejecting anything other than asc or desc.
 */
package com.calvitra.common.enums;

import java.util.Locale;

public enum SortDirection {
	ASC, DESC;
	public static SortDirection from(String s) {
		if (s == null) return ASC;
		switch (s.trim().toUpperCase(Locale.ROOT)) {
		case "ASC": return ASC;
		case "DESC": return DESC;
		default: throw new IllegalArgumentException("Invalid sort order: " + s);
		}
	}
}
