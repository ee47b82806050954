/*
 * Stand-in for atg.taglib.json.util.JSONException (the ATG JSON tag library is not served on Maven
 * Central). Only the members that the project calls.
 */
package atg.taglib.json.util;

public class JSONException extends Exception {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
