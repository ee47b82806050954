/*
 * Static helpers for trimming a number's decimal text and starting a user JSON object; the
 * throwing constructor blocks instantiation.
 */
package com.calvitra.intercom.util;

import org.json.JSONException;
import org.json.JSONStringer;

public class IntercomUtils {

	private IntercomUtils() {
		throw new IllegalStateException("Utility class");
		}

	/**
	 * Drops the last three digits of the decimal text, e.g. 1234567 gives "1234".
	 */
	public static String convertDateToString(final long date) {
		return String.valueOf(date)
				   .substring(0, String.valueOf(date)
						.length() - 3);
		}

	public static JSONStringer createUserJSON(final String userName) throws JSONException {
		JSONStringer user = new JSONStringer();
		user.object();
		user.key("email").value(userName);
		user.key("user_id").value(userName);
		// The object is returned still open, so the caller must call endObject before the JSON is
		// complete.
		return user;
		}

	}
