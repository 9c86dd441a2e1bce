/*
 * Loads a receipt into a WebView and hands a result back to the screen that opened it. onCreate
 * reads the receipt path from the starting intent and resolves it through StaticData. It then
 * loads the receipt, and the WebViewClient callbacks show the progress bar while a page loads and
 * hide it when the page finishes or fails. A HomeWatcher sets the KEEP_BIO_LOGIN preference to
 * true on a Home press and is stopped in onDestroy. Back builds the result intent from the
 * incoming extras.
 */
package com.synozo.dmfh.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;

/**
 * Shows an appointment's payment receipt. "PAYMENT_RECEIPT_URL" is the receipt path from the
 * server (joined to the base URL unless it is already a full URL); "APP_ALLOCATION_ID" is the
 * appointment, handed back in the result so the caller can reload it. A PDF receipt is shown
 * through the same online viewer PdfViewerLabActivity uses.
 */
public class PaymentReceiptWebView extends AppCompatActivity {

    private MyPreferences myPreferences;
    private ProgressBar progressReceipt;
    /**
     * Kept as a field so onDestroy can stop the watch that onCreate started; the null check there
     * covers an onCreate that ended before this was assigned.
     */
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_payment_receipt_web_view);

        myPreferences = new MyPreferences(this);
        // Cleared on each start; in this screen only the two Home callbacks below set it back to
        // true.
        myPreferences.setKEEP_BIO_LOGIN(false);
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();

        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(v -> onBackPressed());
        progressReceipt = findViewById(R.id.progressReceipt);
        WebView webReceipt = findViewById(R.id.webReceipt);
        WebSettings webSettings = webReceipt.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden, and the wide
        // viewport with overview mode first fits a wide page to the screen width.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webReceipt.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including redirects, so the bar reappears for each
                // hop.
                progressReceipt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressReceipt.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is also called for failed subresources, so the bar can hide before
                // the main page has finished.
                progressReceipt.setVisibility(View.GONE);
            }
        });

        String receiptPath = getIntent().getStringExtra("PAYMENT_RECEIPT_URL");
        // A null or empty path shows a toast and returns before any load, leaving the WebView
        // blank; back still returns RESULT_OK.
        if (TextUtils.isEmpty(receiptPath)) {
            progressReceipt.setVisibility(View.GONE);
            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            return;
        }
        String url = StaticData.appendBaseUrl(this, receiptPath);
        // The suffix test ignores case, so "r.PDF" goes through the viewer, while "r.pdf?v=2" does
        // not end with ".pdf" and is loaded directly.
        if (url.toLowerCase().endsWith(".pdf")) {
            url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
        }
        // Shown before loadUrl so the bar is up before the first onPageStarted arrives.
        progressReceipt.setVisibility(View.VISIBLE);
        webReceipt.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Read as Serializable, so the id is passed back with whatever boxed type the caller
        // stored.
        Serializable appAllocationId = getIntent().getSerializableExtra("APP_ALLOCATION_ID");
        if (appAllocationId != null) {
            data.putExtra("APP_ALLOCATION_ID", appAllocationId);
        }
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        setResult(RESULT_OK, data);
        myPreferences.setDashboardPaused("Resume");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        super.onDestroy();
    }
}
