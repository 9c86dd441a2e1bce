// Stand-in backend for the app: base-URL lookup, sign-in, tokens, OTP, passwords and sign-out.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;

/**
 * Patients sign in with their MRN or national ID; doctors (users with userType "2") with their
 * user name. Each user row keeps its password, uniqueKey and refreshToken; an access token is
 * made at each sign-in and kept in the store's "sessions" map (token -> userid).
 */
public final class AuthApi {

    private AuthApi() {
    }

    public static void register(StubServer s) {
        s.onPublic("/api/BaseURL/Mob_GetBaseURL", AuthApi::baseUrl);
        s.onPublic("/api/MOB_AuthenticateUser", AuthApi::authenticate);
        s.onPublic("/api/Mob_ForgotPassword", AuthApi::forgotPassword);
        s.onPublic("/api/Mob_SendOTP", AuthApi::sendOtp);
        s.onPublic("/api/Mob_VerifyOTP", AuthApi::verifyOtp);
        s.onPublic("/api/MOB_AuthenticateUserExists", AuthApi::userExists);
        s.onPublic("/api/Mob_CreatePortalUser", AuthApi::createPortalUser);
        s.onPublic("/api/Mob_GetMRNoListofNationalId", AuthApi::mrnListOfNationalId);
        s.on("/api/MOB_RefreshToken", AuthApi::refreshToken);
        s.on("/api/Mob_Logout", AuthApi::logout);
    }

    /** GET ?AppVersion=&Device= : data {apiUrl}, or data null below the seed's minAppVersion. */
    static Reply baseUrl(Call c) {
        String version = c.paramOr("0", "AppVersion");
        String min = c.store().get("minAppVersion");
        if (min != null && compareVersions(version, min) < 0) {
            return Reply.json(Reply.envelope(false, c.msg("A new version of the app is available. Please update to continue.",
                    "يتوفر إصدار جديد من التطبيق. يرجى التحديث للمتابعة."), null));
        }
        JsonObject data = new JsonObject();
        data.addProperty("apiUrl", c.server().url());
        return Reply.ok("Success", data);
    }

    /**
     * Plain form fields: userName, password (encrypted as StaticData.encryptStringData does),
     * UserType ("1" patient, "2" doctor), IsNewUser ("1": a patient without a password sets it
     * with this call), IsLoginWithNationalId ("1": the password is the patient's refresh token),
     * tokenId, DeviceName. Answers the LoginUserModel fields at the top level.
     */
    static Reply authenticate(Call c) {
        Store store = c.store();
        String userName = c.param("userName", "UserName", "username");
        String password = plainPassword(c.param("password", "Password"));
        if (userName == null || password == null) {
            return loginFailed(c, c.msg("Please enter your user name and password", "يرجى إدخال اسم المستخدم وكلمة المرور"));
        }
        String invalid = c.msg("Invalid user name or password", "اسم المستخدم أو كلمة المرور غير صحيحة");
        JsonObject user;
        JsonObject patient = null;
        if ("2".equals(c.paramOr("1", "UserType"))) {
            user = null;
            for (JsonElement e : store.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if ("2".equals(Store.text(u, "userType")) && userName.equalsIgnoreCase(Store.text(u, "userName"))) {
                    user = u;
                }
            }
            if (user == null || !password.equals(Store.text(user, "password"))) {
                return loginFailed(c, invalid);
            }
        } else {
            patient = patientByLogin(store, userName);
            JsonObject guest = store.find("guests", "profileId", userName);
            if (patient == null && guest != null && "1".equals(c.param("IsNewUser"))) {
                patient = SignUpApi.registerGuest(store, guest);
            }
            if (patient == null) {
                return loginFailed(c, c.msg("This MRN or ID is not registered", "رقم الملف أو الهوية غير مسجل"));
            }
            user = ensureUser(store, patient);
            if ("1".equals(c.param("IsLoginWithNationalId"))) {
                if (!password.equals(Store.text(user, "refreshToken"))) {
                    return loginFailed(c, invalid);
                }
            } else if (Store.text(user, "password") == null) {
                if (!"1".equals(c.param("IsNewUser"))) {
                    return loginFailed(c, c.msg("You have not created a password yet. Please sign up first.",
                            "لم تقم بإنشاء كلمة مرور بعد. يرجى التسجيل أولاً."));
                }
                user.addProperty("password", password);
            } else if (!password.equals(Store.text(user, "password"))) {
                return loginFailed(c, invalid);
            }
        }
        ensureKeys(user);
        String fcm = c.param("tokenId", "TokenId");
        if (fcm != null) {
            user.addProperty("fcmToken", fcm);
        }
        String token = Store.randomToken();
        store.map("sessions").addProperty(token, Store.text(user, "userid"));

        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.addProperty("message", c.msg("Signed in successfully", "تم تسجيل الدخول بنجاح"));
        out.addProperty("isvalid", true);
        out.addProperty("access_token", token);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", 86400);
        out.addProperty("refresh_token", Store.text(user, "refreshToken"));
        out.addProperty("userType", Store.text(user, "userType"));
        out.addProperty("userid", Store.text(user, "userid"));
        out.addProperty("uniqueKey", Store.text(user, "uniqueKey"));
        if (patient != null) {
            addPatientFields(store, out, patient);
        } else {
            addDoctorFields(store, out, user);
        }
        return Reply.json(out);
    }

