/*
 * Turns raw server response text into the app's model objects in two stages. The Parse* methods
 * take a whole response string and pull out its "data" object or array, or its
 * "mobReasonListModel" array. They return null when the text is empty or that key cannot be read
 * as the wanted kind. The remaining methods hand a JSONObject, a JSONArray or JSON text to Gson
 * with a TypeToken naming the target model or list. They log and swallow any exception, so a
 * failed conversion returns the default model or empty list built before the attempt rather than
 * throwing. One shared instance comes from getInstance; it has no fields, so the methods can be
 * called in any order.
 */
package com.synozo.dmfh.apicommunicator;

import android.text.TextUtils;
import android.util.Log;

import com.synozo.dmfh.model.DoctorAppointmentListScreen;
import com.synozo.dmfh.model.DoctorHomeScreen;
import com.synozo.dmfh.model.LaboratoryListHistory;
import com.synozo.dmfh.model.LaboratoryListModel;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.model.PatientHomeScreenDetails;
import com.synozo.dmfh.model.PatientLinkListModel;
import com.synozo.dmfh.model.PatientNationalityIdModel;
import com.synozo.dmfh.model.PatientProfileModel;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.model.RelationListModel;
import com.synozo.dmfh.model.SickLeaveReport;
import com.synozo.dmfh.model.SwitchtLinkListModel;
import com.synozo.dmfh.model.TimelineOverViewModel;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.bookappointment.GetLocationModel;
import com.synozo.dmfh.model.bookappointment.WalkInSlotScheduleDetailsModel;
import com.synozo.dmfh.model.dmfhNew.ActivePrescriptionModel;
import com.synozo.dmfh.model.dmfhNew.ChooseReasonToCancelModel;
import com.synozo.dmfh.model.dmfhNew.InsuranceListModel;
import com.synozo.dmfh.model.dmfhNew.PastAppoitmentModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentInPatientModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.DoctorMedicationDetails;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationHistory;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.DoctorClinicalNotes.ClinicalNoteListResponse;
import com.synozo.dmfh.model.doctoruimodel.DoctorProfileModel;
import com.synozo.dmfh.model.doctoruimodel.HighCarePatientModel;
import com.synozo.dmfh.model.doctoruimodel.PatientViewEMRModel;
import com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure.PatientSurgicalDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure.SurgicalProcedureDetailModel;
import com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology.DocEmrRadiologyHistroyModel;
import com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology.DocEmrRadiologyModel;
import com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology.DocEmrYearModel;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.DoctorLaboratoryDetails;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.DoctorLaboratoryHistory;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.VitalDetails;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.VitalHistoryModel;
import com.synozo.dmfh.model.guestuser.AddressAreaData;
import com.synozo.dmfh.model.guestuser.IdentityModel;
import com.synozo.dmfh.model.guestuser.NationalityModel;
import com.synozo.dmfh.model.guestuser.SaveGuestUserModel;
import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.model.insurance.InsuranceProvider;
import com.synozo.dmfh.model.insurance.InsuranceProviderList;
import com.synozo.dmfh.model.insurance.MyInsurance;
import com.synozo.dmfh.model.notifications.FeedbackDataModel;
import com.synozo.dmfh.model.notifications.NotificationDataModel;
import com.synozo.dmfh.model.payment.PaymentDetailModel;
import com.synozo.dmfh.model.usermodule.CheckMRNModel;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.model.viewappointment.ViewAllDoctorAppointmentModel;
import com.synozo.dmfh.model.wallethistroy.WalletHistoryDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter methods come in two shapes that react differently to a null argument. Those taking a
 * JSONObject or JSONArray, plus a few taking a String, call toString() before Gson reads the text,
 * so a null argument throws NullPointerException inside the try and yields the default value. The
 * other String-taking methods pass the text straight to Gson, which returns null for null text.
 */
public class ResponseParser {
    /**
     * Tag for every Log.e call here. getCanonicalName gives the fully qualified name, so log lines
     * read com.synozo.dmfh.apicommunicator.ResponseParser.
     */
    private static final String tag = ResponseParser.class.getCanonicalName();
    private static ResponseParser instance = null;

    /**
     * Builds the object on the first call and returns that same object afterwards. No constructor
     * is declared, so the implicit public one also allows new ResponseParser(), which behaves
     * identically because the class has no fields.
     */
    public static ResponseParser getInstance(){
        if(instance == null){
            instance = new ResponseParser();
        }
        return instance;
    }

