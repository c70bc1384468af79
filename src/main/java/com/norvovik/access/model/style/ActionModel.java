/*
 * Pairs a numeric id and a StyleNavigation screen with a selected flag, all set in the
 * constructor. The flag stays mutable through setSelected, and toString prints all three fields.
 */
package com.norvovik.access.model.style;

public class ActionModel {

    private long Id;
    private boolean Selected;
    private StyleNavigation styleScreen;

    public ActionModel(long id, StyleNavigation screen, boolean selected) {
        this.Id = id;
        this.styleScreen = screen;
        this.Selected = selected;
    }

    public long getId() {
        return Id;
    }


    public StyleNavigation getStyleScreen() {
        return styleScreen;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setId(long id) {
        Id = id;
    }


    public void setSelected(boolean selected) {
        Selected = selected;
    }


    public void setStyleScreen(StyleNavigation styleScreen) {
        this.styleScreen = styleScreen;
    }

    @Override
    public String toString() {
        return "ActionModel{" +
                "Id=" + Id +
                ", Selected=" + Selected +
                ", styleScreen=" + styleScreen +
                '}';
    }
}
