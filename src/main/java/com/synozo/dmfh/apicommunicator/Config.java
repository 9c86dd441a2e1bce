/*
 * Holds the app's compile-time settings: a production switch and a logging switch, a test server
 * base address, relative endpoint paths for the server API, a day count, a size limit and absolute
 * web links, most of them with an English path and a percent-encoded _AR partner. Apart from
 * API_PAYMENT_URL, each endpoint is API_FOLDER followed by an optional controller segment and an
 * action name, so it begins with "/api/" and the caller must put a base address in front of it.
 * Every field is static final and set from a constant expression, so the compiler copies the
 * values into the classes that use them, and those classes must be rebuilt after a value changes.
 * The private constructor stops the class from being instantiated.
 */
package com.synozo.dmfh.apicommunicator;

/**
 * This is configuration class to configure the app
 */
public class Config {
    /*
     * Default constructor
     */
    private Config() {
        // Not needed
    }

    /**
     * Flag to indicate whether the build is production build or not.
     * TRUE => Production build
     * FALSE => Staging build
     */
    public static final boolean IS_PRODUCTION_ENABLE = true;

    /**
     * Flag to indicate whether the logs can display or not
     * TRUE => Log display enable
     * FALSE => Log display disable
     */
    public static final boolean IS_LOG_SHOW = false;

    // Test server base URL
    public static final String TEST_BASE_URL = "http://203.0.113.75:7004";

    /**
     * A plain int fixed at 90. It is not tied to any endpoint path, so callers apply it
     * themselves.
     */
    public static final int SLOT_DAY_COUNT = 90;

    /*Patient Payment Url*/
    public static final String API_PAYMENT_URL = "/YasasiiPayment/Payment";

    /**
     * This is an absolute address ending in a slash, while the API paths begin with one, so
     * joining one of those paths to it directly would produce a double slash.
     */
    public static final String SEND_LINK = "https://hospital.example/";

    // API's
    private static final String API_FOLDER = "/api/";
    /**
     * The path ends with the query key and '=', so the caller appends the department id as text;
     * appending 12 gives "/api/Slot/Mob_GetAllDoctorList?departmentid=12".
     */
    public static final String API_DOCTOR_LIST = API_FOLDER + "Slot/Mob_GetAllDoctorList?departmentid=";
    /**
     * This is the same action with no query string, so any parameter added to it must start with
     * '?' rather than '&'.
     */
    public static final String API_ALL_DOCTOR_LIST = API_FOLDER + "Slot/Mob_GetAllDoctorList";
    /**
     * The query already carries departmentId=0, so extra parameters must be joined with '&', as in
     * "...departmentId=0&name=value". This path targets the _V2 action, not the one above.
     */
    public static final String API_GET_ALL_DOCTOR_LIST_PAGINATION = API_FOLDER + "Slot/Mob_GetAllDoctorList_V2?departmentId=0";
    public static final String API_GET_PHYSICIAN = API_FOLDER + "Slot/Mob_GetAllDoctors_V2";
    public static final String API_GET_SPECIALIST = API_FOLDER + "Slot/Mob_GetAllSpecialists";
    /**
     * Like the rest of this group it sits under the Slot controller, which gives
     * "/api/Slot/Mob_GetNearestSlots".
     */
    public static final String API_NEAREST_APPOINTMENT = API_FOLDER + "Slot/Mob_GetNearestSlots";

