/*
 * Passes the title and description of a selected reason, together with its list position.
 */
package com.synozo.dmfh.interfaces;

public interface GetReasonInteface {
    void onSelectReason(String string_title, String string_desc, int reason_position);
}
