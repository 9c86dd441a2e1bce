/*
 * Two position-based callbacks: a report item click, and a review or unreview action with its
 * status.
 */
package com.synozo.dmfh.interfaces;

public interface LabReportAdepterClickListener {
    void onLabReportItemClick(int position);
    void onClickReviewUnReview(int position, boolean status);
}
