/*
 * Stand-in for atg.taglib.json.util.JSONArray (the ATG JSON tag library is not served on Maven
 * Central). Only the members that the project calls; parsing is handed on to org.json.
 */
package atg.taglib.json.util;

public class JSONArray {

    private final org.json.JSONArray array;

    public JSONArray(String source) throws JSONException {
        try {
            this.array = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public int length() {
        return array.length();
    }

    public String getString(int index) throws JSONException {
        try {
            return array.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
