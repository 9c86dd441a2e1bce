/*
 * Reports a successful delete, passing a JSONObject and the item's list position.
 */
package com.synozo.dmfh.interfaces;

import org.json.JSONObject;

public interface DeleteNotificationListener {
    void onDeleteSuccess(JSONObject jsonObject, int position);
}
