// Stand-in backend for the app: insurance providers, a patient's insurance cards and their photos, and insurance approvals.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Tables (seed/insurance.json): insuranceProviders {incoMastId, name, arabicName, logoUrl};
 * insuranceCards keyed by mrno {insuranceId, incoMastId, insuranceName, companyName, policyNo,
 * membershipNo, policyHolderName, nationalId, planDetails, validFrom, expireOn (a seed row's
 * expiresInDays: that many days after today, at start), locationCode, verified}: verified cards are the hospital's, the others were added by the patient and are in
 * review; insuranceImages {imageId, insuranceId, mrno, locationCode, insuranceImageName,
 * uploadId} with the photo's bytes in the "uploads" table; insuranceApprovals {approvalId, mrno,
 * serviceName, companyName, currentStatus, insuranceStatus (3 sent, 5 approved, 6 rejected),
 * isBilled, orderOn, approvalSentOn, acceptedOn, rejectedOn, lastUpdatedOn}. Dates are
 * dd-MM-yyyy HH:mm:ss.
 */
public final class InsuranceApi {
    static final String IMAGE_PATH = "/api/Insurance/InsuranceImage";
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private InsuranceApi() {
    }

    public static void register(StubServer s) {
        for (JsonElement e : s.store().table("insuranceCards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.has("expiresInDays") && !card.has("expireOn")) {
                card.addProperty("expireOn", LocalDate.now().plusDays(card.get("expiresInDays").getAsLong()).atTime(23, 59).format(DATE_TIME));
            }
        }
        s.on("/api/Insurance/Mob_GetInsuranceProviders", InsuranceApi::providers);
        s.on("/api/Insurance/Mob_GetPatientInsurance", InsuranceApi::patientInsurance);
        s.on("/api/Insurance/Mob_GetPatientInsuranceList", InsuranceApi::patientInsuranceList);
        s.on("/api/Insurance/Mob_GetPatientInsuranceApprovals", InsuranceApi::approvals);
        s.on("/api/Insurance/Mob_GetPatientInsuranceApprovals_V2", InsuranceApi::approvalsByStatus);
        s.on("/api/Insurance/Mob_InsuranceFilter", InsuranceApi::filter);
        s.on("/api/Insurance/Mob_SaveInsuranceImage", InsuranceApi::saveImage);
        s.on("/api/Insurance/Mob_DeleteInsuranceImage", InsuranceApi::deleteImage);
        s.onPublic(IMAGE_PATH, InsuranceApi::image);
    }

    /** The patient the call is about: its MRNO parameter, else the signed-in user's. */
    private static String mrno(Call c) {
        String mrno = c.param("MRNO", "MRNo");
        return mrno != null ? mrno : Store.text(c.user(), "mrno");
    }

    /** Form {MRNO, UniqueKey}: data {status, ..., insuranceProviders: [{incoMastId, name, arabicName}]}. */
    static Reply providers(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("insuranceProviders")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("incoMastId", p.get("incoMastId"));
            row.add("name", p.get("name"));
            row.add("arabicName", p.get("arabicName"));
            list.add(row);
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("insuranceProviders", list);
        return Reply.ok("Success", data);
    }

