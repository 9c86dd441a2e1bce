/*
 * Gson-mapped payment summary: amounts arrive as strings and flags as primitive booleans, each
 * read from the JSON key in its @SerializedName. Gson fills fields directly, so accessor names
 * such as isStatusMsg, getStatus or setDuePayment do not change which key maps where. Implements
 * Serializable, and every field is a String or boolean.
 */
package com.synozo.dmfh.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDetailModel implements Serializable {

    /**
     * Monetary amounts are kept as text exactly as sent, so callers must parse them before doing
     * arithmetic. For example, Double.parseDouble on "12.50" gives 12.5, while a null or
     * non-numeric string throws.
     */
    @SerializedName("advanceWallet")
    @Expose
    private String advanceWallet;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("vat")
    @Expose
    private String vat;
    @SerializedName("sponsor")
    @Expose
    private String sponsor;
    @SerializedName("patient")
    @Expose
    private String patient;
    /**
     * Primitive booleans default to false when the key is absent, so a missing status reads the
     * same as an explicit false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("statusMsg")
    @Expose
    private String statusMsg;
    @SerializedName("isDuePayment")
    @Expose
    private boolean isDuePayment;
    @SerializedName("dueAmount")
    @Expose
    private String dueAmount;
    @SerializedName("netAmount")
    @Expose
    private String netAmount;
    @SerializedName("amountToBePaid")
    @Expose
    private String amountToBePaid;
    @SerializedName("isCopay")
    @Expose
    private boolean isCopay;

    public String getAdvanceWallet() {
        return advanceWallet;
    }

    public void setAdvanceWallet(String advanceWallet) {
        this.advanceWallet = advanceWallet;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the statusMsg string despite the is prefix; it is null when the key is absent.
     */
    public String isStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public boolean isDuePayment() {
        return isDuePayment;
    }

    /**
     * The field isDuePayment keeps the JSON key's name, while its accessors drop the is prefix, as
     * setCopay does for isCopay.
     */
    public void setDuePayment(boolean duePayment) {
        isDuePayment = duePayment;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getAmountToBePaid() {
        return amountToBePaid;
    }

    public void setAmountToBePaid(String amountToBePaid) {
        this.amountToBePaid = amountToBePaid;
    }

    public boolean isCopay() {
        return isCopay;
    }

    public void setCopay(boolean copay) {
        isCopay = copay;
    }
}