    /**
     * This targets the _V2 profile action, while API_DOCTOR_PROFILE on the next line targets the
     * unversioned one; switching between the two constants switches which server action is called.
     */
    public static final String API_NEW_DOCTOR_PROFILE = API_FOLDER + "DoctorProfile/Mob_DoctorProfile_V2";
    public static final String API_DOCTOR_PROFILE = API_FOLDER + "DoctorProfile/Mob_DoctorProfile";
    /**
     * The list and the detail calls share the SurgicalProcedure controller and differ only in the
     * action name.
     */
    public static final String API_DOCTOR_SURGICAL_PROCEDURE = API_FOLDER + "SurgicalProcedure/MobSurgicalProcedure";
    public static final String API_DOCTOR_SURGICAL_PROCEDURE_DETAIL = API_FOLDER + "SurgicalProcedure/MobSurgicalProcedureDetails";
    /**
     * The constants in this block point at DR_-prefixed and Doctor-named controllers, which are
     * separate from the Laboratory, Radiology and Medication controllers further down, so the two
     * sets are not interchangeable.
     */
    public static final String API_DOCTOR_EMR_VITAL_LIST = API_FOLDER + "DoctorVital/Mob_VitalDetails";
    public static final String API_DOCTOR_EMR_RADIOLOGY_SERVICE_LIST = API_FOLDER + "DR_Radiology/Mob_RadiologyServiceList";
    public static final String API_DOCTOR_EMR_RADIOLOGY_HISTORY = API_FOLDER + "DR_Radiology/Mob_RadiologyHistory";
    public static final String API_DOCTOR_HIGH_CARE_PATIENT = API_FOLDER + "HighCarePatients/Mob_HighCarePatients";
    public static final String API_DOCTOR_CRITICAL_OUT_PATIENT = API_FOLDER + "CriticalOutPatients/Mob_CriticalOutPatientsList";
    /**
     * This shares the DR_Laboratory controller with API_DOCTOR_EMR_LAB_HISTORY_LIST and
     * API_DOCTOR_CURRENT_IN_LAB_REPORT_LIST; only the action name differs.
     */
    public static final String API_DOCTOR_LAB_REVIEW_UNREVIEW = API_FOLDER + "DR_Laboratory/Mob_LaboratoryReviewUnreview";
    public static final String API_GET_DR_MEDICATION = API_FOLDER + "DR_Medication/Mob_MedicationDetailList";
    public static final String API_GET_DR_MEDICATION_HISTORY = API_FOLDER + "DR_Medication/Mob_MedicationHistory";
    public static final String API_DOCTOR_EMR_LAB_HISTORY_LIST = API_FOLDER + "DR_Laboratory/Mob_LaboratoryHistory";
    public static final String API_DOCTOR_MOB_PATIENT_EMR_RECORD = API_FOLDER + "PatientEMR/MobPatient_EMR_Record";
    public static final String API_DOCTOR_EMR_RADIOLOGY_DETAILS = API_FOLDER + "DR_Radiology/Mob_RadiologyDetails";
    public static final String API_DOCTOR_CURRENT_IN_LAB_REPORT_LIST = API_FOLDER + "DR_Laboratory/Mob_LaboratoryDetails";

