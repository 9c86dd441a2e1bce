/*
 * Dialog that lists the medical report types of a timeline visit and, on a tap, fetches that
 * report's file path from the server to view or download it. The adapter takes two callbacks, and
 * both request the brief report, which always opens in the PDF viewer. For the detailed report,
 * the first callback sets typeDownload to 1 and the second sets it to 0 before the request. A
 * detailed report in download mode stores its absolute URL in filePath and asks for write-storage
 * permission if it is missing. It then hands the URL to DownloadManager, either at once or after
 * onRequestPermissionsResult grants the permission.
 */
package com.synozo.dmfh.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.InvoiceReportResults;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.MedicalReportModel;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.ui.PdfViewerActivityForReport;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ShowMedicalReportsFragment extends DialogFragment {

    private MyPreferences myPreferences;
    private PatientTimelineModel mPatientTimelineModel;
    private List<MedicalReportModel> mDetailedBriefList = new ArrayList<>();
    private View timelineReports;
    /**
     * Absolute URL of the detailed report waiting to be downloaded. It is set in the response
     * handler and read by downloadPdfOrFile, including when a permission result arrives later.
     */
    String filePath = "";
    /**
     * Only the detailed-report response reads this flag; the brief report ignores it.
     */
    int typeDownload = 0; // 0- for View 1- for download
    /**
     * Request code that onRequestPermissionsResult matches to tell this permission request apart
     * from any other.
     */
    private final int writeExternalStoragePermissionCode=456;

    public ShowMedicalReportsFragment() {
    }

    /**
     * The list and the timeline model are kept in the arguments, so a dialog that the framework
     * recreates through the no-arg constructor gets them back in onCreate.
     */
    public ShowMedicalReportsFragment(MyPreferences myPreferences, List<MedicalReportModel> mDetailedBriefList, PatientTimelineModel mPatientTimelineModel){
        Bundle arguments = new Bundle();
        // Copying into an ArrayList gives a Serializable value for the bundle, whatever List type
        // the caller passed.
        arguments.putSerializable("mDetailedBriefList", new ArrayList<>(mDetailedBriefList));
        arguments.putSerializable("mPatientTimelineModel", mPatientTimelineModel);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are built from the activity here, so they exist after recreation too. They
        // supply the login check and the base URL used for every file path.
        myPreferences = new MyPreferences(getActivity());
        // Both values come back from the arguments set by the three-argument constructor,
        // including on an instance the framework recreated.
        mDetailedBriefList = (List<MedicalReportModel>) getArguments().getSerializable("mDetailedBriefList");
        mPatientTimelineModel = (PatientTimelineModel) getArguments().getSerializable("mPatientTimelineModel");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        timelineReports = inflater.inflate(R.layout.dialogue_timeline_medical_report, container, false);
        initWidget();

        return timelineReports;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Width fills the screen and height follows the content, applied on resume once the window
        // exists.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    private void initWidget() {

        AppCompatTextView invoiceTitle = timelineReports.findViewById(R.id.invoiceTitle);
        invoiceTitle.setText(getResources().getString(R.string.medical_report_type));

        RecyclerView invoiceRv = timelineReports.findViewById(R.id.rvInvoices);
        invoiceRv.setHasFixedSize(true);
        invoiceRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first lambda receives the adapter's filter callback and the second its select
        // callback. Both compare the report label ignoring case, and a label that matches neither
        // type does nothing.
        invoiceRv.setAdapter(new InvoiceReportResults(mDetailedBriefList, filterReport -> {
            if(filterReport.equalsIgnoreCase("BRIEF MEDICAL REPORT")){
                callApiForBriefMedicalReport();
            }else if(filterReport.equalsIgnoreCase("DETAILED MEDICAL REPORT")){
                typeDownload = 1;
                callApiForDetailedMedicalReport();
            }
        }, selectItem -> {
            if(selectItem.equalsIgnoreCase("BRIEF MEDICAL REPORT")){
                callApiForBriefMedicalReport();
            }else if(selectItem.equalsIgnoreCase("DETAILED MEDICAL REPORT")){
                typeDownload = 0;
                callApiForDetailedMedicalReport();
            }
        }));
    }

    private void callApiForBriefMedicalReport(){
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The visit fields are added only when a logged-in user with a non-empty MRNO is
                // stored; otherwise the request goes out with an empty JSON body. The values
                // themselves come from the timeline model, not from the login.
                if (myPreferences.getUserloginData() != null && !android.text.TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", mPatientTimelineModel.getMrno());
                    jsonObject.put("LocationCode", mPatientTimelineModel.getLocationCode());
                    // VisitNo is sent as a string, not as a number.
                    jsonObject.put("VisitNo", String.valueOf(mPatientTimelineModel.getVisitNo()));
                }
            } catch (JSONException exception) {
                Log.e("error", "JSONException", exception);
            }

            new VolleyClient(getActivity()).sendPostRequestWithJsonPara(getActivity(), "/api/Timeline/Mob_GetBriefMedicalReport", jsonObject, response -> {
                try {
                    // The raw response is unwrapped by ResponseParser. status is read with
                    // optBoolean, so a missing or non-boolean status counts as false and statusMsg
                    // is shown as a toast.
                    JSONObject jsnobject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                    boolean status = jsnobject1.optBoolean("status");
                    String statusMsg = jsnobject1.optString("statusMsg");

                    if (status) {
                        // getString throws when filePath is absent, and that exception lands in
                        // the catch below where it is only logged. An empty path opens nothing.
                        if (!jsnobject1.getString("filePath").equals("")) {
                            openPdfViewScreen(jsnobject1.optString("filePath"));
                        }
                    } else {
                        StaticData.showToast(getActivity(), statusMsg);
                    }
                } catch (Exception e) {
                    Log.d("error", "error ", e);
                }
            }, error -> {
                StaticData.setErrorMessageFromVolley(getActivity(), error);
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    private void callApiForDetailedMedicalReport(){
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Same request body as the brief report; only the endpoint differs.
                if (myPreferences.getUserloginData() != null && !android.text.TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", mPatientTimelineModel.getMrno());
                    jsonObject.put("LocationCode", mPatientTimelineModel.getLocationCode());
                    jsonObject.put("VisitNo", String.valueOf(mPatientTimelineModel.getVisitNo()));
                }
            } catch (JSONException exception) {
                Log.e("error", "JSONException", exception);
            }
            new VolleyClient(getActivity()).sendPostRequestWithJsonPara(getActivity(), "/api/Timeline/Mob_GetMedicalReport", jsonObject, response -> {
                try {
                    JSONObject jsnobject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    // Here status is read as a string and parsed, so only the text true, in any
                    // case, counts. A false status shows nothing, unlike the brief report, which
                    // shows a toast.
                    if (Boolean.parseBoolean(jsnobject.getString("status"))) {
                        if (!jsnobject.getString("filePath").equals("")) {
                            // typeDownload 0 opens the viewer with the relative path. 1 builds the
                            // absolute URL and goes through the download path.
                            if(typeDownload != 1){
                                openPdfViewScreen(jsnobject.optString("filePath"));
                            }else{
                                // Example: base URL B and relative path P give B/P, the same join
                                // that openPdfViewScreen makes.
                                filePath = myPreferences.getBaseUrl() + "/" + jsnobject.optString("filePath");
                                // Without the permission, the download waits for
                                // onRequestPermissionsResult, which reads the filePath stored just
                                // above. With the permission, a single-button dialog starts the
                                // download when the user confirms and then closes itself.
                                if (!checkPermissionForWriteExternalStorage()) {
                                    requestPermissionForWriteExternalStorage();
                                }else {
                                    StaticData.showSingleButtonDialogWithCustomData(getActivity(), getString(R.string.download), getString(R.string.downloading_statement), getResources().getString(R.string.okay), false, dialogInterface -> {
                                        downloadPdfOrFile();
                                        dialogInterface.dismiss();
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("error", "error ", e);
                }
            }, error -> {
                StaticData.setErrorMessageFromVolley(getActivity(), error);
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * The parameter shadows the filePath field. The viewer activity receives base URL, slash and
     * relative path in the medicalReport_pdfLink extra.
     */
    private void openPdfViewScreen(String filePath) {
        String pdfURL = myPreferences.getBaseUrl() + "/";
        Intent pdfLink = new Intent(getContext(), PdfViewerActivityForReport.class);
        pdfLink.putExtra("medicalReport_pdfLink", pdfURL + filePath);
        startActivity(pdfLink);
    }

    private void downloadPdfOrFile() {
        // Does nothing unless filePath holds a non-empty string that URLUtil accepts as a URL, so
        // a blank field set before any detailed response is ignored.
        if (filePath != null && !TextUtils.isEmpty(filePath) && URLUtil.isValidUrl(filePath)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes to the public Downloads folder under one fixed name built from two
            // string resources, so every download is requested under the same name.
            String title = requireActivity().getResources().getString(R.string.medical_report) + getResources().getString(R.string.pdf_extension);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
            DownloadManager manager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue hands the request to the system download service, which fetches the file in
            // the background. The notification stays visible while it runs and after it completes.
            manager.enqueue(request);
        }
    }

    private boolean checkPermissionForWriteExternalStorage() {
        int result = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForWriteExternalStorage() {
        // When the platform says a rationale should be shown, a toast appears and the user is sent
        // to this app's settings screen instead of being asked again. Otherwise the system
        // permission dialog is requested with this fragment's request code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), R.string.permissions_needed_to_download, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, writeExternalStoragePermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == writeExternalStoragePermissionCode) {
            try {
                // The download starts only when the first permission is write-storage and its
                // result is 0, which is PERMISSION_GRANTED. A denial does nothing, and any
                // exception from reading the arrays is swallowed.
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == 0) {
                    downloadPdfOrFile();
                }
            } catch (Exception ignored) {
            }
        }
    }

}
