/*
 * Holds one wallet transaction from JSON, with each field mapped to its key by @SerializedName and
 * exposed through plain accessors. Values are stored as received, with no parsing or checks.
 */
package com.synozo.dmfh.model.wallethistroy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletHistoryModelList implements Serializable {

    @SerializedName("transactionID")
    @Expose
    private Integer transactionID;
    /**
     * The transaction type is a boxed numeric code that is null when the key is absent. This class
     * gives no meaning to its values.
     */
    @SerializedName("transactionType")
    @Expose
    private Integer transactionType;
    /**
     * The amount stays text, so the caller must parse it before any arithmetic: "25.50" is
     * returned unchanged as a string.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    /**
     * dateTime and visiteDateTimeUTC are separate keys kept as unparsed strings, and nothing here
     * converts one into the other or checks that they match.
     */
    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    @SerializedName("visiteDateTimeUTC")
    @Expose
    private String visiteDateTimeUTC;

    @Expose
    @SerializedName("serviceName")
    private String serviceName;

    @Expose
    @SerializedName("mrno")
    private String mrno;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(Integer transactionID) {
        this.transactionID = transactionID;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getVisiteDateTimeUTC() {
        return visiteDateTimeUTC;
    }

    public void setVisiteDateTimeUTC(String visiteDateTimeUTC) {
        this.visiteDateTimeUTC = visiteDateTimeUTC;
    }
}