    private static Reply loginFailed(Call c, String message) {
        JsonObject out = Reply.envelope(false, message, Reply.result(false, message));
        out.addProperty("isvalid", false);
        out.addProperty("error_description", message);
        return Reply.json(out);
    }

    private static void addPatientFields(Store store, JsonObject out, JsonObject p) {
        out.addProperty("mrno", Store.text(p, "mrno"));
        out.addProperty("firstName", Store.text(p, "firstName"));
        out.addProperty("middleName", Store.text(p, "middleName"));
        out.addProperty("lastName", Store.text(p, "lastName"));
        out.addProperty("displayName", patientName(p));
        out.addProperty("arabicName", patientNameArabic(p));
        out.addProperty("displayNameArabic", patientNameArabic(p));
        out.addProperty("age", age(Store.text(p, "dob")));
        out.addProperty("gender", Store.text(p, "gender"));
        out.addProperty("dob", Store.text(p, "dob"));
        out.addProperty("mobileNumber", Store.text(p, "mobileNumber"));
        out.addProperty("email", Store.text(p, "email"));
        out.addProperty("nationalId", Store.text(p, "nationalId"));
        out.addProperty("isContractPatient", "true".equals(Store.text(p, "isContractPatient")));
        addLocation(store, out, Store.text(p, "locationId"));
    }

    private static void addDoctorFields(Store store, JsonObject out, JsonObject user) {
        JsonObject d = store.find("doctors", "doctorId", Store.text(user, "doctorId"));
        out.addProperty("mrno", "");
        out.add("doctorId", user.get("doctorId"));
        if (d != null) {
            out.addProperty("firstName", Store.text(d, "firstName"));
            out.addProperty("lastName", Store.text(d, "lastName"));
            out.addProperty("displayName", Store.text(d, "doctorName"));
            out.addProperty("arabicName", Store.text(d, "doctorNameArabic"));
            out.addProperty("displayNameArabic", Store.text(d, "doctorNameArabic"));
            out.addProperty("gender", Store.text(d, "gender"));
            out.add("departmentId", d.get("departmentId"));
            addLocation(store, out, Store.text(d, "locationId"));
        }
        out.addProperty("isContractPatient", false);
    }

    private static void addLocation(Store store, JsonObject out, String locationId) {
        JsonObject l = locationId == null ? defaultLocation(store) : store.find("locations", "locationId", locationId);
        if (l != null) {
            out.add("locationId", l.get("locationId"));
            out.addProperty("locationCode", Store.text(l, "locationCode"));
            out.addProperty("locationName", Store.text(l, "locationName"));
        }
    }

