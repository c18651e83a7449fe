package app.model;

import org.json.JSONArray;

public class SurveyDetail {
    public String surveyId;
    public String name;
    public JSONArray questions;

    /**
     * Returns name. Here surveyId is a String, while the survey ids in ApiService are ints.
     */
    public String toString() {
        return this.name;
    }
}
