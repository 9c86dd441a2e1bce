/*
 * Holds one cancel reason as an id and two names, mapped by Gson from snake_case JSON keys that
 * the field and accessor names copy.
 */
package com.synozo.dmfh.model.dmfhNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One reason offered for cancelling an appointment, in English and Arabic.
 */
public class ChooseReasonToCancelModel implements Serializable {

    /**
     * Boxed, so a missing reason_id is null, and unboxing it would throw.
     */
    @SerializedName("reason_id")
    @Expose
    private Integer reason_id;
    @SerializedName("reason_name")
    @Expose
    private String reason_name;
    /**
     * Filled separately from reason_name, and nothing here falls back to the English text when
     * this is null or empty.
     */
    @SerializedName("reason_name_arabic")
    @Expose
    private String reason_name_arabic;

    public Integer getReason_id() {
        return reason_id;
    }

    public void setReason_id(Integer reason_id) {
        this.reason_id = reason_id;
    }

    public String getReason_name() {
        return reason_name;
    }

    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }

    public String getReason_name_arabic() {
        return reason_name_arabic;
    }

    public void setReason_name_arabic(String reason_name_arabic) {
        this.reason_name_arabic = reason_name_arabic;
    }
}
