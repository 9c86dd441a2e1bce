// Stand-in backend for the app: new patients and guest users.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Mob_NewPatientRegistration makes a patient with the next MRN (a portal user without a password
 * comes with it, so the password step or Mob_CreatePortalUser completes the sign-up). Guests are
 * rows of the "guests" table with a profileId; Mob_ContinueWithGuestUser finds a guest or a
 * patient by ID number.
 */
public final class SignUpApi {
    private static final String[][] PATIENT_FIELDS = {
            {"firstName", "FirstName"}, {"middleName", "MiddleName"}, {"lastName", "LastName", "FamilyName"},
            {"gender", "Gender"}, {"dob", "DOB"}, {"nationality", "Nationality"},
            {"nationalIdType", "NationalIdType"}, {"nationalId", "NationalId"}, {"mobileNumber", "MobileNumber"},
            {"email", "Email"}, {"addressType", "AddressType"}, {"address1", "Address1"}, {"address2", "Address2"},
            {"address3", "Address3"}, {"country", "Country"}, {"state", "State"}, {"city", "City"},
            {"zipCode", "ZipCode"}, {"emergencyContactName", "EmergencyContactName"},
            {"emergencyContactNo", "EmergencyContactNo"}};

    private SignUpApi() {
    }

    public static void register(StubServer s) {
        s.onPublic("/api/GuestUser/Mob_NewPatientRegistration", SignUpApi::newPatient);
        s.onPublic("/api/GuestUser/Mob_Save_Guest_USer", SignUpApi::saveGuest);
        s.onPublic("/api/GuestUser/Mob_ContinueWithGuestUser", SignUpApi::continueAsGuest);
    }

    /**
     * The sign-up fields (FirstName, MiddleName, LastName or FamilyName, Gender, DOB yyyy-MM-dd,
     * Nationality, NationalIdType, NationalId, MobileNumber, address and emergency contact), as a
     * form, JSON or multipart with an ID photo: data {status, statusMsg, result, mrno, profileId
     * (the MRN, as SaveGuestUserModel reads it), patientName, mobileNumber, refreshTokenNo}.
     */
    static Reply newPatient(Call c) {
        Store store = c.store();
        String missing = missing(c);
        if (missing != null) {
            return Reply.fail(missing);
        }
        String nationalId = c.param("NationalId");
        if (store.find("patients", "nationalId", nationalId) != null) {
            return Reply.fail(c.msg("A patient with this ID is already registered. Please sign in.",
                    "يوجد مريض مسجل بهذه الهوية. يرجى تسجيل الدخول."));
        }
        JsonObject patient = new JsonObject();
        patient.addProperty("mrno", String.valueOf(store.nextNumber("patients", "mrno", 100001)));
        copyFields(c, patient);
        patient.addProperty("isContractPatient", false);
        JsonObject location = AuthApi.defaultLocation(store);
        if (location != null) {
            patient.add("locationId", location.get("locationId"));
        }
        store.table("patients").add(patient);
        for (Multipart.Part file : c.files()) {
            store.addUpload(Store.text(patient, "mrno"), file);
        }
        JsonObject user = AuthApi.ensureUser(store, patient);

        JsonObject data = Reply.result(true, c.msg("Your registration is complete. Your MRN is ", "تم التسجيل بنجاح. رقم ملفك هو ")
                + Store.text(patient, "mrno"));
        data.addProperty("mrno", Store.text(patient, "mrno"));
        data.addProperty("profileId", Store.text(patient, "mrno"));
        data.addProperty("patientName", AuthApi.patientName(patient));
        data.addProperty("mobileNumber", Store.text(patient, "mobileNumber"));
        data.addProperty("refreshTokenNo", Store.text(user, "refreshToken"));
        return Reply.ok("Success", data);
    }