    /**
     * These actions sit directly under API_FOLDER with no controller segment, which gives
     * "/api/MOB_AuthenticateUser". The refresh, logout, portal-user, profile and password
     * constants further down follow the same pattern.
     */
    public static final String API_AUTHENTICATE_USER = API_FOLDER + "MOB_AuthenticateUser";
    public static final String API_VERIFY_OTP = API_FOLDER + "Mob_VerifyOTP";
    public static final String API_SEND_OTP = API_FOLDER + "Mob_SendOTP";
    public static final String API_GET_MRNO_LIST_FROM_NATIONALITY_ID = API_FOLDER + "Mob_GetMRNoListofNationalId";
    public static final String API_GET_NATIONALITY = API_FOLDER + "DropDown/Mob_Get_Nationality";
    public static final String API_GET_RELATION_LIST = API_FOLDER + "DropDown/Mod_Get_RelationList";
    /**
     * The GuestUser controller has its own save, slot, walk-in, reschedule, cancel and upcoming
     * actions, so the guest flow and the logged-in flow call different paths for the same step.
     */
    public static final String API_SAVE_GUEST_USER = API_FOLDER + "GuestUser/Mob_Save_Guest_USer";
    public static final String API_GUEST_SLOT_DETAILS = API_FOLDER + "GuestUser/Mob_GetSlotDetailsGuest";
    public static final String API_GUEST_USER_LOGIN = API_FOLDER + "GuestUser/Mob_ContinueWithGuestUser";
    public static final String API_GUEST_SAVE_APPOINTMENT = API_FOLDER + "GuestUser/Mob_SaveAppointmentGuest";
    public static final String API_NEW_MEMBER_REGISTRATION = API_FOLDER + "GuestUser/Mob_NewPatientRegistration";
    public static final String API_GUEST_RESCHEDULE_APPOINTMENT = API_FOLDER + "GuestUser/Mob_Reschedule_AppointmentGuest";
    /**
     * Reschedule and save go through the eAppointment controller, while cancel and the upcoming
     * list go through Appointment, so the controller segment cannot be inferred from the feature.
     */
    public static final String API_RESCHEDULE_APPOINTMENT = API_FOLDER + "eAppointment/Mob_Reschedule_Appointment";
    public static final String API_GUEST_WALK_IN_SCHEDULE = API_FOLDER + "GuestUser/Mob_WalkInScheduleDetailsGuest";
    public static final String API_BOOK_APPOINTMENT = API_FOLDER + "eAppointment/Mob_SaveAppointment";
    /**
     * There are three distinct cancel actions: the original, a ByDoctor one and a _V2. Each
     * constant maps to its own server path.
     */
    public static final String API_CANCEL_APPOINTMENT = API_FOLDER + "Appointment/MOB_CancelAppointment";
    public static final String API_CANCEL_DOCTOR_APPOINTMENT = API_FOLDER + "Appointment/MOB_CancelAppointmentByDoctor";
    public static final String API_CANCEL_APPOINTMENT_NEW = API_FOLDER + "Appointment/MOB_CancelAppointment_V2";
    public static final String API_UPCOMING_APPOINTMENT_NEW = API_FOLDER + "Appointment/MOB_GETALLUPCOMINGAPPOINTMENT";
    public static final String API_GUEST_CANCEL_APPOINTMENT = API_FOLDER + "GuestUser/MOB_CancelAppointmentGuest";
    public static final String API_GUEST_UPCOMING_APPOINTMENT = API_FOLDER + "GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest";
    public static final String API_PAST_APPOINTMENT = API_FOLDER + "Appointment/Mob_GetPastAppointments";
    public static final String API_PAST_APPOINTMENT_DETAIL = API_FOLDER + "Appointment/Mob_GetPastAppointmentDetail";
    /**
     * This resolves to exactly the same path as API_PAST_APPOINTMENT_DETAIL.
     * API_GET_PATIENT_TIME_LINE_DETAILOVERVIEW uses the same action name under the Timeline
     * controller, which is a different path.
     */
    public static final String API_TIMELINE_DETAILS = API_FOLDER + "Appointment/Mob_GetPastAppointmentDetail";
    public static final String API_MEDICAL_REPORT = API_FOLDER + "Timeline/Mob_GetMedicalReport";
    public static final String API_SICK_LEAVE_REPORT = API_FOLDER + "Timeline/Mob_GetSickLeaveReport";
    public static final String API_GET_MEDICAL_REPORT_AVAILABILITY = API_FOLDER + "Timeline/Mob_GetMedicalReportAvailability";
    public static final String API_GET_PATIENT_TIME_LINE_OVERVIEW = API_FOLDER + "Timeline/Mob_GetPatientTimelineOverview";
    /**
     * Doctor-side calls are split between two controllers: starting and completing a VC use
     * DoctorAppointment, and API_CALL_END_FROM_DOCTOR uses Appointment.
     */
    public static final String API_UPCOMING_APPOINTMENT_DOCTOR = API_FOLDER + "DoctorAppointment/Mob_GetDoctorUpcomingAppointment";
    public static final String API_COMPLETE_VC_BY_DOCTOR = API_FOLDER + "DoctorAppointment/MOB_CompleteVCAppointmentByDoctor";
    public static final String API_START_VC = API_FOLDER + "DoctorAppointment/MOB_StartVcAppointment";
    public static final String API_CALL_END_FROM_DOCTOR = API_FOLDER + "Appointment/MOB_SaveVCAppointmentDetail";
    public static final String API_DOCTOR_CLINICAL_NOTE_LIST = API_FOLDER + "ClinicalNotes/Mob_ClinicalNotes";
    public static final String API_DOCTOR_CLINICAL_TEMPLATE = API_FOLDER + "ClinicalNotes/Mob_ClinicalNotesTemplateList";
    public static final String API_DOCTOR_VITAL_HISTORY = API_FOLDER + "DoctorVital/Mob_VitalHistory";
    public static final String API_DOCTOR_CURRENT_IN_PATIENTS = API_FOLDER + "CurrentInPatients/Mob_CurrentInPatientsList";
    public static final String API_DOCTOR_CURRENT_IN_PATIENT_DETAILS = API_FOLDER + "CurrentInPatients/Mob_CurrentInPatientDetails";

