/*
 * Immutable entry for a navigation drawer: an id, a title and an int icon, all fixed in the
 * constructor and read back through getters.
 */
package com.ralrarix.eurofresh.models;

public class NavigationDrawerItem {

    private int id;
    private String title;
    private int icon;
    private boolean selected;

    public NavigationDrawerItem(int id, String title, int icon, boolean selected) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
