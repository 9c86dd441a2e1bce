/*
 * Holds one time slot's label and whether the user has selected it; isTimeSelected stays false
 * until setTimeSelected is called.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

public class Child {
    String name;
    boolean isTimeSelected=false;

    public Child(String name) {
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public boolean isTimeSelected() {
        return isTimeSelected;
    }

    public void setTimeSelected(boolean timeSelected) {
        isTimeSelected = timeSelected;
    }
}
