/*
 * Shows a promotion as a full-window dialog, either as an image or as a video, with the same split
 * as the pager page between a YouTube iframe in the WebView and ExoPlayer for other types. The
 * context, the video flag and the model come only from the three-argument constructor. Without
 * them, onCreateView loads nothing and wires no buttons. onResume stretches the dialog window and
 * resumes playback, and onPause pauses it. Closing either notifies the PromotionalDialogDismiss
 * listener or calls markReadPromotion, which posts the user and promotion ids through
 * APICommunicator and dismisses the dialog once the server replies with success.
 */
package com.synozo.dmfh.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.interfaces.PromotionalDialogDismiss;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.utils.ExoPlayerVideoHandler;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionalVideoFragment extends DialogFragment {
    /**
     * The constructor's context, used by Glide in loadImage. It stays null after the no-arg
     * constructor, but then loadImage is never reached because the model is null too.
     */
    private Context mContext;
    private boolean isVideo;
    private PromotionalVideoModel promotionalVideoModel;
    private WebView wvPromotional;
    private ImageView ivPromotionalAdd;
    private PlayerView exoPlayerPromotions;
    private final String tag = PromotionalVideoFragment.class.getName();
    private MyPreferences myPreferences;
    private FrameLayout customViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressBar progressBar;
    /**
     * Set only by OnClickDismiss. The video close path calls it, so it must be registered before a
     * video dialog's close is tapped.
     */
    private PromotionalDialogDismiss promotionalDialogDismiss;
    private NestedScrollView scrollImageView;

    /**
     * The arguments are kept in fields, not in a Bundle. If the framework recreates the dialog
     * through the no-arg constructor, they are null and the dialog shows nothing.
     */
    public PromotionalVideoFragment(Context mContext, boolean isVideo, PromotionalVideoModel promotionalVideoModel) {
        this.mContext = mContext;
        this.isVideo = isVideo;
        this.promotionalVideoModel = promotionalVideoModel;
    }

    public PromotionalVideoFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists by onResume. Setting both dimensions to MATCH_PARENT makes the dialog
        // fill the screen, and requireNonNull throws if there is no dialog or window.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(layoutParams);

        // Uses the same type test as loadVideo, so the player that was started is the one that
        // resumes.
        if (promotionalVideoModel != null && isVideo) {
            if (promotionalVideoModel.getVideoTypeName().equalsIgnoreCase("YouTube")) {
                wvPromotional.onResume();
            } else {
                ExoPlayerVideoHandler.getInstance().playvideo();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own content visible.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_promotional_video_fragment, container, false);
        myPreferences = new MyPreferences(getActivity());
        ImageView ivPromotionalClose = rootView.findViewById(R.id.ivPromotionalClose);
        ImageView ivPromotionalShare = rootView.findViewById(R.id.ivPromotionalShare);
        wvPromotional = rootView.findViewById(R.id.wvPromotional);
        progressBar = rootView.findViewById(R.id.progressPromotionalVideo);
        ivPromotionalAdd = rootView.findViewById(R.id.ivPromotionalAdd);
        customViewContainer = rootView.findViewById(R.id.customViewContainer);
        exoPlayerPromotions = rootView.findViewById(R.id.exoPlayerPromotions);
        scrollImageView = rootView.findViewById(R.id.scrollImageView);


        if (promotionalVideoModel != null) {
            if (isVideo) {
                loadVideo(promotionalVideoModel.getVideoUrl());
            } else {
                // The image URL here is the preferences base URL, then "/", then the path, so a
                // base of "base" and a path of "img/a.png" give "base/img/a.png". The share button
                // builds its URL through StaticData.appendBaseUrl instead.
                loadImage( myPreferences.getBaseUrl() + "/" + promotionalVideoModel.getImageUrl() );
            }
            // For a video, the promotion is marked read only when it has no image URL, and the
            // listener is always notified. So an empty image URL does both, while "x.png" only
            // notifies. For an image, closing waits for markReadPromotion's success reply.
            ivPromotionalClose.setOnClickListener(view -> {
                if (isVideo) {
                    if (TextUtils.isEmpty(promotionalVideoModel.getImageUrl())) {
                        markReadPromotion();
                    }
                    promotionalDialogDismiss.onDialogDismiss();
                } else {
                    markReadPromotion();
                }

            });

            ivPromotionalShare.setOnClickListener(view -> {
                // Same share rule as the pager page: a video URL is sent as is, and in an image
                // path spaces become %20 before the base URL is added.
                String url = (isVideo) ? promotionalVideoModel.getVideoUrl() : StaticData.appendBaseUrl(getActivity(), promotionalVideoModel.getImageUrl().replace(" ", "%20"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                startActivity(intent);
            });
        }

        return rootView;

    }

    private void loadVideo(String videoUrl) {
        scrollImageView.setVisibility(View.GONE);
        // Playback starts as soon as the view is built. onPause and onResume later pause and
        // restart it using the same type test.
        if (promotionalVideoModel != null) {
            if (promotionalVideoModel.getVideoTypeName().equalsIgnoreCase("YouTube")) {
                playIFrame(videoUrl);
                exoPlayerPromotions.setVisibility(View.GONE);
                wvPromotional.setVisibility(View.VISIBLE);

            } else {
                // Unlike the image path, this path leaves the spinner as it is; only the WebView
                // client and loadImage change it.
                ExoPlayerVideoHandler.getInstance().prepareExoPlayerForUri(getContext(), videoUrl, exoPlayerPromotions);
                ExoPlayerVideoHandler.getInstance().playvideo();
                exoPlayerPromotions.setVisibility(View.VISIBLE);
                wvPromotional.setVisibility(View.GONE);

            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whichever player loadVideo started; image dialogs skip this.
        if (promotionalVideoModel != null && isVideo) {
            if (promotionalVideoModel.getVideoTypeName().equalsIgnoreCase("YouTube")) {
                wvPromotional.onPause();
            } else {
                ExoPlayerVideoHandler.getInstance().pauseVideo();
            }
        }

    }

    private void loadImage(String imageUrl) {
        progressBar.setVisibility(View.VISIBLE);
        // Uses the constructor's context rather than the fragment's. The decode runs at the
        // original image size, and returning false from both callbacks keeps Glide's default
        // handling.
        Glide.with(mContext)
                .load(imageUrl)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        ivPromotionalAdd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        ivPromotionalAdd.setAdjustViewBounds(true);

                        return false;
                    }
                })
                .into(ivPromotionalAdd);
        wvPromotional.setVisibility(View.GONE);
        ivPromotionalAdd.setVisibility(View.VISIBLE);
        scrollImageView.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the request body from whatever is available. MRNO is added only when login data
     * exists with a non-empty number, and PromotionId only when a model is set, so with no login
     * the body holds just PromotionId. A JSONException is logged and the request is still sent.
     */
    private void markReadPromotion() {
        MyPreferences flypikMyPreferences = new MyPreferences(getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            if (flypikMyPreferences.getUserloginData() != null && !TextUtils.isEmpty(flypikMyPreferences.getUserloginData().getMrno())) {
                jsonObject.put("MRNO", flypikMyPreferences.getUserloginData().getMrno());
            }
            if (promotionalVideoModel != null) {
                jsonObject.put("PromotionId", promotionalVideoModel.getPromotionId());

            }

        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);
        }
        // A spinner that cannot be cancelled blocks further taps until the request reports back.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The catch handles exceptions thrown while the request is being issued, and closes the
        // spinner in that case.
        try {
            APICommunicator apiCommunicator = APICommunicator.getInstance();
            // Success closes the spinner and dismisses the dialog. An error only closes the spinner,
            // so the dialog stays open and close can be tapped again.
            apiCommunicator.callReadPromotion(getContext(), jsonObject, response -> {
                progressDialog.dismiss();
                dismiss();
            }, error -> progressDialog.dismiss());
        } catch (Exception e) {
            Log.d(tag, "error", e);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The URL is HTML-escaped inside src, e.g. "a&b" becomes "a&amp;b", and "?autoplay=1" is
     * appended. Fixed positioning at 100% fills the WebView.
     */
    private void playIFrame(String iframeUrl) {
        String iframe = "<iframe type=\"text/html\"\n" +
                "  src=\"" + TextUtils.htmlEncode(iframeUrl) + "?autoplay=1\"\n" +
                "     scrolling=\"no\" seamless allow-top-navigation allow-scripts \n" +
                "     style=\"align:center; position:fixed; top:0px; left:0px; bottom:0px; right:0px; width:100%; height:100%; border:none; margin:0px; padding:0px; overflow:hidden;\" \n" +
                " allowFullScreen=\"allowFullScreen\"| frameBorder=\"0\" allowtransparency=\"true\"  +></iframe>";
        // loadIframe loads this markup again after the clients and JavaScript are set, so the
        // playing page has those settings.
        wvPromotional.loadData(iframe, "text/html", "utf-8");
        loadIframe(iframe);

        wvPromotional.setVisibility(View.VISIBLE);
        ivPromotionalAdd.setVisibility(View.GONE);
    }

    private void loadIframe(String iframe) {

        final WebSettings webSettings = wvPromotional.getSettings();
        // Without a custom chrome client the iframe's fullscreen request never reaches
        // onShowCustomView.
        wvPromotional.setWebChromeClient(new PromotionalVideoFragment.MyWebChromeClient());
        wvPromotional.getSettings().setJavaScriptEnabled(true);
        wvPromotional.setWebViewClient(new PromotionalVideoFragment.MyWebViewClient());

        // New-window requests are routed to the chrome client's onCreateWindow instead of
        // replacing this page.
        webSettings.setSupportMultipleWindows(true);
        wvPromotional.loadData(iframe, "text/html", "utf-8");
    }

    /**
     * Registers the listener that the video close path notifies.
     */
    public void OnClickDismiss(PromotionalDialogDismiss promotionalDialogDismiss) {
        this.promotionalDialogDismiss = promotionalDialogDismiss;
    }

    /**
     * Shows the spinner from page start until the page finishes or fails. URL loading defers to
     * super, so links open inside the WebView.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Also fires for failed subresources, so one failed request hides the spinner.
            progressBar.setVisibility(View.GONE);
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        /**
         * The orientation argument is dropped, and handling goes to the two-argument version.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While a fullscreen view is shown, a new request is refused at once by reporting it
            // hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            wvPromotional.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;

        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (mCustomView == null)
                return;

            // The WebView comes back and the custom view is removed before the page is told
            // fullscreen ended. mCustomView is cleared last so the next fullscreen request is
            // accepted.
            wvPromotional.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            mCustomView = null;

        }
    }
}