    /**
     * JSON {MRNo}: data {status, ..., mobInsuranceDetailsModel: the verified cards,
     * insuranceImageList: [{insuranceId, insuranceImageList: [image rows]}] for the cards in review};
     * fails when the patient has no card.
     */
    static Reply patientInsurance(Call c) {
        Store store = c.store();
        String mrno = mrno(c);
        if (cards(store, mrno).isEmpty()) {
            return Reply.fail(c.msg("No insurance found", "لا يوجد تأمين"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobInsuranceDetailsModel", detailsList(store, mrno));
        data.add("insuranceImageList", imageCards(store, mrno));
        return Reply.ok("Success", data);
    }

    /** The patient's rows of the insuranceCards table. */
    public static List<JsonObject> cards(Store store, String mrno) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : store.table("insuranceCards")) {
            if (mrno != null && mrno.equals(Store.text(e.getAsJsonObject(), "mrno"))) {
                cards.add(e.getAsJsonObject());
            }
        }
        return cards;
    }

    /** The patient's verified cards as InsuranceDetailsList rows (also the home's insuranceDetailsList). */
    public static JsonArray detailsList(Store store, String mrno) {
        JsonArray list = new JsonArray();
        for (JsonObject card : cards(store, mrno)) {
            if (!card.has("verified") || !card.get("verified").getAsBoolean()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("insuranceId", card.get("insuranceId"));
            for (String f : new String[]{"insuranceName", "companyName", "policyNo", "membershipNo", "policyHolderName",
                    "planDetails", "validFrom", "expireOn"}) {
                row.addProperty(f, text(card, f));
            }
            row.addProperty("expireOnUTC", text(card, "expireOn"));
            row.addProperty("companyLogo", logo(store, card));
            list.add(row);
        }
        return list;
    }

    /**
     * The patient's cards in review as InsuranceList rows (also the home's insuranceImageList):
     * one image row per photo, or one row without a photo when the card has none.
     */
    public static JsonArray imageCards(Store store, String mrno) {
        JsonArray list = new JsonArray();
        for (JsonObject card : cards(store, mrno)) {
            if (card.has("verified") && card.get("verified").getAsBoolean()) {
                continue;
            }
            JsonArray images = new JsonArray();
            for (JsonElement e : store.table("insuranceImages")) {
                JsonObject image = e.getAsJsonObject();
                if (text(card, "insuranceId").equals(text(image, "insuranceId"))) {
                    images.add(imageRow(store, card, image));
                }
            }
            if (images.isEmpty()) {
                images.add(imageRow(store, card, null));
            }
            JsonObject row = new JsonObject();
            row.add("insuranceId", card.get("insuranceId"));
            row.add("insuranceImageList", images);
            list.add(row);
        }
        return list;
    }

    private static JsonObject imageRow(Store store, JsonObject card, JsonObject image) {
        JsonObject row = new JsonObject();
        row.addProperty("imageId", image == null ? "" : text(image, "imageId"));
        row.addProperty("insuranceId", text(card, "insuranceId"));
        row.addProperty("mrno", text(card, "mrno"));
        row.addProperty("locationCode", text(card, "locationCode"));
        row.addProperty("insuranceImageName", image == null ? "" : text(image, "insuranceImageName"));
        row.addProperty("insuranceImageUrl", image == null ? "" : imageUrl(image));
        row.addProperty("insuranceLogoImageUrl", logo(store, card));
        row.addProperty("insuranceProvider", text(card, "insuranceName"));
        row.addProperty("policyNo", text(card, "policyNo"));
        row.addProperty("policyHolderName", text(card, "policyHolderName"));
        row.addProperty("membershipNo", text(card, "membershipNo"));
        return row;
    }

    /** Where the stored photo is served, relative to the base URL. */
    static String imageUrl(JsonObject image) {
        return IMAGE_PATH.substring(1) + "?ImageId=" + text(image, "imageId");
    }

    private static String logo(Store store, JsonObject card) {
        return text(store.find("insuranceProviders", "incoMastId", text(card, "incoMastId")), "logoUrl");
    }

    /**
     * JSON {MRNO, ApptAllocationDate yyyy-MM-dd, LocationCode}: data {status, ...,
     * patientInsuranceList: [{insuranceId, insuranceName}]}, the verified cards still valid on that
     * date.
     */
    static Reply patientInsuranceList(Call c) {
        LocalDate on = LocalDate.now();
        String date = c.param("ApptAllocationDate");
        if (date != null) {
            on = LocalDate.parse(date.substring(0, Math.min(10, date.length())));
        }
        JsonArray list = new JsonArray();
        for (JsonObject card : cards(c.store(), mrno(c))) {
            LocalDateTime expiry = dateTime(text(card, "expireOn"));
            if (card.has("verified") && card.get("verified").getAsBoolean() && expiry != null
                    && !expiry.toLocalDate().isBefore(on)) {
                JsonObject row = new JsonObject();
                row.add("insuranceId", card.get("insuranceId"));
                row.addProperty("insuranceName", text(card, "insuranceName"));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return Reply.fail(c.msg("No valid insurance found for this appointment", "لا يوجد تأمين ساري لهذا الموعد"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("patientInsuranceList", list);
        return Reply.ok("Success", data);
    }

    /** JSON {MRNO, CurrentPage, ServiceName, Month, Year} (empty or 0: any): a page of approvals, newest first. */
    static Reply approvals(Call c) {
        String service = c.param("ServiceName");
        int month = Integer.parseInt(c.paramOr("0", "Month"));
        int year = Integer.parseInt(c.paramOr("0", "Year"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : approvalRows(c.store(), mrno(c))) {
            LocalDateTime ordered = dateTime(text(a, "orderOn"));
            if ((service == null || service.equalsIgnoreCase(text(a, "serviceName")))
                    && (month == 0 || (ordered != null && ordered.getMonthValue() == month))
                    && (year == 0 || (ordered != null && ordered.getYear() == year))) {
                rows.add(a);
            }
        }
        return approvalPage(c, rows);
    }

    /** JSON {MRNO, CurrentPage, InsuranceStatus}: -1 all, else the approvals with that status code. */
    static Reply approvalsByStatus(Call c) {
        String status = c.paramOr("-1", "InsuranceStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : approvalRows(c.store(), mrno(c))) {
            if (status.equals("-1") || status.equals(text(a, "insuranceStatus"))) {
                rows.add(a);
            }
        }
        return approvalPage(c, rows);
    }

    /** The patient's approvals, newest order first (also the home's insuranceApprovalList rows). */
    public static List<JsonObject> approvalRows(Store store, String mrno) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("insuranceApprovals")) {
            if (mrno != null && mrno.equals(Store.text(e.getAsJsonObject(), "mrno"))) {
                rows.add(approvalRow(e.getAsJsonObject()));
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> dateTime(text(a, "orderOn")),
                Comparator.nullsLast(Comparator.naturalOrder())).reversed());
        return rows;
    }

    private static JsonObject approvalRow(JsonObject a) {
        JsonObject row = a.deepCopy();
        for (String f : new String[]{"orderOn", "approvalSentOn", "acceptedOn", "rejectedOn", "lastUpdatedOn"}) {
            String v = Store.text(a, f);
            row.addProperty(f, v);
            row.addProperty(f + "UTC", v);
        }
        String processed = Store.text(a, "acceptedOn") != null ? Store.text(a, "acceptedOn") : Store.text(a, "rejectedOn");
        row.addProperty("processedOn", processed);
        row.addProperty("processedOnUTC", processed);
        if (!row.has("isBilled")) {
            row.addProperty("isBilled", false);
        }
        return row;
    }

    private static Reply approvalPage(Call c, List<JsonObject> rows) {
        if (rows.isEmpty()) {
            return Reply.fail(c.msg("No approvals found", "لا توجد موافقات"));
        }
        int page = Integer.parseInt(c.paramOr("0", "CurrentPage"));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("totalRecords", rows.size());
        data.add("insuranceApprovals", list);
        return Reply.ok("Success", data);
    }

    /** JSON {MRNo}: data {status, ..., year: [{year, month: [{monthName, monthNumber}]}], serviceName: [...]}. */
    static Reply filter(Call c) {
        Map<Integer, TreeSet<Integer>> months = new TreeMap<>(Comparator.reverseOrder());
        TreeSet<String> services = new TreeSet<>();
        for (JsonObject a : approvalRows(c.store(), mrno(c))) {
            services.add(text(a, "serviceName"));
            LocalDateTime ordered = dateTime(text(a, "orderOn"));
            if (ordered != null) {
                months.computeIfAbsent(ordered.getYear(), y -> new TreeSet<>()).add(ordered.getMonthValue());
            }
        }
        JsonArray years = new JsonArray();
        months.forEach((year, set) -> {
            JsonArray monthList = new JsonArray();
            for (int m : set) {
                JsonObject month = new JsonObject();
                month.addProperty("monthName", java.time.Month.of(m).getDisplayName(TextStyle.FULL,
                        c.arabic() ? Locale.forLanguageTag("ar") : Locale.ENGLISH));
                month.addProperty("monthNumber", m);
                monthList.add(month);
            }
            JsonObject row = new JsonObject();
            row.addProperty("year", String.valueOf(year));
            row.add("month", monthList);
            years.add(row);
        });
        JsonArray serviceNames = new JsonArray();
        services.forEach(serviceNames::add);
        JsonObject data = Reply.result(true, "Success");
        data.add("year", years);
        data.add("serviceName", serviceNames);
        return Reply.ok("Success", data);
    }

    /**
     * Multipart: formData {IncoMastId, NationalId, PolicyNo, MembershipNo, LocationCode,
     * ExpiryDate dd/MM/yyyy, InsuranceId, ImageId, MRNO, UserId, UniqueKey} and an optional file
     * part InsuranceImage. Without InsuranceId it adds a card in review (a provider or a photo is
     * needed); with one it adds the photo to that card, replacing image ImageId when given.
     * Data {status, statusMsg, result, insuranceId, imageId}.
     */
    static Reply saveImage(Call c) {
        Store store = c.store();
        String mrno = mrno(c);
        Multipart.Part photo = c.files().isEmpty() ? null : c.files().get(0);
        String insuranceId = c.param("InsuranceId");
        JsonObject card;
        if (insuranceId == null) {
            String providerId = c.param("IncoMastId");
            JsonObject provider = providerId == null || providerId.equals("0") ? null
                    : store.find("insuranceProviders", "incoMastId", providerId);
            if (provider == null && providerId != null && !providerId.equals("0")) {
                return Reply.fail(c.msg("Unknown insurance provider", "شركة التأمين غير معروفة"));
            }
            if (provider == null && photo == null) {
                return Reply.fail(c.msg("Please select the insurance provider.", "يرجى اختيار شركة التأمين."));
            }
            card = newCard(c, store, mrno, provider);
        } else {
            card = store.find("insuranceCards", "insuranceId", insuranceId);
            if (card == null || !text(card, "mrno").equals(mrno)) {
                return Reply.fail(c.msg("Insurance not found", "التأمين غير موجود"));
            }
            if (photo == null) {
                return Reply.fail(c.msg("Please add a photo of the insurance card", "يرجى إضافة صورة لبطاقة التأمين"));
            }
        }
        JsonObject image = null;
        if (photo != null) {
            String imageId = c.param("ImageId");
            if (imageId != null) {
                image = store.find("insuranceImages", "imageId", imageId);
                if (image == null || !text(image, "insuranceId").equals(text(card, "insuranceId"))) {
                    return Reply.fail(c.msg("Image not found", "الصورة غير موجودة"));
                }
                removeUpload(store, text(image, "uploadId"));
            } else {
                image = new JsonObject();
                image.addProperty("imageId", String.valueOf(store.nextNumber("insuranceImages", "imageId", 1)));
                image.addProperty("insuranceId", text(card, "insuranceId"));
                image.addProperty("mrno", mrno);
                image.addProperty("locationCode", text(card, "locationCode"));
                store.table("insuranceImages").add(image);
            }
            image.addProperty("insuranceImageName", photo.filename);
            image.add("uploadId", store.addUpload(mrno, photo).get("uploadId"));
        }
        JsonObject data = Reply.result(true, c.msg("Insurance saved successfully", "تم حفظ التأمين بنجاح"));
        data.add("insuranceId", card.get("insuranceId"));
        data.addProperty("imageId", image == null ? "" : text(image, "imageId"));
        return Reply.ok("Success", data);
    }

    private static JsonObject newCard(Call c, Store store, String mrno, JsonObject provider) {
        JsonObject patient = store.find("patients", "mrno", mrno);
        JsonObject card = new JsonObject();
        card.addProperty("insuranceId", store.nextNumber("insuranceCards", "insuranceId", 501));
        card.addProperty("mrno", mrno);
        card.addProperty("incoMastId", provider == null ? 0 : provider.get("incoMastId").getAsInt());
        String name = provider == null ? "" : text(provider, c.arabic() ? "arabicName" : "name");
        card.addProperty("insuranceName", name);
        card.addProperty("companyName", name);
        card.addProperty("policyNo", c.paramOr("", "PolicyNo"));
        card.addProperty("membershipNo", c.paramOr("", "MembershipNo"));
        card.addProperty("policyHolderName", patient == null ? "" : String.join(" ",
                text(patient, "firstName"), text(patient, "middleName"), text(patient, "lastName")).replaceAll("\\s+", " ").trim());
        card.addProperty("nationalId", c.paramOr("", "NationalId"));
        card.addProperty("planDetails", "");
        card.addProperty("validFrom", LocalDateTime.now().withNano(0).format(DATE_TIME));
        card.addProperty("expireOn", expiry(c.param("ExpiryDate")));
        card.addProperty("locationCode", c.paramOr("", "LocationCode"));
        card.addProperty("verified", false);
        store.table("insuranceCards").add(card);
        return card;
    }

    /** dd/MM/yyyy (the calendar) to dd-MM-yyyy 23:59:00; empty when none, as sent when not a date. */
    private static String expiry(String date) {
        if (date == null) {
            return "";
        }
        try {
            return LocalDate.parse(date, DateTimeFormatter.ofPattern("dd/MM/yyyy")).atTime(23, 59).format(DATE_TIME);
        } catch (java.time.format.DateTimeParseException e) {
            return date;
        }
    }

    /** JSON {ImageId}: removes the photo. */
    static Reply deleteImage(Call c) {
        Store store = c.store();
        JsonObject image = store.find("insuranceImages", "imageId", c.param("ImageId"));
        if (image == null) {
            return Reply.fail(c.msg("Image not found", "الصورة غير موجودة"));
        }
        store.table("insuranceImages").remove(image);
        removeUpload(store, text(image, "uploadId"));
        return Reply.ok("Success", Reply.result(true, c.msg("Image deleted successfully", "تم حذف الصورة بنجاح")));
    }

    /** GET ?ImageId=: the stored photo's bytes. */
    static Reply image(Call c) {
        JsonObject image = c.store().find("insuranceImages", "imageId", c.param("ImageId"));
        JsonObject upload = image == null ? null : c.store().find("uploads", "uploadId", text(image, "uploadId"));
        if (upload == null) {
            return Reply.text(404, "text/plain", "No such image");
        }
        String type = Store.text(upload, "contentType");
        return new Reply(200, type == null ? "application/octet-stream" : type,
                Base64.getDecoder().decode(Store.text(upload, "data")));
    }

    private static void removeUpload(Store store, String uploadId) {
        JsonObject upload = store.find("uploads", "uploadId", uploadId);
        if (upload != null) {
            store.table("uploads").remove(upload);
        }
    }

    private static LocalDateTime dateTime(String text) {
        try {
            return text == null || text.isEmpty() ? null : LocalDateTime.parse(text, DATE_TIME);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /** A field as text, "" when absent. */
    private static String text(JsonObject o, String field) {
        String v = Store.text(o, field);
        return v == null ? "" : v;
    }
}
