/*
 * Pairs a display title with a language code as two plain strings; nothing here checks the code
 * against any locale list.
 */
package com.synozo.dmfh.model;

public class LanguageModel {
    private String LanguageTitle;
    private String LanguageCode;

    public String getLanguageTitle() {
        return LanguageTitle;
    }

    public void setLanguageTitle(String languageTitle) {
        LanguageTitle = languageTitle;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }


}
