package com.synozo.dmfh.model;

import java.io.Serializable;

/**
 * One home-screen card: its position and title. The card order is stored with plain Gson in
 * MyPreferences, so the field names are the stored keys.
 */
public class HomeCardModel implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