    /**
     * Reads a response whose top level is an object and returns its "data" member as an object.
     * Null or zero-length res skips parsing and returns null. Invalid JSON, a missing "data" key,
     * or a "data" that is an array, string or JSON null each raise JSONException from org.json,
     * which is logged and turned into null. Example: {"data":{"id":1}} gives {"id":1}, while
     * {"data":[1]} gives null.
     */
    public JSONObject ParseDataObject(String res){
        if(!TextUtils.isEmpty(res)){
            try{
                // A response whose top level is an array rather than an object fails here with
                // JSONException, before "data" is looked up.
                JSONObject jsonObject = new JSONObject(res);
                return jsonObject.getJSONObject("data");
            }catch (JSONException jsonException){
                Log.e(tag, "JSONException", jsonException);
                return null;
            }
        }
        // Reached only when res is null or empty. The caller then sees the same null as for
        // unparsable text and cannot tell the two cases apart.
        return  null;
    }

    /**
     * Same steps as ParseDataObject, but "data" must be an array. {"data":[{"a":1}]} yields a
     * one-element JSONArray, while {"data":{}} yields null. A null result passed on to a
     * JSONArray-taking converter such as getAllLocation becomes an empty list through that
     * method's catch block.
     */
    public JSONArray ParseDataArray(String response){
        if(!TextUtils.isEmpty(response)){
            try{
                JSONObject jsonObject = new JSONObject(response);
                return jsonObject.getJSONArray("data");
            }catch (JSONException jsonException){
                Log.e(tag, "JSONException", jsonException);
                return null;
            }
        }
        return  null;
    }

    /**
     * Identical to ParseDataArray except that the array is read from the top-level
     * "mobReasonListModel" key. A response carrying its list under "data" therefore gives null
     * here. The JSONArray it returns matches the parameter of getReasonObjectParse.
     */
    public JSONArray ParseReasonDataArray(String response){
        if(!TextUtils.isEmpty(response)){
            try{
                JSONObject jsonObject = new JSONObject(response);
                return jsonObject.getJSONArray("mobReasonListModel");
            }catch (JSONException jsonException){
                Log.e(tag, "JSONException", jsonException);
                return null;
            }
        }
        return  null;
    }