    /**
     * The list lookup and the single-record insurance lookup are separate actions under the
     * Insurance controller.
     */
    public static final String API_PATIENT_INSURANCE_LIST = API_FOLDER + "Insurance/Mob_GetPatientInsuranceList";
    public static final String API_GET_ALL_LOCATION = API_FOLDER + "Location/Mob_GetAllLocation";
    public static final String API_GET_ALL_PROMOTION = API_FOLDER + "Promotion/Mob_GetAllPromotion";
    public static final String API_GET_PATIENT_INSURANCE = API_FOLDER + "Insurance/Mob_GetPatientInsurance";
    public static final String API_PATIENT_HOME_SCREEN = API_FOLDER + "HomeScreen/Mob_GetHomeScreenDetail";
    public static final String API_HOME_DATA_DOCTOR = API_FOLDER + "DoctorHomeScreen/Mob_GetDoctorHomeScreenDetail";
    /**
     * Fetching notifications uses a root-level action, while marking one as read goes through the
     * Appointment controller (API_READ_NOTIFICATION).
     */
    public static final String API_GET_NOTIFICATIONS_LIST = API_FOLDER + "Mob_GetNotification";

    public static final String API_TIMELINE_FILTER = API_FOLDER + "Timeline/Mob_GetPatientTimelineFilterResult";
    public static final String API_GET_PATIENT_TIME_LINE_FILTER_YEARS = API_FOLDER + "Timeline/Mob_TimelineFilter";
    public static final String API_READ_NOTIFICATION = API_FOLDER + "Appointment/Mob_NotificationRead";

    /**
     * The first three paths here are separate approval-related actions: the original approvals
     * list, a _V2 list and Mob_InsuranceFilter. The image save and delete actions sit under the
     * same Insurance controller.
     */
    public static final String API_GET_APPROVAL_INSURANCE = API_FOLDER + "Insurance/Mob_GetPatientInsuranceApprovals";
    public static final String API_GET_APPROVALS_INSURANCE_FILTER = API_FOLDER + "Insurance/Mob_GetPatientInsuranceApprovals_V2";
    public static final String API_GET_APPROVAL_INSURANCE_FILTER = API_FOLDER + "Insurance/Mob_InsuranceFilter";
    public static final String API_GET_APPROVAL_SAVE_INSURANCE_IMAGE = API_FOLDER + "Insurance/Mob_SaveInsuranceImage";
    public static final String API_GET_APPROVAL_DELETE_INSURANCE_IMAGE = API_FOLDER + "Insurance/Mob_DeleteInsuranceImage";
    public static final String API_PATIENT_GET_PROMOTION = API_FOLDER + "Promotion/Mob_GetPromotionAfterLogin";
    public static final String API_GET_INSURANCE_PROVIDER = API_FOLDER + "Insurance/Mob_GetInsuranceProviders";
    public static final String API_GET_ID_TYPE = API_FOLDER + "DropDown/Mob_Get_Identity_Type";

