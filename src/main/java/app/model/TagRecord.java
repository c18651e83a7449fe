package app.model;

/**
 * Wraps a single tag string, which is also its string form.
 */
public class TagRecord {
    public String tag;
    public String toString() { return this.tag; }
}
