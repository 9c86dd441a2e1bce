// Stand-in backend for the app: paying for an appointment (amounts, insurance share, wallet credit,
// contract patients), and a stand-in for the billing service's payment and receipt pages, which
// take no card and ALWAYS answer unpaid.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An appointment's fee is its dueAmount (else the doctor's fee in doctorProfiles, else 200) plus
 * 15% VAT; an insurance card (insuranceCards: insuranceId, mrno, planDetails "... NN% coverage",
 * expireOn) pays its coverage of that, the patient the rest. Wallet balance: ProfileApi.walletBalance over the patient's
 * "walletEntries" (transactionType 2 added, 1 paid; amount). What the patient paid from the wallet
 * is kept on the appointment as paidAmount; once it covers the patient's share the appointment is
 * paid (paymentStatusCode 1). Card payments go to the billing service's page, which is not here:
 * /YasasiiPayment/Payment is a plain page that never takes a payment and sends the app
 * "paymentfailed:".
 */
public final class PaymentApi {
    static final double VAT = 0.15;
    static final String PAYMENT_PAGE = "/YasasiiPayment/Payment";
    static final String RECEIPT_PAGE = "/YasasiiPayment/Receipt";

    private PaymentApi() {
    }

    public static void register(StubServer s) {
        s.on("/api/Payment/Mob_GetPatientWalletDetail", PaymentApi::paymentDetail);
        s.on("/api/Insurance/Mob_InitializeInsurancePayment", PaymentApi::insurancePayment);
        s.on("/api/Payment/Mob_WalletPayment", PaymentApi::walletPayment);
        s.on("/api/Payment/Mob_GetContractPaymentResponse", PaymentApi::contractPayment);
        s.onPublic(PAYMENT_PAGE, PaymentApi::paymentPage);
        s.onPublic(RECEIPT_PAGE, PaymentApi::receiptPage);
    }

    /** The signed-in patient's appointment of ApptAllocationId, or null. */
    private static JsonObject appointment(Call c) {
        String mrno = HomeApi.mrno(c);
        return mrno == null ? null : AppointmentApi.appointment(c, mrno, c.param("ApptAllocationId"));
    }

    private static Reply noAppointment(Call c) {
        return Reply.fail(c.msg("Appointment not found", "لم يتم العثور على الموعد"));
    }

    /** The fee before VAT. */
    static double fee(Store store, JsonObject row) {
        String due = Store.text(row, "dueAmount");
        if (due != null && Double.parseDouble(due) > 0) {
            return Double.parseDouble(due);
        }
        String fee = Store.text(store.find("doctorProfiles", "doctorId", Store.text(row, "doctorId")), "fee");
        return fee == null ? 200 : Double.parseDouble(fee);
    }

