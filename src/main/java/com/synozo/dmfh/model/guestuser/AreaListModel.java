/*
 * Gson reads the id and display name of one list entry from the keys listId and listName.
 */
package com.synozo.dmfh.model.guestuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One country, state or city offered for an address.
 */
public class AreaListModel implements Serializable {

    /**
     * listId is a boxed Integer that stays null when the key is absent, so unboxing it then
     * throws.
     */
    @SerializedName("listId")
    @Expose
    private Integer listId;
    @SerializedName("listName")
    @Expose
    private String listName;

    public Integer getListId() {
        return listId;
    }

    public void setListId(Integer listId) {
        this.listId = listId;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
