/*
 * Holds one header text color string; nothing here checks or parses its format.
 */
package com.synozo.dmfh.model;

public class CmsModel {

    private String HeaderTextColor;

    public String getHeaderTextColor() {
        return HeaderTextColor;
    }

    public void setHeaderTextColor(String headerTextColor) {
        HeaderTextColor = headerTextColor;
    }
}
