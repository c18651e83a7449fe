/*
 * Wraps the private "appPref" SharedPreferences and uses one editor for every write. Per-project
 * values use keys that end in "_" plus the project id.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public PrefStore(Context context) {
        prefs = context.getSharedPreferences(
                "appPref", Context.MODE_PRIVATE);

        // clearAll commits synchronously, while the save methods apply asynchronously through this
        // same editor.
        editor = prefs.edit();
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    public String getUserId() {
        return prefs.getString("id", "");
    }

    public int getLastCategory(String projectId) {
         // For projectId "7" the key is "last_category_7"; a missing value gives 0.
         return prefs.getInt("last_category"+"_"+projectId,0);

    }

    public void saveSettingUpdate(String setting_update) {
        editor.putString("setting_update", setting_update);
        editor.apply();
    }

    public String getSurveyId() {
        return prefs.getString("survey_id", "");

    }

    public void saveLastUpdated(String projectId, String last_updated) {

        editor.putString("lastUpdated"+"_"+projectId,last_updated);
        editor.apply();
    }
    public String getLastUpdated(String projectId) {

        // A project with no saved value returns "".
        return prefs.getString("lastUpdated"+"_"+projectId,"");
    }

    public String getBearerToken() {
        return prefs.getString("bearer_token", "");
    }
}
