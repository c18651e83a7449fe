package app.model;

import org.json.JSONArray;

/**
 * Holds a survey's slug, display name and its questions as a raw org.json array.
 */
public class SurveyDetail {
    public String slug;
    public String name;
    public JSONArray questions;

    /**
     * Returns name.
     */
    public String toString() {
        return this.name;
    }
}
