/*
 * Shows one promotion inside a pager page, as either a scrollable image or a playable video.
 * newInstance puts the model and a video-or-image flag into the arguments bundle, and onCreateView
 * reads them back, binds the views and branches to loadImage or loadVideo. A video whose type name
 * matches "YouTube" is played as an iframe page in the WebView, and any other video goes to the
 * PlayerView through ExoPlayerVideoHandler. onPauseFragment and onResumeFragment repeat that same
 * type test, so they pause or resume whichever player was started. While web content is
 * fullscreen, the inner chrome client swaps the WebView for customViewContainer, and it tracks
 * that state in mCustomView and customViewCallback.
 */
package com.synozo.dmfh.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.ViewPagerListner;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.utils.ExoPlayerVideoHandler;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.exoplayer2.ui.PlayerView;

public class PromotionVideoDetailsFragment extends Fragment implements View.OnClickListener, ViewPagerListner {

    /**
     * Bundle keys that newInstance writes and onCreateView reads, so both sides must use these
     * same constants.
     */
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_CHECK_VIDEO_OR_IMAGE = "checkImageOrVideo";
    private PlayerView exoPlayerPromotions;
    private WebView wvPromotional;
    private ProgressBar progressPromotionalVideo;
    /**
     * True means video mode. It is set only from the arguments in onCreateView, and onClick and
     * both pager callbacks branch on it.
     */
    private boolean isLoadVideo;
    private AppCompatImageView ivPromotionalAdd;
    private FrameLayout customViewContainer;
    /**
     * Non-null only while a fullscreen web view sits in customViewContainer. It blocks a second
     * show and tells onHideCustomView what to remove.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private PromotionalVideoModel promotionalVideoModel;
    private NestedScrollView scrollImageView;
    private RelativeLayout rlMainView;



    /**
     * State travels in the arguments bundle, which the framework restores when it recreates the
     * fragment. putSerializable requires PromotionalVideoModel to be Serializable.
     */
    public static PromotionVideoDetailsFragment newInstance(PromotionalVideoModel mPromotionalVideoModel, boolean isLoadVideo) {
        PromotionVideoDetailsFragment fragment = new PromotionVideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MESSAGE, mPromotionalVideoModel);
        bundle.putBoolean(EXTRA_CHECK_VIDEO_OR_IMAGE, isLoadVideo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was built without
        // newInstance's bundle.
        promotionalVideoModel = (PromotionalVideoModel) requireArguments().getSerializable(EXTRA_MESSAGE);
        isLoadVideo=getArguments().getBoolean(EXTRA_CHECK_VIDEO_OR_IMAGE);
        View rootView = inflater.inflate(R.layout.dialog_promotional_video_fragment, container, false);
        wvPromotional = rootView.findViewById(R.id.wvPromotional);
        ImageView ivPromotionalShare = rootView.findViewById(R.id.ivPromotionalShare);
        RelativeLayout rl = rootView.findViewById(R.id.relPromotionVideoClose);
        // The close control from the shared layout is hidden, because this page has no close
        // action of its own.
        rl.setVisibility(View.GONE);
        progressPromotionalVideo = rootView.findViewById(R.id.progressPromotionalVideo);
        customViewContainer = rootView.findViewById(R.id.customViewContainer);
        ivPromotionalAdd = rootView.findViewById(R.id.ivPromotionalAdd);
        exoPlayerPromotions = rootView.findViewById(R.id.exoPlayerPromotions);
        scrollImageView = rootView.findViewById(R.id.scrollImageView);
        ivPromotionalShare.setOnClickListener(this);
        // The spinner starts hidden; loadImage or the WebView client turns it on while something
        // is loading.
        progressPromotionalVideo.setVisibility(View.GONE);
        rlMainView = rootView.findViewById(R.id.rlMainView);
        if (isLoadVideo) {
            loadVideo(promotionalVideoModel.getVideoUrl());
        } else {
            // The image path goes through StaticData.appendBaseUrl before it is loaded.
            loadImage(StaticData.appendBaseUrl(getActivity(),promotionalVideoModel.getImageUrl()));
        }
        return rootView;
    }

