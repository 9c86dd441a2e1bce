/*
 * Plain holder for five insurance strings: name, image, customer name, policy number and
 * membership number. Each is stored and returned unchanged by plain setters and getters.
 */
package com.synozo.dmfh.model.dmfhNew;

/**
 * Unlike InsuranceListModel it carries no Gson annotations and is not Serializable, so it cannot
 * go through Java serialization and any JSON mapping would use these field names.
 */
public class MyInsuranceModel {

    /**
     * All five fields stay null until a setter runs.
     */
    private String insurance_name;
    private String insurance_image;
    private String insurance_customer_name;
    private String insurance_policy_no;
    private String insurance_membership_no;

    public String getInsurance_name() {
        return insurance_name;
    }

    public void setInsurance_name(String insurance_name) {
        this.insurance_name = insurance_name;
    }

    public String getInsurance_image() {
        return insurance_image;
    }

    public void setInsurance_image(String insurance_image) {
        this.insurance_image = insurance_image;
    }

    public String getInsurance_customer_name() {
        return insurance_customer_name;
    }

    public void setInsurance_customer_name(String insurance_customer_name) {
        this.insurance_customer_name = insurance_customer_name;
    }

    public String getInsurance_policy_no() {
        return insurance_policy_no;
    }

    public void setInsurance_policy_no(String insurance_policy_no) {
        this.insurance_policy_no = insurance_policy_no;
    }

    public String getInsurance_membership_no() {
        return insurance_membership_no;
    }

    public void setInsurance_membership_no(String insurance_membership_no) {
        this.insurance_membership_no = insurance_membership_no;
    }
}
