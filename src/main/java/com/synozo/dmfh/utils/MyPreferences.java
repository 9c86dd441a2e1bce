/*
 * Persists the app's session, user, appointment-selection and calendar-event values in one private
 * SharedPreferences file, with a getter and a setter for each key. Every setter writes through one
 * shared editor and commits at once, so a value is on disk before the setter returns. The base URL
 * and the login model are passed through StaticData's encrypt and decrypt helpers, while the card
 * list, login model and calendar map are stored as Gson JSON strings. Getters fall back to a fixed
 * default, mostly an empty string or false, when a key was never written.
 */
package com.synozo.dmfh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Every instance opens the same named file, so values written through one instance are visible to
 * all others, but each instance holds its own editor.
 */
public class MyPreferences {

    /**
     * The string constants below are the storage keys; renaming one makes values saved under the
     * old string unreadable through these accessors.
     */
    private static final String IS_LOGIN = "is_login";
    private static final String IS_PATIENT = "is_patient";
    private static final String IS_DOCTOR = "is_doctor";
        private static final String SET_USER_TYPE = "userType";
    private static final String IS_RESCHEDULE = "is_reschedule";
    private static final String IS_EditRESCHEDULE = "is_editreschedule";
    private static final String IS_UpComing = "is_upcoming";
    private static final String KEEP_ME_LOGIN = "keep_me_login";
    private static final String KEEP_BIO_LOGIN = "keep_bio_login";

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_TYPE = "token_type";
    private static final String EXPIRES_IN = "expires_in";
    private static final String USERNAME = "userName";
    private static final String ROLES = "roles";
    private static final String EMAIL_ID = "email_id";
    private static final String MY_PROFILE_JSON = "json_myprofie";
    private static final String APPLIED_LANGUAGE = "Applied_language";
    private static final String USER_LOGIN_DATA = "user_login_data";
     public static final String RELATION_MRN = "relationMRN";
     public static final String PARENT_MRN = "parentMRN";

    private static final String Firstposition="firstposition";
    private static final String TotalDrNamelist="totalDrNamelist";
    private static final String FromDate = "fromDate";
    private static final String ToDate = "toDate";
    private static final String locationCode = "locationCode";
    private static final String FromDateSlash = "fromDateSlash";
    private static final String departmentID = "departmentID";
    private static final String patientAge = "patientage";
    private static final String keepDoctorName = "keepDoctorName";
    private static final String textDate = "textDate";
    private static final String textView_clinicType = "textView_clinicType";
    private static final String keepAppointmentDate = "keepAppointmentDate";
    private static final String keepClinicName = "keepClinicName";
    /**
     * Serves as both key and default: getStoreParentLogin reads key "2" and returns 2 when that
     * key is absent.
     */
    private static final int StoreParentLogin = 2;
    /**
     * Same pattern with key "0" and default 0 for getRefId.
     */
    private static final int RefId = 0;
    private static final String checkVirtual = "checkVirtual";
    private static final String getClinicName = "getClinicName";
    private static final String getRELATION_MRNO = "getRELATION_MRNO";
    private static final String getRelationTypeId = "getRelationTypeId";
    private static final String RelationLink = "RelationLink";
    private static final String getDoctID = "getDoctID";
    private static final String TextgetToken = "TextgetToken";
    private static final String textSpecialistDr = "textSpecialistDr";
    private static final String textConfirmedDate = "textConfirmedDate";
    private static final String getLabClininames = "getLabClininames";
    private static final String getLabPDFPath="getLabPDFPath";

    private static final String scheduleDtlsId = "scheduleDtlsId";
    private static final String textDrNameConfirmed= "textDrNameConfirmed";
    private static final String DrName = "DrName";
    private static final String BASE_URL = "base_url";

