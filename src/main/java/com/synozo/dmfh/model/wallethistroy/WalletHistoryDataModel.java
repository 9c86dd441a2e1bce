/*
 * Wraps a wallet-history response: a status flag and message, the available amount as text, and a
 * list of WalletHistoryModelList entries, each filled by Gson from its matching JSON key.
 */
package com.synozo.dmfh.model.wallethistroy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WalletHistoryDataModel implements Serializable {

    @Expose
    @SerializedName("status")
    private boolean status;

    @SerializedName("walletHistory")
    private List<WalletHistoryModelList> walletHistory;

    @Expose
    @SerializedName("availableAmount")
    private String availableAmount;

    @Expose
    @SerializedName("statusMsg")
    public String statusMsg;

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<WalletHistoryModelList> getWalletHistory() {
        return walletHistory;
    }

    public void setWalletHistory(List<WalletHistoryModelList> walletHistory) {
        this.walletHistory = walletHistory;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

}
