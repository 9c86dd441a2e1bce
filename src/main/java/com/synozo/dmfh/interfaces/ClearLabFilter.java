package com.synozo.dmfh.interfaces;

// interface for clearing filter values
public interface ClearLabFilter {
    /**
     * One callback resets the lab search with a clinic id; the other resets the clinic filter.
     */
    void onClickOfClearFilter(String strLabSearch, int intClinicId);
    void onClickOfClearClinicFilter( String strClinicName, int intClinicId);
}
