package app.model;

/**
 * Holds a contact's name, phone and email, and prints as the name.
 */
public class ContactRecord {
    public String name;
    public String phone;
    public String email;
    public String toString() { return this.name; }
}
