/*
 * Shows a captured photo, decoded from the file path passed to the constructor, in a full-width
 * dialog with two actions. Retake closes the dialog and asks the camera listener to take the photo
 * again, while the second action is relabelled as cancel and only closes the dialog.
 */
package com.synozo.dmfh.fragments;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.NewMemberCameraListener;

import java.util.Objects;

public class NewMemberIDPhotoFragment extends DialogFragment implements View.OnClickListener {

    private final String TAG = NewInsurancePhotoFragment.class.getName();

    private String ImageUrl;
    private NewMemberCameraListener memberCameraListener;

    public NewMemberIDPhotoFragment() {
    }

    /**
     * The image path and listener are only set here; the no-argument constructor leaves both null,
     * so no photo is shown and retake just closes.
     */
    public NewMemberIDPhotoFragment(String imageUrl, NewMemberCameraListener memberCameraListener) {
        this.ImageUrl = imageUrl;
        this.memberCameraListener = memberCameraListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full screen width, but only as tall as the photo and buttons need.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own background show around the
        // content.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_retake_photo, container, false);
        ImageView imgViewPhoto = view.findViewById(R.id.ivInsurancePhoto);
        TextView tvRetake = view.findViewById(R.id.tvRetake);
        TextView tvDelete = view.findViewById(R.id.tvDelete);
        tvRetake.setOnClickListener(this);
        // The layout's delete action is reused with the cancel label, and its click only
        // dismisses.
        tvDelete.setText(getResources().getString(R.string.cancel));
        tvDelete.setOnClickListener(this);
        // An empty or null path skips decoding and leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(ImageUrl)) {
            imgViewPhoto.setImageBitmap(BitmapFactory.decodeFile(ImageUrl));
        }
        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tvRetake) {
            // The dialog closes before the listener is told, so the retake flow starts with this
            // dialog already gone.
            dismiss();
            if (memberCameraListener != null) {
                memberCameraListener.onRetakePhoto();
            }
        } else if (v.getId() == R.id.tvDelete) {
            dismiss();
        }
    }
}
