/*
 * Two dialog callbacks: dismissal with a position, or submission of a remark with an int id and a
 * status.
 */
package com.synozo.dmfh.interfaces;

public interface LabReportRemarkListener {
    void onDismissDialog(int position);
    void onSubmitButton(String remark, int strLiveStreamId,boolean status);
}
