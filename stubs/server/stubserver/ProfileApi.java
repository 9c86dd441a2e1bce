// Stand-in backend for the app: the patient's profile details and their update, the wallet history,
// the password change, and family links with the switch between linked patients.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables: walletEntries (mrno, transactionID, transactionType 2 added / 1 paid, amount,
 * serviceName, visiteDateTimeUTC dd-MM-yyyy HH:mm), patientDetails (one row per mrno with the
 * profile fields the seed's patients lack: addresses, emergency contact, allergy, ...; an update
 * writes on the patient's own row, which is read first) and patientLinks (mrno links
 * relationMrno as relationType, an id of the relations table).
 */
public final class ProfileApi {
    static final DateTimeFormatter WALLET = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    static final String[] DETAILS = {"homeAddress1", "homeAddress2", "homeAddress3", "homeZipCode",
            "emergencyContactRowID", "emergencyContactName", "emergencyContactMobileNumber", "relation",
            "allergy", "activeProblem", "clinicalWarning"};

    private ProfileApi() {
    }

    public static void register(StubServer s) {
        s.on("/api/Payment/Mob_WalletHistory", ProfileApi::walletHistory);
        s.on("/api/Mob_UpdatePatientProfile_V2", ProfileApi::updateProfile);
        s.on("/api/Mob_UpdatePatientProfile", ProfileApi::updateMobileAndAddress);
        s.on("/api/Mob_ChangePatientPassword", ProfileApi::changePassword);
        s.on("/api/Patient/Mob_GetPatientRelationList", ProfileApi::relationList);
        s.on("/api/Patient/Mob_GetPatientLinkList", ProfileApi::linkList);
        s.on("/api/Patient/Mob_InsertPatientRelationLink", ProfileApi::insertLink);
        s.on("/api/Mob_LogOutSwitch", ProfileApi::logOutSwitch);
    }

    /** {status, statusMsg, statusMessage, result}: the screens here read statusMessage. */
    static Reply answer(boolean ok, String message, JsonObject extra) {
        JsonObject data = Reply.result(ok, message);
        data.addProperty("statusMessage", message);
        if (extra != null) {
            extra.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        }
        return Reply.json(Reply.envelope(ok, message, data));
    }

    // ---- profile ----

    /** A profile field from the patient's row, else from its patientDetails row; "" when neither has it. */
    static String detail(Store store, JsonObject p, String field) {
        String v = Store.text(p, field);
        if (v == null) {
            v = Store.text(store.find("patientDetails", "mrno", Store.text(p, "mrno")), field);
        }
        return v == null ? "" : v;
    }

    /** An area's name in the asked language, from its English or Arabic name; the name itself if unknown. */
    static String areaName(Store store, String type, String name, boolean arabic) {
        for (JsonElement e : store.table("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (type.equalsIgnoreCase(Store.text(a, "listType"))
                    && (name.equals(Store.text(a, "listName")) || name.equals(Store.text(a, "arabicListName")))) {
                return Store.text(a, arabic ? "arabicListName" : "listName");
            }
        }
        return name;
    }

    /** A relation's name (relations table) in the asked language, by id or by either name; null if unknown. */
    static String relationName(Store store, String idOrName, boolean arabic) {
        for (JsonElement e : store.table("relations")) {
            JsonObject r = e.getAsJsonObject();
            if (idOrName.equals(Store.text(r, "listId")) || idOrName.equals(Store.text(r, "listName"))
                    || idOrName.equals(Store.text(r, "arabicListName"))) {
                return Store.text(r, arabic ? "arabicListName" : "listName");
            }
        }
        return null;
    }

    /** Adds the profile fields of PatientProfileModel and the screens' reads to Mob_GetUserDetails_V2's data. */
    static void addDetails(Call c, JsonObject p, JsonObject data) {
        Store store = c.store();
        for (String f : DETAILS) {
            data.addProperty(f, detail(store, p, f));
        }
        data.addProperty("address", String.join(" ", detail(store, p, "homeAddress1"), detail(store, p, "homeAddress2"),
                detail(store, p, "homeAddress3")).trim());
        String relation = relationName(store, detail(store, p, "relation"), c.arabic());
        if (relation != null) {
            data.addProperty("relation", relation);
        }
        data.addProperty("homeCountyName", areaName(store, "COUNTRY", detail(store, p, "country"), c.arabic()));
        data.addProperty("businessCountyName", areaName(store, "COUNTRY", detail(store, p, "country"), c.arabic()));
        data.addProperty("homeStateName", areaName(store, "STATE", detail(store, p, "state"), c.arabic()));
        data.addProperty("homeCityName", areaName(store, "CITY", detail(store, p, "city"), c.arabic()));
        JsonObject n = store.find("nationalities", "nationality", Store.text(p, "nationality"));
        data.addProperty("arabicNationality", n == null ? "" : Store.text(n, "arabicNationality"));
        data.addProperty("walletAmount", money(walletBalance(store, Store.text(p, "mrno"))));
    }

