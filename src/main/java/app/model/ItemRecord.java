package app.model;

public class ItemRecord {
    public String title;

    public String description;

    public String surveyDate;

    public int surveyId;
    /**
     * Returns title only; description, surveyDate and surveyId stay out of toString.
     */
    public String toString() { return this.title; }

}
