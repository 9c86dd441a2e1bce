/*
 * Single callback that passes the string id of the selected template.
 */
package com.synozo.dmfh.interfaces;

public interface TemplateSelectListListener {
    void onSelectItem(String id);
}