    /**
     * The constant's text "False" is itself the storage key used by getBioMetic and setBioMetric,
     * not a stored value.
     */
    private static final String BIO_METRIC = "False";
    private static final String BioMetric = "BioMetric";
    private static final String StoreParent = "StoreParent";
    private static final String GetClinicname = "getClinicname";
    private static final String TextgetLocationAddress = "textgetLocationAddress";
    private static final String TextSignleDr = "TextSignleDr";
    private static final String TextgetDate = "textgetDate";
    private static final String TextgetTime = "textgetTime";
    private static final boolean checkSingeDoctor = false;
    private static final String savetextgetDrId = "savetextgetDrId";
    private static final String doctorSpecilization = "doctorSpecilization";
    private static final String selectedDrname = "selectedDrname";
    private static final String selectedClinicname = "selectedClinicname";
    private static final String selectedGetDoctorName = "selectedGetDoctorName";
    private static final String DoctorName="DoctorName";
    private static final String showallDr_layout="showallDr_layout";
    private static final String physicianID = "physicianID";

    private static final String onPauseTrue = "onPauseTrue";
    private static final String DashboardPaused = "DashboardPaused";
    private static final String DoubleLoading = "DoubleLoading";

    private static final String FCM_TOKEN = "fcm_token";


    /**
     * Public, unlike most keys, so other classes can refer to this key string directly.
     */
    public static final String SwitchPatientFirst = "switchpatientfirst";
    private static final String App_getRELATION_MRNO = "App_getRELATION_MRNO";
    private static final String App_getRelationTypeId = "App_getRelationTypeId";
    private static final String STORE_CARD_LIST = "cardlistpos";
    private static final String CAL_EVENT = "cal_event";
    /**
     * Opened in the constructor and read directly by every getter.
     */
    private SharedPreferences preferences;

    /**
     * Name of the private preferences file shared by all instances.
     */
    private static final String PREFERENCES_NAME = "dmfh";

    private Context context;

    public MyPreferences(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The editor made here is reused by every setter until clearPreferences replaces it.
        editor = preferences.edit();
        // This commit runs with no pending changes, so it writes nothing new.
        editor.commit();
    }

    public String getcheckVirtual() {
        return preferences.getString(checkVirtual, "");
    }

    public void setcheckVirtual(String getcheckVirtual) {
        editor.putString(MyPreferences.checkVirtual, getcheckVirtual);
        editor.commit();
    }

    public String getKeepClinicName() {
        return preferences.getString(keepClinicName, "");
    }

    public void setkeepClinicName(String keepClinicName) {
        editor.putString(MyPreferences.keepClinicName, keepClinicName);
        editor.commit();
    }

    public String getKeepAppointmentDate() {
        return preferences.getString(keepAppointmentDate, "");
    }

    public void setkeepAppointmentDate(String keepAppointmentDate) {
        editor.putString(MyPreferences.keepAppointmentDate, keepAppointmentDate);
        editor.commit();
    }

    /**
     * The key is String.valueOf(2), that is "2"; with nothing stored this returns 2.
     */
    public int getStoreParentLogin() {
        return preferences.getInt(String.valueOf(MyPreferences.StoreParentLogin), MyPreferences.StoreParentLogin);
    }

    public void setStoreParentLogin(int StoreParentLogin) {
        editor.putInt(String.valueOf(MyPreferences.StoreParentLogin), StoreParentLogin);
        editor.commit();
    }

    /**
     * The key is "0"; with nothing stored this returns 0.
     */
    public int getRefId() {
        return preferences.getInt(String.valueOf(MyPreferences.RefId), MyPreferences.RefId);
    }

    public void setRefId(int RefId) {
        editor.putInt(String.valueOf(MyPreferences.RefId), RefId);
        editor.commit();
    }

    public String getKeepDoctorName() {
        return preferences.getString(keepDoctorName, "");
    }

    public void setkeepDoctorName(String KeepDoctorname) {
        editor.putString(MyPreferences.keepDoctorName, KeepDoctorname);
        editor.commit();
    }

    /**
     * Shared editor: each setter puts one value and commits, so no pending change is left for the
     * next call.
     */
    private SharedPreferences.Editor editor;