    /**
     * JSON {MRNO, MobileNumber, Email, HomeAddress1-3, HomeCountryName, HomeStateName, HomeCityName,
     * HomeZip, EmergencyContactName, EmergencyContactMobileNumber, RelationId, Relation, ...}: keeps
     * them on the patient's row (area and relation names in English).
     */
    static Reply updateProfile(Call c) {
        Store store = c.store();
        JsonObject p = AuthApi.patientByLogin(store, c.param("MRNO", "Mrno"));
        if (p == null) {
            return answer(false, c.msg("Patient not found", "لم يتم العثور على المريض"), null);
        }
        String mobile = c.param("MobileNumber");
        if (mobile == null) {
            return answer(false, c.msg("Please enter your mobile number", "يرجى إدخال رقم الجوال"), null);
        }
        p.addProperty("mobileNumber", mobile);
        p.addProperty("email", c.paramOr("", "Email"));
        p.addProperty("homeAddress1", c.paramOr("", "HomeAddress1"));
        p.addProperty("homeAddress2", c.paramOr("", "HomeAddress2"));
        p.addProperty("homeAddress3", c.paramOr("", "HomeAddress3"));
        p.addProperty("homeZipCode", c.paramOr("", "HomeZip"));
        if (c.param("HomeCountryName") != null) {
            p.addProperty("country", areaName(store, "COUNTRY", c.param("HomeCountryName"), false));
        }
        if (c.param("HomeStateName") != null) {
            p.addProperty("state", areaName(store, "STATE", c.param("HomeStateName"), false));
        }
        if (c.param("HomeCityName") != null) {
            p.addProperty("city", areaName(store, "CITY", c.param("HomeCityName"), false));
        }
        p.addProperty("emergencyContactName", c.paramOr("", "EmergencyContactName"));
        p.addProperty("emergencyContactMobileNumber", c.paramOr("", "EmergencyContactMobileNumber"));
        String relation = relationName(store, c.paramOr("", "RelationId"), false);
        if (relation == null) {
            relation = relationName(store, c.paramOr("", "Relation"), false);
        }
        if (relation != null) {
            p.addProperty("relation", relation);
        }
        if (detail(store, p, "emergencyContactRowID").isEmpty()) {
            p.addProperty("emergencyContactRowID", String.valueOf(store.nextNumber("patients", "emergencyContactRowID", 1)));
        }
        return answer(true, c.msg("Your profile has been updated", "تم تحديث ملفك الشخصي"), null);
    }

    /** Form {MRNO, MobileNumber, Address}: the patient's mobile number and address (as the first home line). */
    static Reply updateMobileAndAddress(Call c) {
        JsonObject p = AuthApi.patientByLogin(c.store(), c.param("MRNO", "Mrno"));
        if (p == null) {
            return answer(false, c.msg("Patient not found", "لم يتم العثور على المريض"), null);
        }
        if (c.param("MobileNumber") == null) {
            return answer(false, c.msg("Please enter your mobile number", "يرجى إدخال رقم الجوال"), null);
        }
        p.addProperty("mobileNumber", c.param("MobileNumber"));
        if (c.param("Address") != null) {
            p.addProperty("homeAddress1", c.param("Address"));
            p.addProperty("homeAddress2", "");
            p.addProperty("homeAddress3", "");
        }
        return answer(true, c.msg("Your profile has been updated", "تم تحديث ملفك الشخصي"), null);
    }

    /** JSON {MRNO, OldPassword, Password, ConfirmPassword, UserType}: the old password must match. */
    static Reply changePassword(Call c) {
        JsonObject p = AuthApi.patientByLogin(c.store(), c.param("MRNO", "Mrno"));
        JsonObject user = p == null ? null : c.store().find("users", "mrno", Store.text(p, "mrno"));
        if (user == null || c.user() == null || !Store.text(user, "userid").equals(Store.text(c.user(), "userid"))) {
            return answer(false, c.msg("Patient not found", "لم يتم العثور على المريض"), null);
        }
        String old = AuthApi.plainPassword(c.param("OldPassword"));
        String password = AuthApi.plainPassword(c.param("Password"));
        if (old == null || !old.equals(Store.text(user, "password"))) {
            return answer(false, c.msg("Your old password is incorrect", "كلمة المرور القديمة غير صحيحة"), null);
        }
        if (password == null || !password.equals(AuthApi.plainPassword(c.param("ConfirmPassword")))) {
            return answer(false, c.msg("The new passwords do not match", "كلمتا المرور الجديدتان غير متطابقتين"), null);
        }
        user.addProperty("password", password);
        return answer(true, c.msg("Your password has been changed successfully", "تم تغيير كلمة المرور بنجاح"), null);
    }