    /**
     * Deserialises a whole object into ViewAllAppointmentModel. The JSONObject is written back to
     * text with toString because Gson reads JSON text, not org.json trees. A null obj_array throws
     * NullPointerException at toString; the catch treats it like any parse failure, so the caller
     * gets the freshly constructed, unfilled model.
     */
    public ViewAllAppointmentModel getAllAppointmentList(JSONObject obj_array){
        ViewAllAppointmentModel viewAllAppointmentModel = new ViewAllAppointmentModel();
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass records the target type for Gson. For a non-generic
            // class like this one, passing ViewAllAppointmentModel.class would resolve the same
            // type.
            Type array_list = new TypeToken<ViewAllAppointmentModel>() {
            }.getType();
            // With Gson's default settings, JSON keys that have no matching field are ignored, so
            // extra server fields cause no failure. A value of the wrong JSON kind for a field
            // does make Gson throw, and control lands in the catch.
            viewAllAppointmentModel = gson.fromJson(obj_array.toString(), array_list);
            return viewAllAppointmentModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            // Returns the default object built before the try, because the assignment above never
            // completed.
            return viewAllAppointmentModel;
        }
    }

    /**
     * Takes the JSON array as text. Calling toString on the String parameter returns the same
     * text, but it throws NullPointerException on null. A null argument therefore ends in the
     * catch and yields the empty list. In getMedicationList, by contrast, null text reaches Gson
     * and comes back as null.
     */
    public List<SwitchtLinkListModel> getSwitchPatientLinkList(String responseArray){
        List<SwitchtLinkListModel> patientLinkListModelList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // Capturing the generic type matters here. Erasure drops the element type at runtime,
            // so with only ArrayList.class Gson would fill the list with generic map objects
            // instead of SwitchtLinkListModel.
            Type array_list = new TypeToken<ArrayList<SwitchtLinkListModel>>() {
            }.getType();
            patientLinkListModelList = gson.fromJson(responseArray.toString(), array_list);
            return patientLinkListModelList;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return patientLinkListModelList;
        }
    }

    /**
     * Same text-in, list-out path as getSwitchPatientLinkList, here for RelationListModel. A
     * top-level object such as {"data":[...]} has the wrong shape for a list type; Gson throws and
     * the empty list is returned, so the caller must pass the inner array text.
     */
    public List<RelationListModel> getRelationList(String responseArray){
        List<RelationListModel> relation_list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<RelationListModel>>() {
            }.getType();
            relation_list = gson.fromJson(responseArray.toString(), array_list);
            return relation_list;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return relation_list;
        }
    }
    /**
     * Parses a JSON array string into PatientLinkListModel entries. The text [] yields an empty
     * list from Gson itself, which the caller cannot distinguish from the empty list returned
     * after a failure.
     */
    public List<PatientLinkListModel> getPatientLinkList(String responseArray){
        List<PatientLinkListModel> patientLinkListModelList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<PatientLinkListModel>>() {
            }.getType();
            patientLinkListModelList = gson.fromJson(responseArray.toString(), array_list);
            return patientLinkListModelList;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return patientLinkListModelList;
        }
    }

    /**
     * Doctor-side counterpart of getAllAppointmentList, differing only in the model type and the
     * log message. If the caller passes a null result from ParseDataObject, it gets back an
     * unfilled ViewAllDoctorAppointmentModel.
     */
    public ViewAllDoctorAppointmentModel getAllAppointmentLists(JSONObject obj_array) {
        ViewAllDoctorAppointmentModel viewAllAppointmentModel = new ViewAllDoctorAppointmentModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ViewAllDoctorAppointmentModel>() {
            }.getType();
            viewAllAppointmentModel = gson.fromJson(obj_array.toString(), array_list);
            return viewAllAppointmentModel;
        } catch (Exception e) {
            Log.e(tag, "Data Exception ", e);
            return viewAllAppointmentModel;
        }
    }
    /**
     * Maps one object to CheckMRNModel. A failed parse still returns a non-null model, so a caller
     * that must detect a bad response has to inspect the model's fields rather than test for null.
     */
    public CheckMRNModel getMRNModel(JSONObject obj_array){
        CheckMRNModel checkMRN = new CheckMRNModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<CheckMRNModel>() {
            }.getType();
            checkMRN = gson.fromJson(obj_array.toString(), array_list);
            return checkMRN;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return checkMRN;
        }
    }

    /**
     * Object form for insurance providers: it expects a single JSON object and yields an
     * InsuranceProviderList. A bare array of providers belongs to getInsuranceProvider, which
     * takes a JSONArray.
     */
    public InsuranceProviderList getInsuranceProviderList(JSONObject obj_array){
        InsuranceProviderList insuranceList = new InsuranceProviderList();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<InsuranceProviderList>() {
            }.getType();
            insuranceList = gson.fromJson(obj_array.toString(), array_list);
            return insuranceList;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return insuranceList;
        }
    }

    /**
     * Each call creates a fresh Gson with default settings, so no custom adapters or naming policy
     * are registered here. JSON keys are matched to LoginUserModel fields by Gson's default
     * field-name rules.
     */
    public LoginUserModel getUserLogin(JSONObject obj_array){
        LoginUserModel checkMRN = new LoginUserModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<LoginUserModel>() {
            }.getType();
            checkMRN = gson.fromJson(obj_array.toString(), array_list);
            return checkMRN;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return checkMRN;
        }
    }

    /**
     * JSONArray-to-list converter. jsonArray.toString() writes the array back to text; for
     * example, [{"id":1},{"id":2}] becomes two GetLocationModel entries in the same order. A null
     * array ends in the catch and returns the empty list.
     */
    public List<GetLocationModel> getAllLocation(JSONArray jsonArray){
        List<GetLocationModel> getLocationList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<GetLocationModel>>() {
            }.getType();
            getLocationList = gson.fromJson(jsonArray.toString(), array_list);
            return getLocationList;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return getLocationList;
        }
    }
    /**
     * Same array path for DepartmentPhysicianModel. One element that is not an object, such as a
     * bare number inside the array, makes Gson throw for the whole array. No partial list is kept,
     * and the caller gets the empty one.
     */
    public List<DepartmentPhysicianModel> getDepartmentPhysician(JSONArray jsonArray){
        List<DepartmentPhysicianModel> departmentPhysicianModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<DepartmentPhysicianModel>>() {
            }.getType();
            departmentPhysicianModels = gson.fromJson(jsonArray.toString(), array_list);
            return departmentPhysicianModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return departmentPhysicianModels;
        }
    }
    /**
     * Array form for InsuranceProvider entries. JSON null elements, as in [null,{...}], come
     * through as null list entries rather than causing a failure, so a caller iterating the list
     * may meet nulls.
     */
    public List<InsuranceProvider> getInsuranceProvider(JSONArray jsonArray){
        List<InsuranceProvider> insuranceProviders = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<InsuranceProvider>>() {
            }.getType();
            insuranceProviders = gson.fromJson(jsonArray.toString(), array_list);
            return insuranceProviders;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return insuranceProviders;
        }
    }
    /**
     * Converts an array into PastAppoitmentModel entries. Both returns hand back the same local,
     * which holds Gson's list on success and the pre-built empty list on failure.
     */
    public List<PastAppoitmentModel> getPastAppointment(JSONArray jsonArray){
        List<PastAppoitmentModel> pastAppoitmentModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<PastAppoitmentModel>>() {
            }.getType();
            pastAppoitmentModels = gson.fromJson(jsonArray.toString(), array_list);
            return pastAppoitmentModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return pastAppoitmentModels;
        }
    }
    /**
     * Produces the dmfhNew InsuranceListModel imported at the top, not the payment one used by
     * getPatientInsuranceList. The two share a simple name, so the import decides which class this
     * method fills.
     */
    public List<InsuranceListModel> getInsuranceApproval(JSONArray jsonArray){
        List<InsuranceListModel> getInsuranceApprovalListModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<InsuranceListModel>>() {
            }.getType();
            getInsuranceApprovalListModels = gson.fromJson(jsonArray.toString(), array_list);
            return getInsuranceApprovalListModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return getInsuranceApprovalListModels;
        }
    }
    /**
     * Accepts the JSONArray that ParseReasonDataArray returns. Chained together, a response
     * {"mobReasonListModel":[{...},{...}]} becomes a two-entry list. A response lacking that key
     * becomes null there, and then an empty list here through the NullPointerException caught in
     * this method.
     */
    public List<ChooseReasonToCancelModel> getReasonObjectParse(JSONArray jsonArray) {
        List<ChooseReasonToCancelModel> chooseReasonToCancelModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<ChooseReasonToCancelModel>>() {
            }.getType();
            chooseReasonToCancelModels = gson.fromJson(jsonArray.toString(), array_list);
            return chooseReasonToCancelModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return chooseReasonToCancelModels;
        }
    }

    /**
     * Maps an array into SpecialistDoctorModel entries. An empty JSONArray is written out as []
     * and comes back as Gson's own empty list.
     */
    public List<SpecialistDoctorModel> getDoctorList(JSONArray jsonArray){
        List<SpecialistDoctorModel> specialistDoctorModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<SpecialistDoctorModel>>() {
            }.getType();
            specialistDoctorModels = gson.fromJson(jsonArray.toString(), array_list);
            return specialistDoctorModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return specialistDoctorModels;
        }
    }
    /**
     * Each array element becomes one BookAppointmentDoctorSlotModel. Every call returns a new list
     * object, so a caller can change it without affecting later parses.
     */
    public List<BookAppointmentDoctorSlotModel> getDoctorSlotDetails(JSONArray jsonArray){
        List<BookAppointmentDoctorSlotModel> specialistDoctorModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<BookAppointmentDoctorSlotModel>>() {
            }.getType();
            specialistDoctorModels = gson.fromJson(jsonArray.toString(), array_list);
            return specialistDoctorModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return specialistDoctorModels;
        }
    }

    /**
     * Object-to-model conversion for PatientProfileModel. A JSON null on a non-primitive field
     * leaves that field null in the model, so nulls can appear even when the parse succeeds.
     */
    public PatientProfileModel getPatientProfileDetails(JSONObject jsonObject){
        PatientProfileModel patientProfileModel = new PatientProfileModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<PatientProfileModel>() {
            }.getType();
            patientProfileModel = gson.fromJson(jsonObject.toString(), array_list);
            return patientProfileModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return patientProfileModel;
        }
    }

    /**
     * Doctor counterpart of getPatientProfileDetails, yielding a DoctorProfileModel by the same
     * toString-then-Gson route.
     */
    public DoctorProfileModel getDoctorProfileDetails(JSONObject jsonObject){
        DoctorProfileModel doctorProfileModel = new DoctorProfileModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<DoctorProfileModel>() {
            }.getType();
            doctorProfileModel = gson.fromJson(jsonObject.toString(), array_list);
            return doctorProfileModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return doctorProfileModel;
        }
    }

    /**
     * Takes a JSONArray, so a top-level object cannot arrive here. Failures come from element
     * content instead, for example a string where an IdentityModel object is expected, which Gson
     * rejects for the whole array.
     */
    public List<IdentityModel> getIdentityList(JSONArray jsonArray){
        List<IdentityModel> identityModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<IdentityModel>>() {
            }.getType();
            identityModels = gson.fromJson(jsonArray.toString(), array_list);
            return identityModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return identityModels;
        }
    }

    /**
     * Nationality counterpart of getIdentityList, with the same element rules and the same
     * empty-list fallback.
     */
    public List<NationalityModel> getNationalityList(JSONArray jsonArray){
        List<NationalityModel> nationalityModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<NationalityModel>>() {
            }.getType();
            nationalityModels = gson.fromJson(jsonArray.toString(), array_list);
            return nationalityModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return nationalityModels;
        }
    }
    /**
     * Success and failure both return a SaveGuestUserModel. A caller can tell them apart only by
     * the model's contents or by the logged exception.
     */
    public SaveGuestUserModel getSaveUserModel(JSONObject jsonObject){
        SaveGuestUserModel saveGuestUserModel = new SaveGuestUserModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<SaveGuestUserModel>() {
            }.getType();
            saveGuestUserModel = gson.fromJson(jsonObject.toString(), array_list);
            return saveGuestUserModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return saveGuestUserModel;
        }
    }

    /**
     * String-based list parse. data goes to Gson without toString, so null data, or the text null,
     * makes Gson return null rather than throw; this method then returns null, not the empty list.
     * Malformed text still throws and yields the empty list, so a caller must handle both
     * outcomes.
     */
    public List<MedicationModel> getMedicationList(String data){
        List<MedicationModel> medModelList = new ArrayList<>();
        try{
            Gson gson = new Gson();
            // The inline TypeToken keeps ArrayList<MedicationModel> as the target, so elements
            // become MedicationModel objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<MedicationModel>>(){}.getType();
            medModelList = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        // Single return after the try/catch. The local holds Gson's result on success and the
        // initial empty list on failure.
        return medModelList;
    }

    /**
     * Same null-in, null-out behaviour as getMedicationList, here for ActivePrescriptionModel
     * entries.
     */
    public List<ActivePrescriptionModel> getPrescriptionList(String data){
        List<ActivePrescriptionModel> prescriptionModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<ActivePrescriptionModel>>(){}.getType();
            prescriptionModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return prescriptionModels;
    }

    /**
     * Parses a JSON array string into SickLeaveReport objects. A top-level object instead of an
     * array makes Gson throw, and the empty list comes back.
     */
    public List<SickLeaveReport> getSickLeaveRequest(String data){
        List<SickLeaveReport> prescriptionModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<SickLeaveReport>>(){}.getType();
            prescriptionModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }
        return prescriptionModels;
    }


    /**
     * Single-object String parse for DoctorMedicationDetails. Unlike the JSONObject-taking
     * methods, null data returns null here rather than the default object, because Gson returns
     * null for null text without throwing.
     */
    public DoctorMedicationDetails getMedicationDetail(String data){
        DoctorMedicationDetails medicationDetail = new DoctorMedicationDetails();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<DoctorMedicationDetails>(){}.getType();
            medicationDetail = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return medicationDetail;
    }

    /**
     * Same single-object String path for MedicationHistory. Array text such as [] fails because
     * the target is an object, and the default instance is returned.
     */
    public MedicationHistory getMedicationHistory(String data){
        MedicationHistory medicationHistory = new MedicationHistory();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<MedicationHistory>(){}.getType();
            medicationHistory = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return medicationHistory;
    }

    /**
     * Parses text into a TimelineOverViewModel. On an exception the default model, not null, is
     * returned.
     */
    public TimelineOverViewModel getTimelineOverViewModel(String data){
        TimelineOverViewModel timelineOverViewModel = new TimelineOverViewModel();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<TimelineOverViewModel>(){}.getType();
            timelineOverViewModel = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return timelineOverViewModel;
    }

    /**
     * The target type is List rather than ArrayList. Gson supplies an ArrayList for the List
     * interface, so the behaviour matches the ArrayList-typed methods; text like [{...},{...}]
     * gives two TimelineYearModel entries.
     */
    public List<TimelineYearModel> getYearMonthFilter(String data){
        List<TimelineYearModel> timelineFilterModel = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<List<TimelineYearModel>>(){}.getType();
            timelineFilterModel = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return timelineFilterModel;
    }

    /**
     * Parses a JSON array of strings; for example, ["a","b"] gives a two-element list. Elements
     * that are objects or arrays make Gson throw, and the empty list is returned.
     */
    public List<String> getFilterList(String data){
        List<String> timelineFilterModel = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>(){}.getType();
            timelineFilterModel = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return timelineFilterModel;
    }

    /**
     * Fills a NotificationDataModel from a JSONObject by the same toString route. A failure leaves
     * the unfilled default.
     */
    public NotificationDataModel getNotificationDataModel(JSONObject jsonObject){
        NotificationDataModel notificationDataModel = new NotificationDataModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<NotificationDataModel>() {}.getType();
            notificationDataModel = gson.fromJson(jsonObject.toString(), array_list);
            return notificationDataModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return notificationDataModel;
        }
    }

    /**
     * Patient home-screen card data from JSON text. Null text gives null, and malformed text gives
     * the default PatientHomeScreenDetails.
     */
    public PatientHomeScreenDetails getPatientHomeScreenCardDetails(String data){
        PatientHomeScreenDetails cardDetails = new PatientHomeScreenDetails();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<PatientHomeScreenDetails>(){}.getType();
            cardDetails = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return cardDetails;
    }

    /**
     * Doctor home-screen counterpart, with the same return rules as
     * getPatientHomeScreenCardDetails.
     */
    public DoctorHomeScreen getDoctorHomeScreenCardDetails(String data){
        DoctorHomeScreen cardDetails = new DoctorHomeScreen();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<DoctorHomeScreen>(){}.getType();
            cardDetails = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return cardDetails;
    }

    /**
     * Builds one DoctorAppointmentListScreen object rather than a list, so the text must have an
     * object at its top level.
     */
    public DoctorAppointmentListScreen getDoctorAppointmentListScreenDetails(String data){
        DoctorAppointmentListScreen cardDetails = new DoctorAppointmentListScreen();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<DoctorAppointmentListScreen>(){}.getType();
            cardDetails = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return cardDetails;
    }

    /**
     * Builds a PatientTimelineModel list whose elements keep the order of the JSON array.
     */
    public List<PatientTimelineModel> getPatienModelList(String data){
        List<PatientTimelineModel> patienModelList = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<PatientTimelineModel>>(){}.getType();
            patienModelList = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return patienModelList;
    }
    /**
     * Builds a LaboratoryListModel list from array text. Null, or the text null, returns null
     * instead of a list.
     */
    public List<LaboratoryListModel> getLaboratoryListDetails(String data){
        List<LaboratoryListModel> laboratoryList = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<LaboratoryListModel>>(){}.getType();
            laboratoryList = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return laboratoryList;
    }
    /**
     * Expects array text and returns LaboratoryListHistory entries, unlike
     * getDoctorLaboratoryHistory, which parses a single object.
     */
    public List<LaboratoryListHistory> getLaboratoryListHistory(String data){
        List<LaboratoryListHistory> laboratoryListHistoryList = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<LaboratoryListHistory>>(){}.getType();
            laboratoryListHistoryList = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return laboratoryListHistoryList;
    }
    /**
     * Parses LaboratoryModel entries under the same text-in, list-out rules as
     * getLaboratoryListDetails.
     */
    public List<LaboratoryModel> getLaboratoryList(String data){
        List<LaboratoryModel> laboratoryList = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<LaboratoryModel>>(){}.getType();
            laboratoryList = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return laboratoryList;
    }
    /**
     * Builds a RadiologyModel list. A failed parse is logged under tag and the empty list is
     * returned.
     */
    public List<RadiologyModel> getRadiologyList(String data){
        List<RadiologyModel> radiologyList = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<RadiologyModel>>(){}.getType();
            radiologyList = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return radiologyList;
    }

    /**
     * JSONArray-based, so a null argument yields the empty list through the NullPointerException
     * in the catch, rather than null as in the String-based list methods.
     */
    public List<PromotionalVideoModel> getPromotionList(JSONArray jsonArray){
        List<PromotionalVideoModel> promotionalVideoModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<PromotionalVideoModel>>() {}.getType();
            promotionalVideoModels = gson.fromJson(jsonArray.toString(), array_list);
            return promotionalVideoModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return promotionalVideoModels;
        }
    }

    /**
     * Parses one WalkInSlotScheduleDetailsModel from text. Null text gives null, and malformed
     * text gives the default instance.
     */
    public WalkInSlotScheduleDetailsModel getWalkInSlotScheduleDetails(String data){
        WalkInSlotScheduleDetailsModel walkInSlotDetails = new WalkInSlotScheduleDetailsModel();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<WalkInSlotScheduleDetailsModel>(){}.getType();
            walkInSlotDetails = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return walkInSlotDetails;
    }
    /**
     * Each array element must be an object that Gson can map to CurrentInPatientModel; one bad
     * element empties the whole result.
     */
    public List<CurrentInPatientModel> getCurrentInPatientList(String data){
        List<CurrentInPatientModel> currentInPatientModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CurrentInPatientModel>>(){}.getType();
            currentInPatientModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return currentInPatientModels;
    }
    /**
     * Parses one CurrentPatientsDetailsModel from text. Null text returns null, and malformed text
     * returns the default instance.
     */
    public CurrentPatientsDetailsModel currentPatientsDetailsModel(String data){
        CurrentPatientsDetailsModel detailsModel = new CurrentPatientsDetailsModel();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<CurrentPatientsDetailsModel>(){}.getType();
            detailsModel = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return detailsModel;
    }
    /**
     * Parses EMR view data into a single PatientViewEMRModel, so the text must have an object at
     * its top level.
     */
    public PatientViewEMRModel getPatientViewEMRDetails(String data){
        PatientViewEMRModel viewEMRModel = new PatientViewEMRModel();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<PatientViewEMRModel>(){}.getType();
            viewEMRModel = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return viewEMRModel;
    }
    /**
     * Parses a single DoctorLaboratoryDetails object from text, with the String-based null rules.
     */
    public DoctorLaboratoryDetails getDoctorLaboratoryDetails(String data){
        DoctorLaboratoryDetails laboratoryDetails = new DoctorLaboratoryDetails();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<DoctorLaboratoryDetails>(){}.getType();
            laboratoryDetails = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return laboratoryDetails;
    }

    /**
     * Converts a JSONArray into DocEmrYearModel items. A null array gives the empty list.
     */
    public List<DocEmrYearModel> getYearList(JSONArray jsonArray){
        List<DocEmrYearModel> docEmrYearModels = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<ArrayList<DocEmrYearModel>>() {}.getType();
            docEmrYearModels = gson.fromJson(jsonArray.toString(), array_list);
            return docEmrYearModels;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return docEmrYearModels;
        }
    }

    /**
     * Returns one DocEmrRadiologyModel from a JSONObject. Any list it carries must sit inside that
     * object as a field, because the top level is an object.
     */
    public DocEmrRadiologyModel getDocEmrRadiologyList(JSONObject object){
        DocEmrRadiologyModel docEmrRadiologyModel = new DocEmrRadiologyModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<DocEmrRadiologyModel>() {}.getType();
            docEmrRadiologyModel = gson.fromJson(object.toString(), array_list);
            return docEmrRadiologyModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return docEmrRadiologyModel;
        }
    }
    /**
     * Parses a single DoctorLaboratoryHistory object from text, in contrast to the array-based
     * getLaboratoryListHistory.
     */
    public DoctorLaboratoryHistory getDoctorLaboratoryHistory(String data){
        DoctorLaboratoryHistory laboratoryDetails = new DoctorLaboratoryHistory();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<DoctorLaboratoryHistory>(){}.getType();
            laboratoryDetails = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return laboratoryDetails;
    }
    /**
     * Fills a DocEmrRadiologyHistroyModel from a JSONObject by the toString route. A null argument
     * gives the unfilled default.
     */
    public DocEmrRadiologyHistroyModel getDocEmrRadiologyHistroy(JSONObject object){
        DocEmrRadiologyHistroyModel docEmrRadiologyModel = new DocEmrRadiologyHistroyModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<DocEmrRadiologyHistroyModel>() {}.getType();
            docEmrRadiologyModel = gson.fromJson(object.toString(), array_list);
            return docEmrRadiologyModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return docEmrRadiologyModel;
        }
    }

    /**
     * A null argument or a field of the wrong JSON kind both end in the catch and return an
     * unfilled VitalDetails.
     */
    public VitalDetails getVitalsDetails(JSONObject object){
        VitalDetails vitalDetails =new VitalDetails();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<VitalDetails>() {}.getType();
            vitalDetails = gson.fromJson(object.toString(), array_list);
            return vitalDetails;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return vitalDetails;
        }
    }

    /**
     * Fills a VitalHistoryModel from a JSONObject by the same route as getVitalsDetails.
     */
    public VitalHistoryModel getVitalsHistory(JSONObject object){
        VitalHistoryModel vitalHistoryModel = new VitalHistoryModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<VitalHistoryModel>() {}.getType();
            vitalHistoryModel = gson.fromJson(object.toString(), array_list);
            return vitalHistoryModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return vitalHistoryModel;
        }
    }
    /**
     * Parses text into a PatientSurgicalDetailsModel. Null text returns null instead of the
     * default.
     */
    public PatientSurgicalDetailsModel getPatientSurgicalDetailsModel(String data){
        PatientSurgicalDetailsModel surgicalDetailsModel = new PatientSurgicalDetailsModel();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<PatientSurgicalDetailsModel>(){}.getType();
            surgicalDetailsModel = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return surgicalDetailsModel;
    }
    /**
     * Parses a single SurgicalProcedureDetailModel from text. An array at the top level fails and
     * returns the default instance.
     */
    public SurgicalProcedureDetailModel getSurgicalProcedureDetails(String data){
        SurgicalProcedureDetailModel surgicalProcedureDetail = new SurgicalProcedureDetailModel();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<SurgicalProcedureDetailModel>(){}.getType();
            surgicalProcedureDetail = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return surgicalProcedureDetail;
    }
    /**
     * Builds a CriticalOutPatientModel list from array text, under the String-based list rules.
     */
    public List<CriticalOutPatientModel> getCriticalOutPatientList(String data){
        List<CriticalOutPatientModel> criticalOutPatientModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CriticalOutPatientModel>>(){}.getType();
            criticalOutPatientModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return criticalOutPatientModels;
    }
    /**
     * Builds a HighCarePatientModel list. Malformed text yields the empty list, and null text
     * yields null.
     */
    public List<HighCarePatientModel> getHighCarePatientList(String data){
        List<HighCarePatientModel> highCarePatientModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<HighCarePatientModel>>(){}.getType();
            highCarePatientModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return highCarePatientModels;
    }
    /**
     * Parses the text into a single ClinicalNoteListResponse object. An array at the top level
     * fails and returns the default instance.
     */
    public ClinicalNoteListResponse getClinicalNoteListResponse(String data){
        ClinicalNoteListResponse clinicalNoteListResponse = new ClinicalNoteListResponse();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ClinicalNoteListResponse>(){}.getType();
            clinicalNoteListResponse = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }
        return clinicalNoteListResponse;
    }

    /**
     * Fills a FeedbackDataModel from a JSONObject. On any exception the default model is returned.
     */
    public FeedbackDataModel getFeedbackDataModel(JSONObject jsonObject){
        FeedbackDataModel feedbackDataModel = new FeedbackDataModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<FeedbackDataModel>() {}.getType();
            feedbackDataModel = gson.fromJson(jsonObject.toString(), array_list);
            return feedbackDataModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return feedbackDataModel;
        }
    }

    /**
     * Exceptions, including NullPointerException for a null argument, return an unfilled
     * PaymentDetailModel, so a non-null result does not by itself mean success.
     */
    public PaymentDetailModel getPaymentDetail(JSONObject jsonObject){
        PaymentDetailModel paymentDetailModel = new PaymentDetailModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<PaymentDetailModel>() {}.getType();
            paymentDetailModel = gson.fromJson(jsonObject.toString(), array_list);
            return paymentDetailModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return paymentDetailModel;
        }
    }

    /**
     * Fills a WalletHistoryDataModel from a JSONObject by the toString route.
     */
    public WalletHistoryDataModel getWalletHistory(JSONObject jsonObject){
        WalletHistoryDataModel walletHistoryDataModel = new WalletHistoryDataModel();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<WalletHistoryDataModel>() {}.getType();
            walletHistoryDataModel = gson.fromJson(jsonObject.toString(), array_list);
            return walletHistoryDataModel;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return walletHistoryDataModel;
        }
    }

    /**
     * Builds InsuranceApprovalList entries from text. It is separate from getInsuranceApproval,
     * which takes a JSONArray and returns dmfhNew InsuranceListModel entries.
     */
    public List<InsuranceApprovalList> getInsuranceApprovalList(String data){
        List<InsuranceApprovalList> insuranceApprovalLists = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<InsuranceApprovalList>>(){}.getType();
            insuranceApprovalLists = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return insuranceApprovalLists;
    }

    /**
     * Fully qualified names are required here because the simple name InsuranceListModel already
     * refers to the dmfhNew class imported at the top. Without them, this method would compile
     * against the wrong model.
     */
    public List<com.synozo.dmfh.model.payment.InsuranceListModel> getPatientInsuranceList(String data){
        List<com.synozo.dmfh.model.payment.InsuranceListModel> insuranceListModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<com.synozo.dmfh.model.payment.InsuranceListModel>>(){}.getType();
            insuranceListModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return insuranceListModels;
    }

    /**
     * Fills an AddressAreaData from one JSON object. A null argument gives the unfilled default.
     */
    public AddressAreaData GetCountryAndSubArea(JSONObject obj_array) {
        AddressAreaData addressAreaData = new AddressAreaData();
        try {
            Gson gson = new Gson();
            Type array_list = new TypeToken<AddressAreaData>() {
            }.getType();
            addressAreaData = gson.fromJson(obj_array.toString(), array_list);
            return addressAreaData;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return addressAreaData;
        }
    }

    /**
     * Builds a PatientNationalityIdModel list from array text. Null text returns null.
     */
    public List<PatientNationalityIdModel> patientNationalityIdList(String data){
        List<PatientNationalityIdModel> nationalityIdModels = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<PatientNationalityIdModel>>(){}.getType();
            nationalityIdModels = gson.fromJson(data, listType);
        }catch (Exception e){
            Log.e(tag, "Exception", e);
        }

        return nationalityIdModels;
    }

    /**
     * Parses one MyInsurance from the object by the same JSONObject route. When conversion throws,
     * the unfilled model built before the try is returned.
     */
    public MyInsurance getMyInsuranceList(JSONObject obj_list) {
        MyInsurance myInsurance = new MyInsurance();
        try {
            Gson gson = new Gson();
            Type list_type = new TypeToken<MyInsurance>(){}.getType();
            myInsurance= gson.fromJson(obj_list.toString(), list_type);
            return myInsurance;
        } catch (Exception e) {
            Log.e(tag, "Exception", e);
            return myInsurance;
        }
    }
}