    /**
     * Returns false until setLogin(true) has been committed.
     */
    public boolean isLogin() {
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public void setLogin(boolean login) {
        editor.putBoolean(IS_LOGIN, login);
        editor.commit();
    }

    /**
     * Values are written encrypted by setBaseUrl, so the stored text goes through
     * StaticData.decryptStringData before being returned.
     */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(BASE_URL)) {
            return StaticData.decryptStringData(preferences.getString(BASE_URL, ""));
        }
        return preferences.getString(BASE_URL, "");
    }

    public String getDoctID() {
        return preferences.getString(getDoctID, "");
    }

    public void setDoctID(String getDoctID) {
        editor.putString(MyPreferences.getDoctID, getDoctID);
        editor.commit();
    }

    public String getStoreParent() {
        return preferences.getString(StoreParent, "");
    }

    public void setStoreParent(String StoreParent) {
        editor.putString(MyPreferences.StoreParent, StoreParent);
        editor.commit();
    }

    public String getClinicName() {
        return preferences.getString(getClinicName, "");
    }

    public void setClinicName(String getClinicName) {
        editor.putString(MyPreferences.getClinicName, getClinicName);
        editor.commit();
    }

    public String getshowallDr_layout() {
        return preferences.getString(showallDr_layout, "");
    }

    public void setshowallDr_layout(String showallDr_layout) {
        editor.putString(MyPreferences.showallDr_layout, showallDr_layout);
        editor.commit();
    }

    public String getRelationLink() {
        return preferences.getString(RelationLink, "");
    }

    public void setRelationLink(String RelationLink) {
        editor.putString(MyPreferences.RelationLink, RelationLink);
        editor.commit();
    }

    public String getRELATION_MRNO() {
        return preferences.getString(getRELATION_MRNO, "");
    }

    public void setRELATION_MRNO(String getRELATION_MRNO) {
        editor.putString(MyPreferences.getRELATION_MRNO, getRELATION_MRNO);
        editor.commit();
    }

    public String getRelationTypeId() {
        return preferences.getString(getRelationTypeId, "");
    }

    public void setRelationTypeId(String getRelationTypeId) {
        editor.putString(MyPreferences.getRelationTypeId, getRelationTypeId);
        editor.commit();
    }

    public String getSwitchPatientFirst() {
        return preferences.getString(SwitchPatientFirst, "");
    }

    public void setSwitchPatientFirst(String SwitchPatientFirst) {
        editor.putString(MyPreferences.SwitchPatientFirst, SwitchPatientFirst);
        editor.commit();
    }

    public String getApp_getRELATION_MRNO() {
        return preferences.getString(App_getRELATION_MRNO, "");
    }

    public void setApp_getRELATION_MRNO(String App_getRELATION_MRNO) {
        editor.putString(MyPreferences.App_getRELATION_MRNO, App_getRELATION_MRNO);
        editor.commit();
    }

    public String getRELATIONMRN() {
        return preferences.getString(RELATION_MRN, "");
    }

    public void setRELATIONMRN(String RELATIONMRN) {
        editor.putString(RELATION_MRN, RELATIONMRN);
        editor.commit();
    }

    /**
     * A non-empty URL is encrypted before storage; an empty or null one is written unchanged.
     */
    public void setBaseUrl(String base_url) {
        if (!TextUtils.isEmpty(base_url)) {
            String encryptedURL = StaticData.encryptStringData(base_url);
            editor.putString(BASE_URL, encryptedURL);
        } else
            editor.putString(BASE_URL, base_url);
        editor.commit();
    }

    public boolean isRESCHEDULE() {
        return preferences.getBoolean(IS_RESCHEDULE, false);
    }

    public void setRESCHEDULE(boolean RESCHEDULE) {
        editor.putBoolean(IS_RESCHEDULE, RESCHEDULE);
        editor.commit();

    }

    public boolean isEditRESCHEDULE() {
        return preferences.getBoolean(IS_EditRESCHEDULE, false);
    }

    public void setEditRESCHEDULE(boolean RESCHEDULE) {
        editor.putBoolean(IS_EditRESCHEDULE, RESCHEDULE);
        editor.commit();

    }


    public boolean isUpComing() {
        return preferences.getBoolean(IS_UpComing, false);
    }

    public void setisUpComing(boolean UpComing) {
        editor.putBoolean(IS_UpComing, UpComing);
        editor.commit();

    }


    public String getTokenType() {
        return preferences.getString(TOKEN_TYPE, "");
    }

    public void setTokenType(String tokenType) {
        editor.putString(TOKEN_TYPE, tokenType);
        editor.commit();
    }

    /**
     * Reads the key "False" and returns an empty string when nothing was stored.
     */
    public String getBioMetic() {
        return preferences.getString(BIO_METRIC, "");
    }

    public void setBioMetric(String bioMetric) {
        editor.putString(BIO_METRIC, bioMetric);
        editor.commit();
    }

    public String getExpiresIn() {
        return preferences.getString(EXPIRES_IN, "");
    }

    public void setExpiresIn(String expiresIn) {
        editor.putString(EXPIRES_IN, expiresIn);
        editor.commit();
    }

    public String getUsername() {
        return preferences.getString(USERNAME, "");
    }

    public void setUsername(String username) {
        editor.putString(USERNAME, username);
        editor.commit();
    }

    public String getScheduleDtlsId() {
        return preferences.getString(scheduleDtlsId, "");
    }
    public void setScheduleDtlsId(String getscheduleid) {
        editor.putString(scheduleDtlsId, getscheduleid);
        editor.commit();
    }



    public String getDoctorName() {
        return preferences.getString(DoctorName, "");
    }

    public void setDoctorName(String DoctorName1) {
        editor.putString(DoctorName, DoctorName1);
        editor.commit();
    }
    public String getTotalDrNamelist() {
        return preferences.getString(TotalDrNamelist, "");
    }

    public void setTotalDrNamelist(String TotalDrNamelist) {
        editor.putString(MyPreferences.TotalDrNamelist, TotalDrNamelist);
        editor.commit();
    }
    public String getFirstposition() {
        return preferences.getString(Firstposition, "");
    }

    public void setFirstposition(String firstposition1) {
        editor.putString(Firstposition, firstposition1);
        editor.commit();
    }



    public String getFromDate() {
        return preferences.getString(FromDate, "");
    }

    public void setFromDate(String fromDate1) {
        editor.putString(FromDate, fromDate1);
        editor.commit();
    }

    public String getToDate() {
        return preferences.getString(ToDate, "");
    }

    public void setToDate(String toDate1) {
        editor.putString(ToDate, toDate1);
        editor.commit();
    }

    public String getDashboardPaused() {
        return preferences.getString(DashboardPaused, "");
    }

    public void setDashboardPaused(String DashboardPaused) {
        editor.putString(MyPreferences.DashboardPaused, DashboardPaused);
        editor.commit();
    }
    public String getDoubleLoading() {
        return preferences.getString(DoubleLoading, "");
    }

    public void setDoubleLoading(String DoubleLoading) {
        editor.putString(MyPreferences.DoubleLoading, DoubleLoading);
        editor.commit();
    }
    public String getLabClininames() {
        return preferences.getString(getLabClininames, "");
    }

    public void setLabClininames(String getLabClininames1) {
        editor.putString(MyPreferences.getLabClininames, getLabClininames1);
        editor.commit();
    }
    public String getLabPDFPath() {
        return preferences.getString(getLabPDFPath, "");
    }

    public void setLabPDFPath(String getLabPDFPath1) {
        editor.putString(MyPreferences.getLabPDFPath, getLabPDFPath1);
        editor.commit();
    }



    public String getselectedGetDoctorName() {
        return preferences.getString(selectedGetDoctorName, "");
    }

    public void setselectedGetDoctorName(String selectedGetDoctorName1) {
        editor.putString(MyPreferences.selectedGetDoctorName, selectedGetDoctorName1);
        editor.commit();
    }


    public String getselectedClinicname() {
        return preferences.getString(selectedClinicname, "");
    }

    public void setselectedClinicname(String selectedClinicname1) {
        editor.putString(MyPreferences.selectedClinicname, selectedClinicname1);
        editor.commit();
    }
    public String getselectedDrname() {
        return preferences.getString(selectedDrname, "");
    }

    public void setselectedDrname(String selectedDrname) {
        editor.putString(MyPreferences.selectedDrname, selectedDrname);
        editor.commit();
    }

    public String getdoctorSpecilization() {
        return preferences.getString(doctorSpecilization, "");
    }

    public void setdoctorSpecilization(String doctorSpecilization1) {
        editor.putString(MyPreferences.doctorSpecilization, doctorSpecilization1);
        editor.commit();
    }



    public String getsavetextgetDrId() {
        return preferences.getString(savetextgetDrId, "");
    }

    public void setsavetextgetDrId(String savetextgetDrId1) {
        editor.putString(MyPreferences.savetextgetDrId, savetextgetDrId1);
        editor.commit();
    }
    public String getTextSignleDr() {
        return preferences.getString(TextSignleDr, "");
    }

    public void setTextSignleDr(String TextSignleDr) {
        editor.putString(MyPreferences.TextSignleDr, TextSignleDr);
        editor.commit();
    }

    public String getTextgetLocationAddress() {
        return preferences.getString(TextgetLocationAddress, "");
    }

    public void setTextgetLocationAddress(String TextgetLocationAddress) {
        editor.putString(MyPreferences.TextgetLocationAddress, TextgetLocationAddress);
        editor.commit();
    }

    public String getTextgetToken() {
        return preferences.getString(TextgetToken, "");
    }

    public void setTextgetToken(String TextgetToken1) {
        editor.putString(MyPreferences.TextgetToken, TextgetToken1);
        editor.commit();
    }
    public String getTextgetDate() {
        return preferences.getString(TextgetDate, "");
    }

    public void setTextgetDate(String TextgetDate) {
        editor.putString(MyPreferences.TextgetDate, TextgetDate);
        editor.commit();
    }
    public String getTextgetTime() {
        return preferences.getString(TextgetTime, "");
    }

    public void setTextgetTime(String TextgetTime) {
        editor.putString(MyPreferences.TextgetTime, TextgetTime);
        editor.commit();
    }

    public String getLocationCode() {
        return preferences.getString(locationCode, "");
    }

    public void setLocationCode(String locationCodee) {
        editor.putString(locationCode, locationCodee);
        editor.commit();
    }

    public String getDepartmentID() {
        return preferences.getString(departmentID, "");
    }

    public void setDepartmentID(String departmentID1) {
        editor.putString(MyPreferences.departmentID, departmentID1);
        editor.commit();
    }

    public String getFromDateSlash() {
        return preferences.getString(FromDateSlash, "");
    }

    public void setFromDateSlash(String fromDateSlash1) {
        editor.putString(FromDateSlash, fromDateSlash1);
        editor.commit();
    }

    public String getGetClinicname() {
        return preferences.getString(GetClinicname, "");
    }

    public void setGetClinicname(String GetClinicname) {
        editor.putString(MyPreferences.GetClinicname, GetClinicname);
        editor.commit();
    }

    public String getPhysicianID() {
        return preferences.getString(physicianID, "");
    }

    public void setPhysicianID(String physicianID) {
        editor.putString(MyPreferences.physicianID, physicianID);
        editor.commit();
    }
    public String gettextDrNameConfirmed() {
        return preferences.getString(textDrNameConfirmed, "");
    }

    public void settextDrNameConfirmed(String textDrNameConfirmed) {
        editor.putString(MyPreferences.textDrNameConfirmed, textDrNameConfirmed);
        editor.commit();
    }


    public String gettextSpecialistDr() {
        return preferences.getString(textSpecialistDr, "");
    }

    public void settextSpecialist(String DrSpecialist) {
        editor.putString(MyPreferences.textSpecialistDr, DrSpecialist);
        editor.commit();
    }
    public String gettextConfirmedDate() {
        return preferences.getString(textConfirmedDate, "");
    }

    public void settextConfirmedDate(String textConfirmedDate) {
        editor.putString(MyPreferences.textConfirmedDate, textConfirmedDate);
        editor.commit();
    }


    public String getpatientAge() {
        return preferences.getString(patientAge, "");
    }

    public void setpatientAge(String patientage) {
        editor.putString(patientAge, patientage);
        editor.commit();
    }
    public String getDrName() {
        return preferences.getString(DrName, "");
    }

    public void setDrName(String DrName1) {
        editor.putString(MyPreferences.DrName, DrName1);
        editor.commit();
    }


    public String gettextDate() {
        return preferences.getString(textDate, "");
    }

    public void settextDate(String textDate) {
        editor.putString(MyPreferences.textDate, textDate);
        editor.commit();
    }
    public String getclinic() {
        return preferences.getString(textView_clinicType, "");
    }

    public void setclinic(String textView_clinicType1) {
        editor.putString(MyPreferences.textView_clinicType, textView_clinicType1);
        editor.commit();
    }

    public String getRoles() {
        return preferences.getString(ROLES, "");
    }

    public void setRoles(String roles) {
        editor.putString(ROLES, roles);
        editor.commit();
    }

    public String getEmailId() {
        return preferences.getString(EMAIL_ID, "");
    }

    public void setEmailId(String email_id) {
        editor.putString(EMAIL_ID, email_id);
        editor.commit();
    }

    public String getMyProfileJson() {
        return preferences.getString(MY_PROFILE_JSON, "");
    }

    public void setMyProfileJson(String myProfileJson) {
        editor.putString(MY_PROFILE_JSON, myProfileJson);
        editor.commit();
    }

    public String getAppliedLanguage() {
        return preferences.getString(APPLIED_LANGUAGE, "");
    }

    public void setAppliedLanguage(String Appliedlanguage) {
        editor.putString(APPLIED_LANGUAGE, Appliedlanguage);
        editor.commit();
    }

    /**
     * Serialises any object to JSON; getUserCard can read it back only if it was a list whose
     * elements match HomeCardModel.
     */
    public void storeUserCard(Object mUserType) {
        Gson gson = new Gson();
        String mUserCard = gson.toJson(mUserType);
        editor.putString(STORE_CARD_LIST, mUserCard);
        editor.commit();
    }

    /**
     * Gson returns null for an empty string, so with no stored list this method returns null
     * rather than an empty list.
     */
    public List<HomeCardModel> getUserCard() {
        Gson gson = new Gson();
        String mUserCard = preferences.getString(STORE_CARD_LIST, "");
        return gson.fromJson(mUserCard, new TypeToken<List<HomeCardModel>>() {
        }.getType());
    }


    /**
     * Gson's JSON for the model is encrypted with StaticData before storage; only an empty
     * serialisation is stored as plain text.
     */
    public void storeUserLoginData(LoginUserModel mUserData) {
        Gson gson = new Gson();
        String mUserLoginData = gson.toJson(mUserData);
        if (!TextUtils.isEmpty(mUserLoginData)) {
            String mStoreUserData = StaticData.encryptStringData(mUserLoginData);
            editor.putString(USER_LOGIN_DATA, mStoreUserData);
        } else
            editor.putString(USER_LOGIN_DATA, mUserLoginData);
        editor.commit();
    }

    /**
     * Non-empty stored text is decrypted before parsing; when nothing was stored Gson parses an
     * empty string and the result is null.
     */
    public LoginUserModel getUserloginData() {
        Gson gson = new Gson();
        String mUserData = preferences.getString(USER_LOGIN_DATA, "");
        if (!TextUtils.isEmpty(mUserData)) {
            return gson.fromJson(StaticData.decryptStringData(mUserData), new TypeToken<LoginUserModel>() {
            }.getType());
        } else
            return gson.fromJson(mUserData, new TypeToken<LoginUserModel>() {
            }.getType());
    }

    public String getFcmToken() {
        return preferences.getString(FCM_TOKEN, "");
    }

    public void setFcmToken(String fcmToken) {
        editor.putString(FCM_TOKEN, fcmToken);
        editor.commit();
    }

    /**
     * Returns the ids string stored under appId in the JSON calendar-event map, or an empty string
     * when the map or the key is absent.
     */
    public String getCalEvent(String appId) {
        Gson gson = new Gson();
        String mIds = "";
        HashMap<String, String> mList = new HashMap<>();
        String CalLeRY = preferences.getString(CAL_EVENT, "");
        // An empty stored string, as left by clearCalEvent or a fresh install, is skipped rather
        // than passed to Gson.
        if (CalLeRY.length() != 0) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mList = gson.fromJson(CalLeRY, type);
            if (mList.containsKey(appId)) {
                mIds = mList.get(appId);
            }
        }
        return mIds;
    }

    /**
     * Returns the whole calendar-event map, or a new empty map when nothing is stored.
     */
    public HashMap<String, String> getAllCalEvent() {
        Gson gson = new Gson();
        HashMap<String, String> mList = new HashMap<>();
        String CalLeRY = preferences.getString(CAL_EVENT, "");
        if (CalLeRY.length() != 0) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mList = gson.fromJson(CalLeRY, type);
        }
        return mList;
    }

    /**
     * Loads the map, drops appId and writes the map back; with no stored map nothing is written.
     */
    public void removeCalEvent(String appId) {
        Gson gson = new Gson();
        HashMap<String, String> mList = new HashMap<>();
        String CalLeRY = preferences.getString(CAL_EVENT, "");
        if (CalLeRY.length() != 0) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mList = gson.fromJson(CalLeRY, type);
            // Removing a key that is not present leaves the map unchanged, but it is still
            // rewritten.
            mList.remove(appId);
            String updatedCalLeRY = gson.toJson(mList);
            editor.putString(CAL_EVENT, updatedCalLeRY);
            editor.commit();
        }
    }

    public String getParentMRN() {
        return preferences.getString(PARENT_MRN, "");
    }

    public void setParentMRN(String parentMRN) {
        editor.putString(PARENT_MRN, parentMRN);
        editor.commit();
    }

    /**
     * Adds or replaces the mapping appId to mIds, for example stored {"A":"1"} plus
     * setCalEvent("2", "B") becomes {"A":"1","B":"2"}.
     */
    public void setCalEvent(String mIds, String appId) {
        Gson gson = new Gson();
        HashMap<String, String> mList = new HashMap<>();
        String CalLeRY = preferences.getString(CAL_EVENT, "");
        // With no stored map, the new map holds only this one pair.
        if (CalLeRY.length() != 0) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mList = gson.fromJson(CalLeRY, type);
            mList.put(appId, mIds);
        } else
            mList.put(appId, mIds);
        String updatedCalLeRY = gson.toJson(mList);
        editor.putString(CAL_EVENT, updatedCalLeRY);
        editor.commit();
    }

    /**
     * Stores an empty string instead of an empty JSON map, which the calendar readers treat as no
     * events.
     */
    public void clearCalEvent() {
        Gson gson = new Gson();
        String mList = "";
        editor.putString(CAL_EVENT, mList);
        editor.commit();
    }

    /**
     * Defaults to true, so a user counts as kept logged in until setKeepMeLogin(false) is stored.
     */
    public boolean isKeepMeLogin() {
        return preferences.getBoolean(KEEP_ME_LOGIN, true);
    }

    public void setKeepMeLogin(boolean login) {
        editor.putBoolean(KEEP_ME_LOGIN, login);
        editor.commit();
    }


    /**
     * Also defaults to true when nothing has been stored.
     */
    public boolean isKEEP_BIO_LOGIN() {
        return preferences.getBoolean(KEEP_BIO_LOGIN, true);
    }

    public void setKEEP_BIO_LOGIN(boolean login) {
        editor.putBoolean(KEEP_BIO_LOGIN, login);
        editor.commit();
    }


    /**
     * Replaces the shared editor, clears every key in the file and applies asynchronously; later
     * setters keep using this new editor and still commit synchronously.
     */
    void clearPreferences() {
        editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Defaults to false, like isDoctor; the two flags are stored independently.
     */
    public boolean isPatient() {
        return preferences.getBoolean(IS_PATIENT, false);
    }

    public void setIsPatient(boolean login) {
        editor.putBoolean(IS_PATIENT, login);
        editor.commit();
    }

    public boolean isDoctor() {
        return preferences.getBoolean(IS_DOCTOR, false);
    }

    public void setIsDoctor(boolean login) {
        editor.putBoolean(IS_DOCTOR, login);
        editor.commit();
    }

    /**
     * Returns 1 when no user type has been stored.
     */
    public Integer getUserType() {
        return preferences.getInt(SET_USER_TYPE, 1);
    }

    public void setUserType(int userType) {
        editor.putInt(SET_USER_TYPE, userType);
        editor.commit();
    }

}