    /**
     * This uses the _V2 slot-details action; the guest equivalent, API_GUEST_SLOT_DETAILS, lives
     * under GuestUser.
     */
    public static final String API_GET_MOB_GETSLOTDETAILS = API_FOLDER + "Slot/Mob_GetSlotDetails_V2";
    /**
     * The wallet history and wallet payment actions share the Payment controller with the contract
     * payment and wallet detail constants further down.
     */
    public static final String API_WALLET_HISTORY = API_FOLDER + "Payment/Mob_WalletHistory";
    public static final String API_UPDATE_WALLET_AMOUNT = API_FOLDER + "Payment/Mob_WalletPayment";
    public static final String API_PATIENT_WALK_IN_SCHEDULE_DETAILS = API_FOLDER + "Slot/Mob_WalkInScheduleDetails";

    public static final String API_PATIENT_FEEDBACK_SAVE = API_FOLDER + "Feedback/Mob_SaveFeedback";

    /*Patient Contract Payment details*/
    public static final String API_CONTRACT_PATIENT_PAYMENT = API_FOLDER + "Payment/Mob_GetContractPaymentResponse";
    /**
     * Initialising an insurance payment lives under the Insurance controller, not Payment, unlike
     * the other payment calls.
     */
    public static final String API_PATIENT_GET_INSURANCE_PAYMENT = API_FOLDER + "Insurance/Mob_InitializeInsurancePayment";
    /*Get Patient Medication*/
    public static final String API_GET_MEDICATION = API_FOLDER + "Medication/Mob_GetMedication";
    /*Get Patient Prescription List*/
    public static final String API_GET_MEDICATION_DETAIL = API_FOLDER + "Medication/Mob_GetPrescriptionList";

    public static final String API_GET_BRIEF_MEDICAL_REPORT = API_FOLDER + "Timeline/Mob_GetBriefMedicalReport";
    /*Laboratory records*/
    public static final String API_PATIENT_LABORATORY_LIST = API_FOLDER + "Laboratory/Mob_GetLaboratorydetails";
    /**
     * Laboratory has several list and history actions (the unversioned details, this _V3, the test
     * results and two history variants), and each constant pins one of them.
     */
    public static final String API_PATIENT_LABWORK_LIST = API_FOLDER + "Laboratory/Mob_GetLaboratoryDetails_V3";
    public static final String API_PATIENT_LABWORK_LISTDETAILS = API_FOLDER + "Laboratory/Mob_GetLaboratoryTestResults";
    public static final String API_PATIENT_LABORATORY_DETAILS_HISTORY = API_FOLDER + "Laboratory/Mob_GetLaboratoryHistory";
    public static final String API_PATIENT_LABORATORY_DETAILS_HISTORY_V2 = API_FOLDER + "Laboratory/Mob_GetLaboratoryTestHistory";
    /*Get Laboratory Descriptions*/
    public static final String API_PATIENT_LABORATORY_GET_LABORATORY_DESCRIPTIONS = API_FOLDER + "Laboratory/Mob_GetLaboratoryDescriptions";
    /*Patient Laboratory Filter*/
    public static final String API_PATIENT_LABORATORY_FILTER = API_FOLDER + "Laboratory/Mob_LaboratoryFilter";
    /*Patient Radiology records*/
    public static final String API_PATIENT_RADIOLOGY_LIST = API_FOLDER + "RAdiology/Mob_GetRadiologyList_V2";
    /**
     * This resolves to the Mob_GetRadiologyOrderDetails action. API_PATIENT_RADIOLOGY_DETAILS
     * targets the separate _V2 detail action.
     */
    public static final String API_PATIENT_RADIOLOGY_PDF = API_FOLDER + "Radiology/Mob_GetRadiologyOrderDetails";
    public static final String API_PATIENT_RADIOLOGY_DETAILS = API_FOLDER + "Radiology/Mob_GetRadiologyDetail_V2";
    public static final String API_PATIENT_RADIOLOGY_HISTORY_LIST = API_FOLDER + "radiology/Mob_GetRadiologyHistory";
    /*Radiology Filter*/
    public static final String API_PATIENT_RADIOLOGY_FILTER = API_FOLDER + "Radiology/Mob_RadiologyFilter";
    /*Promotion data*/
    public static final String API_PATIENT_PROMOTION_MARK_VISIT = API_FOLDER + "Promotion/Mob_PromotionMarkVisited";
    /*Country Values*/
    public static final String API_GET_COUNTRY_LIST = API_FOLDER + "DropDown/Mod_Get_CountryList";
    /**
     * The Appointment controller also handles call rejection and VC status updates, while the
     * refill request goes to the Medication controller.
     */
    public static final String API_START_VC_CALL_REJECT = API_FOLDER + "Appointment/Mob_PatientRejectedCall";
    public static final String API_REQUEST_REFILL_MEDICATION = API_FOLDER + "Medication/Mob_MedicationRefillRequest";
    public static final String API_UPDATE_APPOINTMENT_STATUS = API_FOLDER + "Appointment/MOB_UpdateVCAppointmentStatus";