    private void loadImage(String imageUrl) {
        progressPromotionalVideo.setVisibility(View.VISIBLE);
        // SIZE_ORIGINAL makes Glide decode at the image's own pixel size rather than the view's
        // size, so a tall image keeps its detail inside the scroll view.
        Glide.with(requireContext())
                .load(imageUrl)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressPromotionalVideo.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its default failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressPromotionalVideo.setVisibility(View.GONE);

                        // On success the image is stretched to its parent, and adjustViewBounds
                        // lets the view follow the drawable's aspect ratio.
                        ivPromotionalAdd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        ivPromotionalAdd.setAdjustViewBounds(true);
                        return false;
                    }
                })
                .into(ivPromotionalAdd);
        // These visibilities are set at once, before the asynchronous load ends; the spinner
        // covers the wait.
        wvPromotional.setVisibility(View.GONE);
        scrollImageView.setVisibility(View.VISIBLE);
        ivPromotionalAdd.setVisibility(View.VISIBLE);

    }

    private void loadVideo(String videoUrl) {
        scrollImageView.setVisibility(View.GONE);
        // The match ignores case, so "youtube" also takes the iframe path. getVideoTypeName must
        // not be null here.
        if (promotionalVideoModel.getVideoTypeName().equalsIgnoreCase("YouTube")) {
            playOnIFrame(videoUrl);
            exoPlayerPromotions.setVisibility(View.GONE);
            wvPromotional.setVisibility(View.VISIBLE);

        } else {
            ExoPlayerVideoHandler.getInstance().prepareExoPlayerForUri(getContext(), videoUrl, exoPlayerPromotions);
            ExoPlayerVideoHandler.getInstance().playvideo();
            exoPlayerPromotions.setVisibility(View.VISIBLE);
            wvPromotional.setVisibility(View.GONE);
            // The spinner is only driven by the WebView client, which is not used on this path, so
            // it is turned off here.
            progressPromotionalVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivPromotionalShare) {
            // A video is shared by its URL as given. For an image, spaces become %20 before the
            // base URL is added, so "summer sale.png" is shared as "summer%20sale.png".
            String url = (isLoadVideo) ? promotionalVideoModel.getVideoUrl() : StaticData.appendBaseUrl(getActivity(),promotionalVideoModel.getImageUrl().replace(" ","%20"));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT,url);
            intent.setType("text/plain");
            startActivity(intent);
        }
    }

    /**
     * Called through ViewPagerListner. Image pages do nothing, and video pages pause the same
     * player that loadVideo picked.
     */
    @Override
    public void onPauseFragment() {
        if (isLoadVideo) {
            if (promotionalVideoModel.getVideoTypeName().equalsIgnoreCase("YouTube")) {
                wvPromotional.onPause();
            } else {
                ExoPlayerVideoHandler.getInstance().pauseVideo();
            }
        }
    }

    /**
     * Mirrors onPauseFragment: it resumes the WebView or restarts ExoPlayer playback.
     */
    @Override
    public void onResumeFragment() {
        if (isLoadVideo) {
            if (promotionalVideoModel.getVideoTypeName().equalsIgnoreCase("YouTube")) {
                wvPromotional.onResume();
            } else {
                ExoPlayerVideoHandler.getInstance().playvideo();
            }
        }
    }

    /**
     * The URL is HTML-escaped before it goes into the src attribute, e.g. "a&b" becomes "a&amp;b",
     * and "?autoplay=1" is appended. Fixed positioning at 100% makes the frame fill the WebView.
     */
    private void playOnIFrame(String iframeUrl) {
        String iframe = "<iframe type=\"text/html\"\n" +
                "  src=\"" + TextUtils.htmlEncode(iframeUrl) + "?autoplay=1\"\n" +
                "     scrolling=\"no\" seamless allow-top-navigation allow-scripts \n" +
                "     style=\"align:center; background:FFFFFF; position:fixed; top:0px; left:0px; bottom:0px; right:0px; width:100%; height:100%; border:none; margin:0px; padding:0px; overflow:hidden;\" \n" +
                " allowFullScreen=\"allowFullScreen\"| frameBorder=\"0\" allowtransparency=\"true\"  +></iframe>";
        // loadIframe then installs the clients and turns on JavaScript before loading the same
        // markup again, so the page that plays runs with those settings.
        wvPromotional.loadData(iframe, "text/html", "utf-8");
        loadIframe(iframe);

        wvPromotional.setVisibility(View.VISIBLE);
        ivPromotionalAdd.setVisibility(View.GONE);
    }

    private void loadIframe(String iframe) {
        final WebSettings webSettings = wvPromotional.getSettings();
        // The custom chrome client is what lets the iframe player enter fullscreen through
        // onShowCustomView.
        wvPromotional.setWebChromeClient(new PromotionVideoDetailsFragment.MyWebChromeClient());
        wvPromotional.getSettings().setJavaScriptEnabled(true);
        wvPromotional.setWebViewClient(new PromotionVideoDetailsFragment.MyWebViewClient());

        // With multiple-window support on, new-window requests go to the chrome client's
        // onCreateWindow instead of loading in this WebView.
        webSettings.setSupportMultipleWindows(true);
        wvPromotional.loadData(iframe, "text/html", "utf-8");
    }

    /**
     * Drives the spinner through the page's start, finish and error. URL loading defers to super,
     * so navigation stays inside this WebView.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressPromotionalVideo.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressPromotionalVideo.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // This overload also fires for failed subresources, so any failed request on the page
            // hides the spinner.
            progressPromotionalVideo.setVisibility(View.GONE);
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        /**
         * The requested orientation is ignored, and the call is passed to the two-argument
         * version.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view can be shown at a time. A second request is refused at once by
            // reporting it hidden.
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

            // Restores the WebView, removes the fullscreen view, and only then tells the page it
            // has left fullscreen. Clearing mCustomView last allows a later fullscreen request.
            wvPromotional.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            mCustomView = null;

        }
    }
}
