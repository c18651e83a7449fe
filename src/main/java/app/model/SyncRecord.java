package app.model;

/**
 * Holds one sync entry's unique id, name, timestamp and data, and prints as its name.
 */
public class SyncRecord {
    public String uniqueId;
    public String name;
    public String timestamp;
    public String data;

    public String toString() {
        return this.name;
    }
}
