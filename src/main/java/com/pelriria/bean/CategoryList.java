/*
 * A serializable category row with an int id, a title and an int selected flag that callers can
 * flip through setSelected.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A show category; selected is 1 while it is picked.
 */
public class CategoryList implements Serializable {

    /**
     * The explicit id keeps serialized instances compatible when the class is rebuilt.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int selected;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
