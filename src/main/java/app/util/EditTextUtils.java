/*
 * Small wrappers that read an EditText's trimmed text, or pull one named member out of a Gson
 * JsonElement that must be a JSON object.
 */
package app.util;

import android.widget.EditText;

import com.google.gson.JsonElement;

/**
 * Static helpers shared by the forms and the response callbacks.
 */
public class EditTextUtils {

    /** The field's text without leading and trailing blanks. */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** body.key as an int, e.g. the "code" of a server reply. */
    public static int readInt(JsonElement body, String key) {
        // body must be a JSON object holding key as a number; getAsJsonObject throws for any other
        // kind of element.
        return body.getAsJsonObject().get(key).getAsInt();
    }

    /** body.key as a String, e.g. the "messages" of a server reply. */
    public static String readString(JsonElement body, String key) {
        return body.getAsJsonObject().get(key).getAsString();
    }

    /** The same as readString. */
    public static String getString(JsonElement body, String key) {
        return readString(body, key);
    }

    public static StringBuilder builder(String start) {
        // A new mutable builder seeded with start, e.g. builder("a").append(1) gives "a1".
        return new StringBuilder(start);
    }
}
