/*
 * Shows a message as HTML in a transparent dialog that spans the full width, with an OK view that
 * dismisses it. The message given to the constructor is saved with the instance state and read
 * back in onCreate when the framework rebuilds the fragment.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;

import java.util.Objects;

public class VCCallSummaryFragment extends DialogFragment {

    private View mainView;
    /**
     * HTML text for tvDetailSummary, kept under the "message" key across recreation.
     */
    private String message;

    public VCCallSummaryFragment(String message) {
        this.message=message;
    }
    /**
     * No-argument form for recreation by the framework; onCreate then restores message from the
     * saved state.
     */
    public VCCallSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills message only when it is still null and saved state exists, so a value set by the
        // constructor on first creation is kept.
        if (message == null && savedInstanceState != null) {
            message = savedInstanceState.getString("message");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full width, with the height wrapping the content; this is reapplied on each resume.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainView = inflater.inflate(R.layout.dialog_vc_call_summary, container, false);
        TextView tvOk = mainView.findViewById(R.id.tvOk);
        TextView tvMessage = mainView.findViewById(R.id.tvDetailSummary);

        // Html.fromHtml turns the tags in the message into styled text.
        tvMessage.setText(Html.fromHtml(message));
        tvOk.setOnClickListener(v -> dismiss());

        return mainView;
    }
}
