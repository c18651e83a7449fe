package app.model;

public class ItemRecord {
    public String title;

    public String description;

    public String note;

    public int count;
    /**
     * Returns title only; description, note and count stay out of toString.
     */
    public String toString() { return this.title; }

}