    /** JSON {DeviceName, TokenId, UserType, MRNO}: keeps the device's push token on the user. */
    static Reply refreshToken(Call c) {
        String fcm = c.param("TokenId", "tokenId");
        if (fcm != null) {
            c.user().addProperty("fcmToken", fcm);
        }
        String device = c.param("DeviceName");
        if (device != null) {
            c.user().addProperty("deviceName", device);
        }
        return Reply.ok("Success", Reply.result(true, c.msg("Token updated", "تم تحديث الرمز")));
    }

    /** JSON {UserType, MRNO}: ends the session of the token sent. */
    static Reply logout(Call c) {
        c.store().map("sessions").remove(c.token());
        return Reply.ok("Success", Reply.result(true, c.msg("Signed out successfully", "تم تسجيل الخروج بنجاح")));
    }

    /** Form {Mrno, password (as typed), tokenId, DeviceName, UserType}: sets a new password. */
    static Reply forgotPassword(Call c) {
        JsonObject patient = patientByLogin(c.store(), c.param("Mrno", "MRNO", "userName"));
        String password = c.param("password", "Password");
        if (patient == null) {
            return Reply.fail(c.msg("This MRN is not registered", "رقم الملف غير مسجل"));
        }
        if (password == null) {
            return Reply.fail(c.msg("Please enter a password", "يرجى إدخال كلمة المرور"));
        }
        ensureUser(c.store(), patient).addProperty("password", password);
        return Reply.ok("Success", Reply.result(true, c.msg("Your password has been changed successfully",
                "تم تغيير كلمة المرور بنجاح")));
    }

    /**
     * {MobileNumber and/or MRNO}: makes a 4-digit code for the mobile number (the MRN's own
     * number when only the MRN is sent) and the MRN; the store keeps it under "otps" and as
     * lastOtp, and the SMS text as lastOtpMessage.
     */
    static Reply sendOtp(Call c) {
        Store store = c.store();
        String mobile = c.param("MobileNumber", "MobileNo", "mobilenumber", "Mobile");
        String mrn = c.param("MRNO", "Mrno", "mrnno", "MRN", "ProfileId");
        if (mobile == null && mrn != null) {
            JsonObject patient = patientByLogin(store, mrn);
            mobile = patient == null ? null : Store.text(patient, "mobileNumber");
        }
        if (mobile == null) {
            return Reply.fail(c.msg("Mobile number is required", "رقم الجوال مطلوب"));
        }
        String code = Store.randomDigits(4);
        store.map("otps").addProperty(mobile, code);
        if (mrn != null) {
            store.map("otps").addProperty(mrn, code);
        }
        store.set("lastOtp", code);
        store.set("lastOtpMobile", mobile);
        store.set("lastOtpMessage", "Your verification code is: " + code);
        JsonObject data = Reply.result(true, c.msg("A verification code has been sent to your mobile number",
                "تم إرسال رمز التحقق إلى رقم جوالك"));
        data.addProperty("mobileNumber", mobile);
        return Reply.ok("Success", data);
    }

    /** {MobileNumber and/or MRNO, OTP}: checks the last code made for them; a code works once. */
    static Reply verifyOtp(Call c) {
        JsonObject otps = c.store().map("otps");
        String mobile = c.param("MobileNumber", "MobileNo", "mobilenumber", "Mobile");
        String mrn = c.param("MRNO", "Mrno", "mrnno", "MRN", "ProfileId");
        String code = c.param("OTP", "Otp", "OTPCode", "Code", "VerificationCode");
        String key = mobile != null && otps.has(mobile) ? mobile : mrn;
        String expected = key == null ? null : Store.text(otps, key);
        if (code == null || expected == null || !expected.equals(code.trim())) {
            return Reply.fail(c.msg("Invalid verification code", "رمز التحقق غير صحيح"));
        }
        if (mobile != null) {
            otps.remove(mobile);
        }
        if (mrn != null) {
            otps.remove(mrn);
        }
        JsonObject data = Reply.result(true, c.msg("Verified successfully", "تم التحقق بنجاح"));
        JsonObject guest = c.store().find("guests", "profileId", mrn);
        if (guest == null) {
            guest = c.store().find("patients", "mrno", mrn);
        }
        if (guest != null) {
            addGuestSession(c, data, guest);
        }
        return Reply.ok("Success", data);
    }