    /**
     * The same fields as a new patient: makes a guest (or updates the guest with that ID number):
     * data {status, statusMsg, result, profileId, mobileNumber, patientName, locationId,
     * locationCode, locationName} (SaveGuestUserModel).
     */
    static Reply saveGuest(Call c) {
        Store store = c.store();
        String missing = missing(c);
        if (missing != null) {
            return Reply.fail(missing);
        }
        JsonObject guest = store.find("guests", "nationalId", c.param("NationalId"));
        if (store.find("patients", "nationalId", c.param("NationalId")) != null) {
            return Reply.fail(c.msg("A patient with this ID is already registered. Please sign in.",
                    "يوجد مريض مسجل بهذه الهوية. يرجى تسجيل الدخول."));
        }
        if (guest == null) {
            guest = new JsonObject();
            guest.addProperty("profileId", "G" + store.nextNumber("guests", "profileId", 1));
            JsonObject location = AuthApi.defaultLocation(store);
            if (location != null) {
                guest.add("locationId", location.get("locationId"));
            }
            store.table("guests").add(guest);
        }
        copyFields(c, guest);
        for (Multipart.Part file : c.files()) {
            store.addUpload(Store.text(guest, "profileId"), file);
        }
        return Reply.ok("Success", guestData(c, guest, Store.text(guest, "profileId"),
                c.msg("Your details have been saved", "تم حفظ بياناتك")));
    }

    /**
     * Form {IdentityDocId, IdentityDocNumber}: the guest with that ID number, else the patient
     * (profileId is then the MRN), as SaveGuestUserModel; status false when neither exists.
     */
    static Reply continueAsGuest(Call c) {
        Store store = c.store();
        String number = c.param("IdentityDocNumber", "NationalId");
        JsonObject guest = store.find("guests", "nationalId", number);
        if (guest != null && Store.text(guest, "mrno") == null) {
            return Reply.ok("Success", guestData(c, guest, Store.text(guest, "profileId"), "Success"));
        }
        JsonObject patient = store.find("patients", "nationalId", number);
        if (patient != null) {
            return Reply.ok("Success", guestData(c, patient, Store.text(patient, "mrno"), "Success"));
        }
        return Reply.fail(c.msg("No record was found for this ID. Please register as a new user.",
                "لم يتم العثور على سجل بهذه الهوية. يرجى التسجيل كمستخدم جديد."));
    }

    /**
     * A guest who sets a password (PasswordActivity after NewAccountActivity's sign-up) becomes a
     * patient with the next MRN and the guest's details; the guest row keeps that MRN.
     */
    static JsonObject registerGuest(Store store, JsonObject guest) {
        JsonObject patient = store.find("patients", "mrno", Store.text(guest, "mrno"));
        if (patient != null) {
            return patient;
        }
        patient = new JsonObject();
        patient.addProperty("mrno", String.valueOf(store.nextNumber("patients", "mrno", 100001)));
        for (String[] field : PATIENT_FIELDS) {
            if (guest.has(field[0])) {
                patient.add(field[0], guest.get(field[0]));
            }
        }
        patient.addProperty("isContractPatient", false);
        patient.add("locationId", guest.get("locationId"));
        store.table("patients").add(patient);
        guest.addProperty("mrno", Store.text(patient, "mrno"));
        return patient;
    }

    private static JsonObject guestData(Call c, JsonObject person, String profileId, String message) {
        JsonObject data = Reply.result(true, message);
        data.addProperty("profileId", profileId);
        data.addProperty("mobileNumber", Store.text(person, "mobileNumber"));
        data.addProperty("patientName", c.arabic() ? AuthApi.patientNameArabic(person) : AuthApi.patientName(person));
        String locationId = Store.text(person, "locationId");
        JsonObject location = locationId == null ? AuthApi.defaultLocation(c.store())
                : c.store().find("locations", "locationId", locationId);
        if (location != null) {
            data.add("locationId", location.get("locationId"));
            data.addProperty("locationCode", Store.text(location, "locationCode"));
            data.addProperty("locationName", Store.text(location, c.arabic() && location.has("locationNameArabic")
                    ? "locationNameArabic" : "locationName"));
        }
        return data;
    }

    private static String missing(Call c) {
        if (c.param("NationalId") == null) {
            return c.msg("Please enter your ID number", "يرجى إدخال رقم الهوية");
        }
        if (c.param("FirstName") == null) {
            return c.msg("Please enter your first name", "يرجى إدخال الاسم الأول");
        }
        if (c.param("MobileNumber") == null) {
            return c.msg("Please enter your mobile number", "يرجى إدخال رقم الجوال");
        }
        return null;
    }

    private static void copyFields(Call c, JsonObject row) {
        for (String[] field : PATIENT_FIELDS) {
            String[] names = new String[field.length - 1];
            System.arraycopy(field, 1, names, 0, names.length);
            String value = c.param(names);
            if (value != null) {
                row.addProperty(field[0], value);
            }
        }
    }
}