    // ---- wallet ----

    static double walletBalance(Store store, String mrno) {
        double balance = 0;
        for (JsonObject e : HomeApi.rows(store, "walletEntries", mrno)) {
            double amount = Double.parseDouble(Store.text(e, "amount"));
            balance += "1".equals(Store.text(e, "transactionType")) ? -amount : amount;
        }
        return balance;
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /**
     * JSON {MRNO, FromDate, ToDate (yyyy-MM-dd, both empty for all)}: data {status, statusMsg,
     * availableAmount, walletHistory: the entries in the dates, newest first}.
     */
    static Reply walletHistory(Call c) {
        String mrno = HomeApi.mrno(c);
        if (mrno == null) {
            return HomeApi.noPatient(c);
        }
        String from = c.param("FromDate");
        String to = c.param("ToDate");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : HomeApi.rows(c.store(), "walletEntries", mrno)) {
            LocalDate day = LocalDateTime.parse(Store.text(e, "visiteDateTimeUTC"), WALLET).toLocalDate();
            if ((from == null || !day.isBefore(LocalDate.parse(from))) && (to == null || !day.isAfter(LocalDate.parse(to)))) {
                rows.add(e);
            }
        }
        rows.sort(Comparator.comparing((JsonObject e) -> LocalDateTime.parse(Store.text(e, "visiteDateTimeUTC"), WALLET)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject e : rows) {
            JsonObject row = e.deepCopy();
            row.addProperty("dateTime", Store.text(e, "visiteDateTimeUTC"));
            list.add(row);
        }
        JsonObject data = Reply.result(true, list.isEmpty() ? c.msg("No transactions found", "لا توجد معاملات") : "Success");
        data.addProperty("availableAmount", money(walletBalance(c.store(), mrno)));
        data.add("walletHistory", list);
        return Reply.ok("Success", data);
    }

    // ---- family ----

    /** The MRNs the patient may switch to: itself, its links, and the patient that linked it with that one's links. */
    static Set<String> family(Store store, String mrno) {
        Set<String> out = new LinkedHashSet<>();
        out.add(mrno);
        for (JsonElement e : store.table("patientLinks")) {
            JsonObject l = e.getAsJsonObject();
            if (mrno.equals(Store.text(l, "mrno"))) {
                out.add(Store.text(l, "relationMrno"));
            } else if (mrno.equals(Store.text(l, "relationMrno"))) {
                out.addAll(family(store, Store.text(l, "mrno")));
            }
        }
        return out;
    }

    /** A patient as a relation row (SwitchtLinkListModel) of the owner's list. */
    static JsonObject relationRow(Call c, String owner, JsonObject p, String relationName, int relationType) {
        JsonObject row = new JsonObject();
        row.addProperty("mrno", owner);
        row.addProperty("relatioN_MRNO", Store.text(p, "mrno"));
        row.addProperty("relativE_NAME", c.arabic() ? AuthApi.patientNameArabic(p) : AuthApi.patientName(p));
        row.addProperty("relatioN_NAME", relationName);
        row.addProperty("relatioN_TYPE", relationType);
        String age = AuthApi.age(Store.text(p, "dob"));
        row.addProperty("age", age == null ? 0 : Integer.parseInt(age));
        row.addProperty("gender", Store.text(p, "gender"));
        row.addProperty("mobile", Store.text(p, "mobileNumber"));
        row.addProperty("nationaL_ID", Store.text(p, "nationalId"));
        row.addProperty("refresH_TOKEN", Store.text(AuthApi.ensureUser(c.store(), p), "refreshToken"));
        return row;
    }

    /**
     * JSON {MRNO}: data {status, statusMsg, mobPatientRelationList}: first the patient itself
     * ("Self", type 0), then the patients it linked.
     */
    static Reply relationList(Call c) {
        Store store = c.store();
        JsonObject p = AuthApi.patientByLogin(store, c.param("MRNO", "Mrno"));
        if (p == null) {
            return HomeApi.noPatient(c);
        }
        String mrno = Store.text(p, "mrno");
        JsonArray list = new JsonArray();
        list.add(relationRow(c, mrno, p, "Self", 0));
        for (JsonElement e : store.table("patientLinks")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject relative = store.find("patients", "mrno", Store.text(l, "relationMrno"));
            if (mrno.equals(Store.text(l, "mrno")) && relative != null) {
                String name = relationName(store, Store.text(l, "relationType"), c.arabic());
                list.add(relationRow(c, mrno, relative, name == null ? "" : name, l.get("relationType").getAsInt()));
            }
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobPatientRelationList", list);
        return Reply.ok("Success", data);
    }

    /**
     * JSON {ID, Type (MRNO, SAUDI or IQAMA), LoggedMRNO}: data {status, statusMsg,
     * mobPatientLinkList: [{mrno, name, age, gender, mobile}]}: the patients with that MRN or ID,
     * not the signed-in one nor those already linked.
     */
    static Reply linkList(Call c) {
        Store store = c.store();
        String id = c.param("ID");
        String logged = c.paramOr("", "LoggedMRNO");
        String field = "MRNO".equalsIgnoreCase(c.param("Type")) ? "mrno" : "nationalId";
        Set<String> linked = family(store, logged);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("patients")) {
            JsonObject p = e.getAsJsonObject();
            if (id != null && id.trim().equals(Store.text(p, field)) && !linked.contains(Store.text(p, "mrno"))) {
                JsonObject row = new JsonObject();
                row.addProperty("mrno", Store.text(p, "mrno"));
                row.addProperty("name", c.arabic() ? AuthApi.patientNameArabic(p) : AuthApi.patientName(p));
                String age = AuthApi.age(Store.text(p, "dob"));
                row.addProperty("age", age == null ? 0 : Integer.parseInt(age));
                row.addProperty("gender", Store.text(p, "gender"));
                row.addProperty("mobile", Store.text(p, "mobileNumber"));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return Reply.fail(c.msg("No patient found to link", "لم يتم العثور على مريض للربط"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobPatientLinkList", list);
        return Reply.ok("Success", data);
    }

    /** JSON {MRNO, RELATION_MRNO, RELATION_TYPE, ...}: links the patient (under 18) to the signed-in one. */
    static Reply insertLink(Call c) {
        Store store = c.store();
        JsonObject p = AuthApi.patientByLogin(store, c.param("MRNO"));
        JsonObject relative = store.find("patients", "mrno", c.param("RELATION_MRNO"));
        String type = c.param("RELATION_TYPE");
        if (p == null || relative == null || p == relative) {
            return Reply.fail(c.msg("Patient not found", "لم يتم العثور على المريض"));
        }
        if (type == null || relationName(store, type, false) == null) {
            return Reply.fail(c.msg("Please select the relationship", "يرجى اختيار صلة القرابة"));
        }
        String age = AuthApi.age(Store.text(relative, "dob"));
        if (age != null && Integer.parseInt(age) >= 18) {
            return Reply.fail(c.msg("Only patients under 18 can be linked", "يمكن ربط المرضى دون 18 سنة فقط"));
        }
        if (family(store, Store.text(p, "mrno")).contains(Store.text(relative, "mrno"))) {
            return Reply.fail(c.msg("This patient is already linked", "هذا المريض مرتبط بالفعل"));
        }
        JsonObject link = new JsonObject();
        link.addProperty("mrno", Store.text(p, "mrno"));
        link.addProperty("relationMrno", Store.text(relative, "mrno"));
        link.addProperty("relationType", Integer.parseInt(type));
        store.table("patientLinks").add(link);
        return Reply.ok("Success", Reply.result(true, c.msg("The patient has been linked", "تم ربط المريض")));
    }

    /**
     * JSON {MRNO, RELATION_MRNO}: ends the signed-in patient's session before the app signs in as
     * the relation (MOB_AuthenticateUser with its refresh token); the two must be of one family.
     */
    static Reply logOutSwitch(Call c) {
        String mrno = c.param("MRNO");
        String relation = c.param("RELATION_MRNO");
        if (mrno == null || relation == null || !mrno.equals(Store.text(c.user(), "mrno"))
                || !family(c.store(), mrno).contains(relation)) {
            return Reply.fail(c.msg("This patient is not linked to your account", "هذا المريض غير مرتبط بحسابك"));
        }
        c.store().map("sessions").remove(c.token());
        return Reply.ok("Success", Reply.result(true, c.msg("Switched successfully", "تم التبديل بنجاح")));
    }
}