    public static final String API_REFRESH_TOKEN = API_FOLDER + "MOB_RefreshToken";
    public static final String API_LOGOUT = API_FOLDER + "Mob_Logout";

    /**
     * The action names must match the server text exactly, including the Mod_ or Mob_ prefix,
     * which differs between dropdowns in this class.
     */
    public static final String API_GET_REASON_LIST = API_FOLDER + "DropDown/Mod_Get_ReasonList";

    /**
     * This differs from API_GET_RELATION_LIST only by Mob_ versus Mod_ in the action name, so the
     * two constants reach different paths.
     */
    public static final String API_Patient_Mob_GetRelationList = API_FOLDER + "DropDown/Mob_Get_RelationList";
    public static final String API_Patient_Mob_LogOutSwitch = API_FOLDER + "Mob_LogOutSwitch";
    /**
     * Linking and listing related patients use the Patient controller, while the relation dropdown
     * uses DropDown.
     */
    public static final String API_Patient_Mob_InsertPatientRelationLink = API_FOLDER + "Patient/Mob_InsertPatientRelationLink";
    public static final String API_Patient_Mob_GetPatientLinkList = API_FOLDER + "Patient/Mob_GetPatientLinkList";
    public static final String API_Patient_Mob_GetPatientRelationList = API_FOLDER + "Patient/Mob_GetPatientRelationList";

    /*For Create Portal User*/
    public static final String API_CREATE_PORTAL_USER = API_FOLDER + "Mob_CreatePortalUser";
    /*For Check Mrn Is Already Register in User or Not in portal*/
    public static final String API_CHECK_MRN = API_FOLDER + "MOB_AuthenticateUserExists";
    /*Logged in user get details Info*/
    public static final String API_GET_PATIENT_PROFILE_DETAILS = API_FOLDER + "Mob_GetUserDetails_V2";
    /*update Info*/
    public static final String API_UPDATE_PATIENT_PROFILE_DETAILS = API_FOLDER + "Mob_UpdatePatientProfile";
    /**
     * This targets the _V2 profile update action; API_UPDATE_PATIENT_PROFILE_DETAILS targets the
     * unversioned one.
     */
    public static final String API_UPDATE_PATIENT_PROFILE = API_FOLDER + "Mob_UpdatePatientProfile_V2";
    /*Patient Timeline Overview Detail*/
    public static final String API_GET_PATIENT_TIME_LINE_DETAILOVERVIEW = API_FOLDER + "Timeline/Mob_GetPastAppointmentDetail";

