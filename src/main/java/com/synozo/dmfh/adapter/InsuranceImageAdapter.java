/*
 * Lists insurance entries. Each row shows an in-review status and up to two photo slots loaded
 * from the server. Image URLs are built from the base URL saved in MyPreferences, a slash and each
 * image's relative path. Tapping a slot that has an image opens NewInsurancePhotoFragment through
 * the given FragmentManager, with the same camera listener passed in. Tapping an empty slot asks
 * PatientHomeScreenCameraListener to open the camera for that insurance id. Outside view-all mode
 * at most three rows are shown.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.NewInsurancePhotoFragment;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.PatientHomeScreenCameraListener;
import com.synozo.dmfh.model.insurance.InsuranceImageList;
import com.synozo.dmfh.model.insurance.InsuranceList;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class InsuranceImageAdapter extends RecyclerView.Adapter<InsuranceImageAdapter.ViewHolder> {

    /**
     * The list is held by reference and read again at click time, so edits made between bind and
     * tap affect what a tap opens.
     */
    private final List<InsuranceList> insuranceLists;
    private OnItemClickListner onItemClickListner;
    /**
     * True shows every entry; false caps the row count at three.
     */
    private boolean isForViewAll = false;
    private final Activity activity;
    private final PatientHomeScreenCameraListener homeScreenCameraListener;
    private final FragmentManager fragmentManager;
    /**
     * Created from the activity in the constructor and read on every bind for the current base
     * URL.
     */
    private final MyPreferences myPreferences;

    public InsuranceImageAdapter(Activity activity, List<InsuranceList> insuranceLists, boolean isForViewAll, FragmentManager fragmentManager, PatientHomeScreenCameraListener homeScreenCameraListener) {
        this.activity = activity;
        this.insuranceLists = insuranceLists;
        this.isForViewAll = isForViewAll;
        this.fragmentManager = fragmentManager;
        this.homeScreenCameraListener = homeScreenCameraListener;
        myPreferences = new MyPreferences(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_add_new_insurance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (insuranceLists != null) {
            // The status text is set to the in-review string for every row; nothing in the entry
            // changes it here.
            holder.tvInsuranceApprovalStatus.setText(activity.getResources().getString(R.string.in_review));
            // The slash joins the base and the relative path: base X and path Y give X/Y.
            String baseUrl = myPreferences.getBaseUrl() + "/";
            // Slot one uses image 0 and slot two uses image 1. A slot with no matching image goes
            // back to the image it had in the layout.
            if (insuranceLists.get(position).getInsuranceImageList() != null && insuranceLists.get(position).getInsuranceImageList().size() > 0) {
                String imageUrl = baseUrl + insuranceLists.get(position).getInsuranceImageList().get(0).getInsuranceImageUrl();
                StaticData.setImageFromServerInsurance(activity, imageUrl, Color.BLACK, holder.ivAddPhotoOne);
            } else {
                // Clearing Glide's request for this view first stops a pending load from a
                // recycled row from landing in the slot after the default image is restored.
                Glide.with(activity).clear(holder.ivAddPhotoOne);
                holder.ivAddPhotoOne.setImageDrawable(holder.defaultPhotoOne);
            }
            if (insuranceLists.get(position).getInsuranceImageList() != null && insuranceLists.get(position).getInsuranceImageList().size() > 1) {
                String imageUrl = baseUrl + insuranceLists.get(position).getInsuranceImageList().get(1).getInsuranceImageUrl();
                StaticData.setImageFromServerInsurance(activity, imageUrl, Color.BLACK, holder.ivAddPhotoTwo);
            } else {
                Glide.with(activity).clear(holder.ivAddPhotoTwo);
                holder.ivAddPhotoTwo.setImageDrawable(holder.defaultPhotoTwo);
            }

           // Computed once per bind and captured by both click handlers. Both empty slots start
           // the same camera flow with this id, so the slot number isn't passed on.
           String insuranceId =   String.valueOf(insuranceLists.get(position).getInsuranceId());
            // The image list is checked again at click time instead of reusing the bind result, so
            // the choice between viewing and capturing follows the list as it is when tapped.
            holder.ivAddPhotoOne.setOnClickListener(view -> {
                if (insuranceLists.get(position).getInsuranceImageList() != null && insuranceLists.get(position).getInsuranceImageList().size() > 0) {
                    InsuranceImageList insuranceImageList = insuranceLists.get(position).getInsuranceImageList().get(0);
                    NewInsurancePhotoFragment newInsurancePhotoFragment = new NewInsurancePhotoFragment(insuranceImageList, homeScreenCameraListener);
                    newInsurancePhotoFragment.show(fragmentManager, "NewInsurancePhotoFragment");
                } else {
                    homeScreenCameraListener.openCameraAddInsurance(insuranceId);
                }
            });
            holder.ivAddPhotoTwo.setOnClickListener(view -> {
                if (insuranceLists.get(position).getInsuranceImageList() != null && insuranceLists.get(position).getInsuranceImageList().size() > 1) {
                    // The second slot always maps to image index 1, so a list with one image
                    // leaves this slot on the capture path.
                    InsuranceImageList insuranceImageList = insuranceLists.get(position).getInsuranceImageList().get(1);
                    NewInsurancePhotoFragment newInsurancePhotoFragment = new NewInsurancePhotoFragment(insuranceImageList, homeScreenCameraListener);
                    newInsurancePhotoFragment.show(fragmentManager, "NewInsurancePhotoFragment");
                } else {
                    homeScreenCameraListener.openCameraAddInsurance(insuranceId);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (isForViewAll) {
            return insuranceLists.size();
        } else {
            // Caps preview at three rows: size 7 gives 3, size 1 gives 1.
            if (insuranceLists.size() >= 3) {
                return 3;
            } else if (insuranceLists.size() == 0) {
                return 0;
            } else {
                return insuranceLists.size();
            }
        }
    }

    /**
     * Stores the listener. The bind code in this class does not call it.
     */
    public void setClickListener(OnItemClickListner itemClickListener) {
        this.onItemClickListner = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvInsuranceApprovalStatus;
        ImageView ivAddPhotoOne, ivAddPhotoTwo;
        Drawable defaultPhotoOne, defaultPhotoTwo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvInsuranceApprovalStatus = itemView.findViewById(R.id.tvInsuranceApprovalStatus);
            ivAddPhotoOne = itemView.findViewById(R.id.iv_add_photo_one);
            ivAddPhotoTwo = itemView.findViewById(R.id.iv_add_photo_two);
            // The drawables are read in the constructor, before any bind, so they hold the
            // layout's own images that empty slots are reset to.
            defaultPhotoOne = ivAddPhotoOne.getDrawable();
            defaultPhotoTwo = ivAddPhotoTwo.getDrawable();

        }
    }
}
