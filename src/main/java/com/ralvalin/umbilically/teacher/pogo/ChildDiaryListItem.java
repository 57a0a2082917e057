/*
 * Pairs a title with a list of entry strings and the selected string. Any supplied list is copied,
 * so later changes to the caller's list do not reach the item.
 */
package com.ralvalin.umbilically.teacher.pogo;

import java.util.ArrayList;
import java.util.List;

public class ChildDiaryListItem {

    private String title;
    private List<String> entries;
    private String selected;

    /**
     * Goes through the setters, so the list is copied here too. A null list throws
     * NullPointerException from the ArrayList constructor.
     */
    public ChildDiaryListItem(String title, List<String> entries, String selected) {
        setTitle(title);
        setEntries(entries);
        setSelected(selected);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the internal list itself, so edits made through it change this item.
     */
    public List<String> getEntries() {
        return entries;
    }

    /**
     * Replaces the entries with a new three-element list; null arguments become null elements.
     */
    public void setEntries(String first, String second, String third) {
        entries = new ArrayList<>();
        entries.add(first);
        entries.add(second);
        entries.add(third);
    }

    public void setEntries(List<String> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