    /**
     * Both password actions are root-level, with no controller segment.
     */
    public static final String API_FORGOT_PASSWORD = API_FOLDER + "Mob_ForgotPassword";
    public static final String API_CHANGE_PASSWORD = API_FOLDER + "Mob_ChangePatientPassword";
    /*Patient Wallet Details*/
    public static final String API_PATIENT_PAYMENT_WALLET_DETAIL = API_FOLDER + "Payment/Mob_GetPatientWalletDetail";

    //General Constants
    public static final int MAX_SIZE = 200000 - 20000;

    /**
     * These are complete external addresses that need no base prefix.
     */
    public static final String LINKEDIN_LINK = "https://www.linkedin.com/company/examplehospital";
    public static final String FACEBOOK_LINK = "https://www.facebook.com/examplehospital";
    public static final String INSTAGRAM_LINK = "https://www.instagram.com/examplehospital";
    public static final String TWITTER_LINK = "https://twitter.com/examplehospital";
    public static final String LOCATION_LINK = "https://www.google.com/maps/place/Example+Hospital";

    /**
     * This is a complete address. Its _AR partner holds an already percent-encoded path, so it can
     * be opened as given without further encoding.
     */
    public static final String PRIVACY_POLICY = "https://hospital.example/en/privacy-policy/";
    public static final String PRIVACY_POLICY_AR = "https://hospital.example/%d8%b3%d9%8a%d8%a7%d8%b3%d8%a9-%d8%a7%d9%84%d8%ae%d8%b5%d9%88%d8%b5%d9%8a%d8%a9/";
    /**
     * Unlike its neighbours this is a relative path with a leading slash, so it must be resolved
     * against a base before it is loaded.
     */
    public static final String PRIVACY_POLICY_ARABIC = "/PrivacyPolicyArabic.html";

    /**
     * Each English link below has an _AR partner with a percent-encoded path on the same host.
     */
    public static final String TERMS_AND_CONDITIONS_LINK = "https://hospital.example/en/terms-conditions/";
    public static final String TERMS_AND_CONDITIONS_LINK_AR = "https://hospital.example/%d8%a7%d9%84%d8%b4%d8%b1%d9%88%d8%b7-%d9%88%d8%a7%d9%84%d8%a7%d8%ad%d9%83%d8%a7%d9%85/";

    public static final String ABOUT_US_LINK = "https://hospital.example/en/about-us/";
    public static final String ABOUT_US_LINK_AR = "https://hospital.example/%d9%85%d9%86-%d9%86%d8%ad%d9%86/";

    public static final String MEDICAL_SERVICES_LINK = "https://hospital.example/en/supporting-medical-services/";
    public static final String MEDICAL_SERVICES_LINK_AR = "https://hospital.example/%d8%a7%d9%84%d8%ae%d8%af%d9%85%d8%a7%d8%aa-%d8%a7%d9%84%d8%b7%d8%a8%d9%8a%d8%a9-%d8%a7%d9%84%d9%85%d8%b3%d8%a7%d9%86%d8%af%d8%a9/";

    public static final String CONTACT_US_LINK = "https://hospital.example/en/contact/";
    public static final String CONTACT_US_LINK_AR = "https://hospital.example/%d8%aa%d9%88%d8%a7%d8%b5%d9%84-%d9%85%d8%b9%d9%86%d8%a7/";

    public static final String MEDIA_CENTER_LINK = "https://hospital.example/en/media/";
    public static final String MEDIA_CENTER_LINK_AR = "https://hospital.example/%d8%a7%d9%84%d9%85%d8%b1%d9%83%d8%b2-%d8%a7%d9%84%d8%a3%d8%b9%d9%84%d8%a7%d9%85%d9%8a/";

}
