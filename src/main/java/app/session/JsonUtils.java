/*
 * Checks whether a string is JSON text shaped as an object or an array, trying the object parser
 * first and the array parser only when that fails.
 */
package app.session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * True when the text parses as a JSON object or a JSON array. Null, plain text and broken
     * JSON give false; nothing is thrown.
     */
    public static boolean isValidJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }
}