    /**
     * A guest (GuestLoginActivity: a guest's profileId or a patient's MRN) signs in with the code:
     * the verify answer carries a session in the sign-in answer's fields, kept in the store's
     * "guestSessions" map (token -> profileId or MRN).
     */
    private static void addGuestSession(Call c, JsonObject data, JsonObject guest) {
        String token = Store.randomToken();
        String profileId = guest.has("profileId") ? Store.text(guest, "profileId") : Store.text(guest, "mrno");
        c.store().map("guestSessions").addProperty(token, profileId);
        data.addProperty("isvalid", true);
        data.addProperty("access_token", token);
        data.addProperty("token_type", "bearer");
        data.addProperty("expires_in", 86400);
        data.addProperty("userType", "1");
        data.addProperty("mrno", profileId);
        data.addProperty("firstName", Store.text(guest, "firstName"));
        data.addProperty("lastName", Store.text(guest, "lastName"));
        data.addProperty("displayName", patientName(guest));
        data.addProperty("displayNameArabic", patientNameArabic(guest));
        data.addProperty("gender", Store.text(guest, "gender"));
        data.addProperty("dob", Store.text(guest, "dob"));
        data.addProperty("mobileNumber", Store.text(guest, "mobileNumber"));
        data.addProperty("nationalId", Store.text(guest, "nationalId"));
        data.addProperty("isContractPatient", false);
        addLocation(c.store(), data, Store.text(guest, "locationId"));
    }

    /** {MRNO (or national ID)}: data {mrnoIsExist, usernameIsExist, mobileNumber}. */
    static Reply userExists(Call c) {
        JsonObject patient = patientByLogin(c.store(), c.param("MRNO", "Mrno", "userName", "UserName", "NationalId"));
        JsonObject user = patient == null ? null : c.store().find("users", "mrno", Store.text(patient, "mrno"));
        JsonObject data = new JsonObject();
        data.addProperty("mrnoIsExist", patient != null);
        data.addProperty("usernameIsExist", user != null && Store.text(user, "password") != null);
        data.addProperty("mobileNumber", patient == null ? null : Store.text(patient, "mobileNumber"));
        String message = patient == null ? c.msg("This MRN is not registered", "رقم الملف غير مسجل") : "Success";
        return Reply.json(Reply.envelope(patient != null, message, data));
    }

    /** {MRNO, Password (encrypted or as typed)}: creates the patient's portal password. */
    static Reply createPortalUser(Call c) {
        JsonObject patient = patientByLogin(c.store(), c.param("MRNO", "Mrno", "userName", "UserName"));
        String password = plainPassword(c.param("Password", "password"));
        if (patient == null) {
            return Reply.fail(c.msg("This MRN is not registered", "رقم الملف غير مسجل"));
        }
        if (password == null) {
            return Reply.fail(c.msg("Please enter a password", "يرجى إدخال كلمة المرور"));
        }
        JsonObject user = ensureUser(c.store(), patient);
        if (Store.text(user, "password") != null) {
            return Reply.fail(c.msg("You are already registered. Please sign in.", "أنت مسجل بالفعل. يرجى تسجيل الدخول."));
        }
        user.addProperty("password", password);
        JsonObject data = Reply.result(true, c.msg("Your account has been created successfully", "تم إنشاء حسابك بنجاح"));
        data.addProperty("mrno", Store.text(patient, "mrno"));
        data.addProperty("userid", Store.text(user, "userid"));
        return Reply.ok("Success", data);
    }

