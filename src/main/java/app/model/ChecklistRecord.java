/*
 * Holds a checklist entry's key, label and value, and prints as its label.
 */
package app.model;

public class ChecklistRecord {
    public String key;
    public String label;
    public String value;

    public String toString() { return label; }
}
