/*
 * Shows report rows in a dialog whose list and title are restored from the arguments in onCreate;
 * initWidget needs them, so it runs only after onCreate and inflation. initWidget binds the rows
 * to TimeLineReportResults with two callbacks. The view callback opens PdfViewerActivityForReport.
 * The download callback first checks write-storage permission. If it is missing, the row's url is
 * parked in downloadedUrl and onRequestPermissionsResult resumes the download once permission is
 * granted. If it is granted, a confirmation dialog leads to downloadPdfOrFile, which queues the
 * file with the system DownloadManager.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.TimeLineReportResults;
import com.synozo.dmfh.model.SickLeaveReport;
import com.synozo.dmfh.ui.PdfViewerActivityForReport;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Dialog that lists timeline reports. Each row can be downloaded into the public Downloads folder
 * or opened in the report PDF viewer. The list and title come in through the constructor.
 */
public class ShowTimeLineReportsFragment extends DialogFragment {
    // initialize adapter
    private TimeLineReportResults mTimeLineReportResults;
    /**
     * Used both as the dialog title and as the base of the saved file name in downloadPdfOrFile.
     */
    private String type;
    // initialize model list
    private List<SickLeaveReport> templateList = new ArrayList<>();
    /**
     * Root view inflated in onCreateView; initWidget looks up every child from it, so it must be
     * set before initWidget runs.
     */
    private View timelineReports;
    private ImageView ivClose;
    /**
     * Holds the clicked row's url while the permission request is pending, because
     * onRequestPermissionsResult gets no url of its own.
     */
    private String downloadedUrl = "";
    private RecyclerView rvInvoices;
    private TextView invoiceTitle,tv_dr_speciality;
    private MyPreferences myPreferences;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so results for any
     * other request code are ignored.
     */
    private final int writeExternalStoragePermissionCode = 456;

    public ShowTimeLineReportsFragment() {
    }

    // constructor: the list and the title are kept in the arguments, so a dialog that the
    // framework recreates through the no-arg constructor gets them back in onCreate
    public ShowTimeLineReportsFragment(List<SickLeaveReport> templateList, MyPreferences myPreferences,String type) {
        Bundle arguments = new Bundle();
        // Copied into an ArrayList, which is Serializable whatever List the caller passed, and
        // later changes to the caller's list do not reach the dialog.
        arguments.putSerializable("templateList", new ArrayList<>(templateList));
        arguments.putString("type", type);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity here, so it is set again after recreation; initWidget and
        // the adapter both read it.
        myPreferences = new MyPreferences(getActivity());
        templateList = (List<SickLeaveReport>) getArguments().getSerializable("templateList");
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Make the dialog background transparent
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);

        // Inflate layout for dialog
        timelineReports= inflater.inflate(R.layout.dialog_timeline_reports, container, false);
        // Must follow the inflate, since initWidget calls findViewById on timelineReports.
        initWidget();
        return timelineReports;
    }

    @Override
    public void onResume() {
        super.onResume();
        // to fix dialog fragment size
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Full screen width, with the height following the list's content; this is reapplied on
        // every resume.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(lp);
    }
    private void initWidget() {
        // initialize widget
        ivClose = timelineReports.findViewById(R.id.ivClose);
        invoiceTitle = timelineReports.findViewById(R.id.invoiceTitle);
        invoiceTitle.setText(type );
        rvInvoices = timelineReports.findViewById(R.id.rvInvoices);
        tv_dr_speciality = timelineReports.findViewById(R.id.tv_dr_speciality);
        // Only an applied language string containing "ar" swaps in the localized speciality
        // heading; any other language keeps the layout's text.
        if(myPreferences.getAppliedLanguage().contains("ar")) {
            tv_dr_speciality.setText(getResources().getString(R.string.strDoctor_Speciality));
        }
        rvInvoices.setHasFixedSize(true);
        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        rvInvoices.setLayoutManager(lManager);

        // set up adapter with download and view callbacks
        mTimeLineReportResults = new TimeLineReportResults(templateList, url ->
        {
            // Without permission no dialog appears: the url is stored and the system prompt is
            // shown instead. With permission, the download starts only when the user presses OK in
            // the confirmation dialog.
            if (!checkPermissionForWriteExternalStorage()) {
                downloadedUrl = url;
                requestPermissionForWriteExternalStorage();
            } else{
                StaticData.showSingleButtonDialogWithCustomData(getActivity(), getString(R.string.download),
                        getString(R.string.downloading_statement),
                        getResources().getString(R.string.okay), false, dialog -> {
                            downloadPdfOrFile(url);
                            dialog.dismiss();
                        });

            }
        }, myPreferences, templateName -> {
            // Whatever value the adapter passes is sent unchanged as the "pdfLink" extra.
            Intent intent = new Intent(getContext(), PdfViewerActivityForReport.class);
            intent.putExtra("pdfLink",templateName);
            startActivity(intent);
        });
        rvInvoices.setAdapter(mTimeLineReportResults);
        mTimeLineReportResults.notifyDataSetChanged();

        // close dialog
        ivClose.setOnClickListener(view -> getDialog().dismiss());
    }

    private void downloadPdfOrFile(String downloadedUrl) {
        // A null or empty url skips the request and shows the failure toast instead.
        if (downloadedUrl != null && !TextUtils.isEmpty(downloadedUrl)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadedUrl));
            // Lets the media scanner index the finished file.
            request.allowScanningByMediaScanner();
            // A notification shows while the download runs and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The name is the title with "#" and spaces removed, plus the extension string. For
            // example, "Report #12 A" becomes "Report12A" followed by that extension, so rows
            // under the same title share one file name.
            String fileName = type.replace("#","").replace(" ","") + getResources().getString(R.string.pdf_extension);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // The system service performs the transfer, so it carries on after this dialog closes;
            // the id returned by enqueue is not kept.
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.strReportDownloadFailed));
        }
    }

    /*
     * Request user permission for downloading files
     * into the Downloads directory
     * */

    private boolean checkPermissionForWriteExternalStorage() {
        int result =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // True only when the permission is already granted.
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForWriteExternalStorage() {
        // When a rationale should be shown, the user is sent to this app's settings screen rather
        // than asked again. In that branch the parked url is not downloaded automatically.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), R.string.permissions_needed_to_download,
                    Toast.LENGTH_LONG)
                    .show();

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package-scheme URI of this app's name makes the settings screen open on this app.
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            // The fragment's own requestPermissions is used, so the result comes back to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    writeExternalStoragePermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult (int  requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == writeExternalStoragePermissionCode) {
            try {
                // Only the first entry is checked. An empty result, as when the prompt is
                // cancelled, starts nothing, and any exception from this block or from
                // downloadPdfOrFile is swallowed without a message.
                if (permissions.length > 0 && permissions[0].
                        equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the url stored when the row was tapped.
                    downloadPdfOrFile(downloadedUrl);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
