/*
 * Plain holder for one lab result row: a numeric id and four strings, set and read through
 * accessors with no checks and no annotations.
 */
package com.synozo.dmfh.model.dmfhNew;

/**
 * Does not implement Serializable, so unlike the annotated models beside it, it cannot be written
 * by Java serialization.
 */
public class LabworkResultsDetailModel {

    /**
     * Primitive int, so it is 0 until set rather than null.
     */
    private int result_id;
    private String lab_test_name;
    private String lab_ref_range;
    private String lab_result;
    private String lab_status;


    public int getResult_id() {
        return result_id;
    }

    public void setResult_id(int result_id) {
        this.result_id = result_id;
    }

    public String getLab_test_name() {
        return lab_test_name;
    }

    public void setLab_test_name(String lab_test_name) {
        this.lab_test_name = lab_test_name;
    }


    public String getLab_ref_range() {
        return lab_ref_range;
    }

    public void setLab_ref_range(String lab_ref_range) {
        this.lab_ref_range = lab_ref_range;
    }

    public String getLab_result() {
        return lab_result;
    }

    public void setLab_result(String lab_result) {
        this.lab_result = lab_result;
    }

    public String getLab_status() {
        return lab_status;
    }

    public void setLab_status(String lab_status) {
        this.lab_status = lab_status;
    }
}
