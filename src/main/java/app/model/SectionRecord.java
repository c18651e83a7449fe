package app.model;

import java.util.ArrayList;

/**
 * Groups a list of Issue items under a section title, with no toString override.
 */
public class SectionRecord {
	public String title;
	public ArrayList<Issue> items;
}
