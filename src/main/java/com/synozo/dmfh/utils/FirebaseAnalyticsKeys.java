/*
 * Holds string constants used as analytics event names and parameter values, grouped into booking,
 * marketing, language, time and video-call sets. Callers refer to these names instead of repeating
 * the literal strings. Values are lower-case snake_case but do not always mirror the constant
 * name. For example, GUEST_REGISTER is "guest_registration" and LOGIN_PATIENT is
 * "login_by_patient", so search by value when tracing an event.
 */
package com.synozo.dmfh.utils;

public class FirebaseAnalyticsKeys {
    //************Firebase Analytics Keys for booking registration************//
    public static final String GUEST_REGISTER = "guest_registration";
    public static final String LOGIN_PATIENT = "login_by_patient";
    public static final String LOGIN_DOCTOR = "login_by_doctor";
    public static final String BOOK_APPOINTMENT = "book_appointment";
    public static final String RESCHEDULE_APPOINTMENT = "reschedule_appointment";
    public static final String PATIENT_CANCEL_APPOINTMENT = "patient_cancel_appointment";
    public static final String DOCTOR_CANCEL_APPOINTMENT = "doctor_cancel_appointment";
    public static final String USED_INSURANCE = "used_insurance";
    public static final String USED_WALLET = "used_wallet";

    //************Firebase Analytics Keys for marketing analytics************//
    public static final String MARKETING_VIEW = "marketing_view";
    public static final String EDUCATION_VIEW = "education_view";
    public static final String LAB_REPORT_VIEW = "lab_report_view";
    public static final String RADIOLOGY_REPORT_VIEW = "radiology_report_view";
    public static final String VIEW_EMR = "view_emr";
    public static final String REQUEST_FOR_REFILL = "request_for_refill";

    //************Firebase Analytics Keys for language analytics************//
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_CHANGE = "language_change";
    /**
     * ARABIC and ENGLISH are value strings, unlike LANGUAGE and LANGUAGE_CHANGE, which name the
     * key and the event.
     */
    public static final String ARABIC = "arabic";
    public static final String ENGLISH = "english";

    //************Firebase Analytics Keys for Time analytics************//
    public static final String TIME = "time";

    //************Firebase Analytics Keys for Video call analytics************//
    public static final String START_VC_CALL = "start_vc_call";
    public static final String END_VC_DOCTOR = "end_vc_doctor";
    public static final String END_VC_PATIENT = "end_vc_patient";
}
