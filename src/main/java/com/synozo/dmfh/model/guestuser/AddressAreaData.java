/*
 * Holds a parsed status response whose payload is a list of AreaListModel entries. Gson fills each
 * field from the JSON key named in its @SerializedName, and @Expose keeps the field in play when
 * Gson is built to honour only exposed fields. The boxed result and status stay null when their
 * keys are missing.
 */
package com.synozo.dmfh.model.guestuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressAreaData implements Serializable {
    @Expose
    @SerializedName("result")
    private Integer result;
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("statusMsg")
    private String statusMsg;
    /**
     * The JSON key is mobCountryListModel. The field stays null when that key is absent, so check
     * for null before iterating.
     */
    @Expose
    @SerializedName("mobCountryListModel")
    private List<AreaListModel> mobCountryListModel = null;

    public List<AreaListModel> getMobCountryListModel() {
        return mobCountryListModel;
    }

    public void setMobCountryListModel(List<AreaListModel> mobCountryListModel) {
        this.mobCountryListModel = mobCountryListModel;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
