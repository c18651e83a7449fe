package app.model;

/**
 * Holds a survey's code, title, subtitle and numeric id, and prints as its code.
 */
public class SurveyRecord {
    public String code;

    public String title;

    public String subtitle;

    public int surveyId;

    public String toString() {
        return this.code;
    }
}
