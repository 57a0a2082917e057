package com.ralvalin.umbilically.parent.pogo;

/**
 * One entry of the parent's child switcher, built from the login's child id and name lists. Not
 * read from JSON.
 */
public class ChildInfoEntity {
    private String id;
    private String name;
    private boolean selected;

    public ChildInfoEntity(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }
}