    /** {NationalId}: data [{patientName, mrno, mobileNo, refreshTokenNo}] of the ID's patients. */
    static Reply mrnListOfNationalId(Call c) {
        String id = c.param("NationalId", "NationalID", "IdNumber", "userName");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("patients")) {
            JsonObject p = e.getAsJsonObject();
            if (id != null && id.equals(Store.text(p, "nationalId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("patientName", c.arabic() ? patientNameArabic(p) : patientName(p));
                row.addProperty("mrno", Store.text(p, "mrno"));
                row.addProperty("mobileNo", Store.text(p, "mobileNumber"));
                row.addProperty("refreshTokenNo", Store.text(ensureUser(c.store(), p), "refreshToken"));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return Reply.fail(c.msg("No patient is registered with this ID", "لا يوجد مريض مسجل بهذه الهوية"));
        }
        return Reply.ok("Success", list);
    }

    // ---- shared by the other areas ----

    /** The patient with this MRN, else the first with this national ID; null if none. */
    public static JsonObject patientByLogin(Store store, String mrnOrId) {
        if (mrnOrId == null) {
            return null;
        }
        JsonObject p = store.find("patients", "mrno", mrnOrId.trim());
        return p != null ? p : store.find("patients", "nationalId", mrnOrId.trim());
    }

    /**
     * The patient's portal user row, made (without a password) when missing; fills in a missing
     * uniqueKey and refreshToken.
     */
    public static JsonObject ensureUser(Store store, JsonObject patient) {
        String mrn = Store.text(patient, "mrno");
        JsonObject user = store.find("users", "mrno", mrn);
        if (user == null) {
            user = new JsonObject();
            long next = 101;
            for (JsonElement e : store.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if ("1".equals(Store.text(u, "userType"))) {
                    next = Math.max(next, Long.parseLong(Store.text(u, "userid")) + 1);
                }
            }
            user.addProperty("userid", String.valueOf(next));
            user.addProperty("userType", "1");
            user.addProperty("mrno", mrn);
            store.table("users").add(user);
        }
        ensureKeys(user);
        return user;
    }

    public static void ensureKeys(JsonObject user) {
        if (Store.text(user, "uniqueKey") == null) {
            user.addProperty("uniqueKey", Store.randomToken());
        }
        if (Store.text(user, "refreshToken") == null) {
            user.addProperty("refreshToken", Store.randomToken());
        }
    }

    public static JsonObject defaultLocation(Store store) {
        JsonArray locations = store.table("locations");
        return locations.isEmpty() ? null : locations.get(0).getAsJsonObject();
    }

    public static String patientName(JsonObject p) {
        return join(Store.text(p, "firstName"), Store.text(p, "lastName"));
    }

    public static String patientNameArabic(JsonObject p) {
        String ar = join(Store.text(p, "firstNameArabic"), Store.text(p, "lastNameArabic"));
        return ar.isEmpty() ? patientName(p) : ar;
    }

    private static String join(String a, String b) {
        return ((a == null ? "" : a) + " " + (b == null ? "" : b)).trim();
    }

    /** Whole years from a yyyy-MM-dd birth date, as text; null when there is none. */
    public static String age(String dob) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(dob.substring(0, 10)), LocalDate.now()).getYears());
        } catch (RuntimeException notADate) {
            return null;
        }
    }

    /** The app encrypts passwords with the request key; text that does not decrypt is taken as typed. */
    static String plainPassword(String sent) {
        if (sent == null) {
            return null;
        }
        try {
            return Crypto.decrypt(sent);
        } catch (IllegalArgumentException notEncrypted) {
            return sent;
        }
    }

    /** Compares dotted versions number by number: "1.0.10" is above "1.0.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