    static double paid(JsonObject row) {
        String paid = Store.text(row, "paidAmount");
        return paid == null ? 0 : Double.parseDouble(paid);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** PaymentDetailModel's fields for the patient's share (with the insurance's share as sponsor). */
    private static JsonObject detail(Call c, JsonObject row, double net, double sponsor) {
        double vat = net * VAT;
        double patient = round(net + vat - sponsor);
        double toPay = "Paid".equalsIgnoreCase(Store.text(row, "paymentStatus")) ? 0 : Math.max(0, patient - paid(row));
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("advanceWallet", money(ProfileApi.walletBalance(c.store(), Store.text(row, "mrno"))));
        data.addProperty("discount", money(0));
        data.addProperty("vat", money(vat));
        data.addProperty("sponsor", money(sponsor));
        data.addProperty("patient", money(patient));
        data.addProperty("netAmount", money(net));
        data.addProperty("amountToBePaid", money(toPay));
        data.addProperty("dueAmount", money(toPay));
        data.addProperty("isDuePayment", toPay > 0);
        data.addProperty("isCopay", patient > 0);
        return data;
    }

    /** JSON {ProviderId, MRNO, LocationCode, ApptAllocationId}: the amounts without insurance. */
    static Reply paymentDetail(Call c) {
        JsonObject row = appointment(c);
        if (row == null) {
            return noAppointment(c);
        }
        row.remove("insuranceShare");
        return Reply.ok("Success", detail(c, row, fee(c.store(), row), 0));
    }

    /**
     * JSON {MRNO, ApptAllocationId, ApptAllocationDate, LocationCode, ProviderId, InsuranceId}: the
     * amounts with the patient's insurance card paying its coverage; an unknown card or one expired
     * before the appointment is refused.
     */
    static Reply insurancePayment(Call c) {
        JsonObject row = appointment(c);
        if (row == null) {
            return noAppointment(c);
        }
        JsonObject card = null;
        for (JsonObject i : HomeApi.rows(c.store(), "insuranceCards", Store.text(row, "mrno"))) {
            if (Store.text(i, "insuranceId").equals(c.param("InsuranceId"))) {
                card = i;
            }
        }
        if (card == null) {
            return Reply.fail(c.msg("This insurance is not on your file", "هذا التأمين غير مسجل في ملفك"));
        }
        String expiry = Store.text(card, "expireOn");
        if (expiry != null && LocalDateTime.parse(expiry, HomeApi.UTC).isBefore(HomeApi.when(row))) {
            return Reply.fail(c.msg("This insurance expires before the appointment", "ينتهي هذا التأمين قبل موعد الزيارة"));
        }
        Matcher m = Pattern.compile("(\\d+)\\s*%").matcher(String.valueOf(Store.text(card, "planDetails")));
        double coverage = m.find() ? Integer.parseInt(m.group(1)) / 100.0 : 0;
        double net = fee(c.store(), row);
        double sponsor = round((net + net * VAT) * coverage);
        row.addProperty("insuranceShare", sponsor);
        row.add("insuranceId", card.get("insuranceId"));
        return Reply.ok("Success", detail(c, row, net, sponsor));
    }

    /**
     * JSON {EmpId, MRNO, ApptAllocationId, LocationCode, PaidAmount, PaidByInsurance}: takes
     * PaidAmount from the wallet (refused beyond its balance); the appointment is paid when the
     * wallet and the insurance (when PaidByInsurance) cover its amount.
     */
    static Reply walletPayment(Call c) {
        JsonObject row = appointment(c);
        if (row == null) {
            return noAppointment(c);
        }
        Store store = c.store();
        String mrno = Store.text(row, "mrno");
        double amount = Double.parseDouble(c.paramOr("0", "PaidAmount"));
        if (amount < 0 || amount > ProfileApi.walletBalance(store, mrno) + 0.001) {
            return Reply.fail(c.msg("Your wallet balance is not enough", "رصيد محفظتك غير كافٍ"));
        }
        boolean insurance = "true".equalsIgnoreCase(c.param("PaidByInsurance")) && row.has("insuranceShare");
        if (amount > 0) {
            JsonObject entry = new JsonObject();
            entry.addProperty("transactionID", store.nextNumber("walletEntries", "transactionID", 1));
            entry.addProperty("mrno", mrno);
            entry.addProperty("transactionType", 1);
            entry.addProperty("amount", money(amount));
            entry.addProperty("serviceName", "Appointment " + Store.text(row, "apptAllocationId"));
            entry.addProperty("visiteDateTimeUTC", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")));
            store.table("walletEntries").add(entry);
            row.addProperty("paidAmount", round(paid(row) + amount));
        }
        double net = fee(store, row);
        double share = round(net + net * VAT - (insurance ? row.get("insuranceShare").getAsDouble() : 0));
        if (paid(row) + 0.001 >= share) {
            row.addProperty("paymentStatus", "Paid");
            row.addProperty("paymentStatusCode", 1);
            row.addProperty("isShowPayment", false);
            row.addProperty("paidBy", insurance ? "Insurance" : "Wallet");
        }
        return Reply.ok("Success", Reply.result(true, c.msg("Payment recorded", "تم تسجيل الدفع")));
    }

    /**
     * Form {ApptAllocationId, MRNO, LocationCode, EmpId}: a contract patient's appointment is paid
     * by the contract; data {status, statusMsg, filePath (the receipt page)}.
     */
    static Reply contractPayment(Call c) {
        JsonObject row = appointment(c);
        if (row == null) {
            return noAppointment(c);
        }
        JsonObject patient = c.store().find("patients", "mrno", Store.text(row, "mrno"));
        if (!"true".equals(Store.text(patient, "isContractPatient"))) {
            return Reply.fail(c.msg("You are not covered by a contract", "أنت غير مشمول بعقد"));
        }
        row.addProperty("paymentStatus", "Paid");
        row.addProperty("paymentStatusCode", 1);
        row.addProperty("isShowPayment", false);
        row.addProperty("paidBy", "Contract");
        row.addProperty("paymentReceiptUrl", RECEIPT_PAGE + "?ApptAllocationId=" + Store.text(row, "apptAllocationId"));
        JsonObject data = Reply.result(true, c.msg("Paid by your contract", "تم الدفع من خلال العقد"));
        data.addProperty("filePath", Store.text(row, "paymentReceiptUrl"));
        return Reply.ok("Success", data);
    }

    /**
     * GET ?lang=: the stand-in payment page. The app calls initializePayment(...) on it (or
     * redirectToReceipt(...) when the wallet or insurance paid everything); it takes no card and
     * answers "paymentfailed:" - never paid.
     */
    static Reply paymentPage(Call c) {
        return Reply.text(200, "text/html", "<!DOCTYPE html>\n"
                + "<!-- STAND-IN for the billing service's payment page: it takes no card and ALWAYS answers unpaid. -->\n"
                + "<html><head><meta charset=\"utf-8\"><title>Payment (stand-in)</title></head><body>\n"
                + "<h3>Payment service stand-in</h3>\n"
                + "<p id=\"state\">Not paid: this stand-in takes no payment.</p>\n"
                + "<script>\n"
                + "function initializePayment(accessToken, refreshToken, mrno, usedWallet, amount, location, apptAllocationId,"
                + " providerId, walletAmount, insurance, insuranceId) {\n"
                + "  document.getElementById('state').textContent = 'Not paid: ' + amount + ' for appointment ' + apptAllocationId;\n"
                + "  window.location.href = 'paymentfailed:unpaid';\n"
                + "}\n"
                + "function redirectToReceipt(accessToken, refreshToken, mrno, location, apptAllocationId, walletAmount) {\n"
                + "  window.location.href = 'paymentreceipturl:/" + RECEIPT_PAGE + "?ApptAllocationId=' + apptAllocationId;\n"
                + "}\n"
                + "</script></body></html>\n");
    }

    /**
     * GET ?ApptAllocationId=: the stand-in receipt page; it has no billing records, so it shows none
     * paid. Its Done link answers "paymentfailed:", which takes the payment screen back to the app.
     */
    static Reply receiptPage(Call c) {
        return Reply.text(200, "text/html", "<!DOCTYPE html>\n"
                + "<!-- STAND-IN for the billing service's receipt page: it keeps no payments and ALWAYS shows unpaid. -->\n"
                + "<html><head><meta charset=\"utf-8\"><title>Receipt (stand-in)</title></head><body>\n"
                + "<h3>Receipt service stand-in</h3>\n"
                + "<p>Appointment " + escape(c.paramOr("", "ApptAllocationId")) + ": no card payment recorded (unpaid).</p>\n"
                + "<p><a href=\"paymentfailed:unpaid\">Done</a></p>\n"
                + "</body></html>\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Money rounded to cents. */
    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
