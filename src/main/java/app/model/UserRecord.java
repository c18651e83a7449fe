package app.model;

/**
 * Holds a user's numeric id, name and role, and prints as the name.
 */
public class UserRecord {
    public int userId;
    public String name;
    public String role;

    public String toString() {
        return this.name;
    }
}
