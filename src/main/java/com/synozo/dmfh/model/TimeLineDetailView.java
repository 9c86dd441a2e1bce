/*
 * Builds a report entry directly from an org.json JSONObject, reading companyid, username, date
 * and reportid in that order into public fields. If any key is missing or has the wrong type, the
 * JSONException is printed and the remaining fields are skipped. For example, when username is
 * absent, company_id is set while username and date stay null and report_id stays 0.
 */
package com.synozo.dmfh.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineDetailView {
    public String company_id, username;
    public String date;
    public int report_id;

    public TimeLineDetailView(JSONObject dataObject) {
        try {
            company_id = dataObject.getString("companyid");
            username = dataObject.getString("username");
            date = dataObject.getString("date");
            report_id = dataObject.getInt("reportid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
