/*
 * Builds the doctor dashboard's card stack. createView scans the HomeCardModel titles from the
 * requested position onward and hands the first matching title to a private builder, which
 * inflates that card and fills it from static lists held by DoctorHomeScreenActivity. Cards backed
 * by a list show a RecyclerView when the list has items and a no-data text otherwise. Their
 * view-all buttons start screens with startActivityForResult and a request code taken from the
 * home activity, so results return to that activity. getAnimatorForView replaces the base card
 * motion when a preference flag is on.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnRestartRequest;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentInPatientModel;
import com.synozo.dmfh.model.doctoruimodel.DoctorProfileModel;
import com.synozo.dmfh.model.doctoruimodel.HighCarePatientModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.ui.doctorui.ViewAllDoctorAppointmentActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DoctorProfileActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllCriticalOutPatientsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllHighCarePatientsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllIPActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.Prefs;
import com.synozo.dmfh.utils.StaticData;
import com.google.zxing.EncodeHintType;
import com.yarhelthcare.cardstack.CardStackAdapter;

import java.util.List;
import java.util.Objects;

import net.glxn.qrgen.android.QRCode;

/**
 * Card stack for the doctor dashboard. Each card's layout is chosen by matching a card title
 * against localized match strings. Card data is read from static getters on
 * DoctorHomeScreenActivity when the view is created, so a card shows the lists as they were at that
 * moment.
 */
public class DoctorCardStackAdapter extends CardStackAdapter {

    /**
     * The home activity, kept as an Activity so card buttons can call startActivityForResult on it
     * and builders can read localized resources from it.
     */
    private final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * The same home activity seen through OnRestartRequest; the constructor's
     * DoctorHomeScreenActivity parameter type is what lets this assignment compile.
     */
    private final OnRestartRequest mCallback;
    /**
     * Card definitions kept as passed in: the list size is the card count, and each title decides
     * which layout createView builds.
     */
    private final List<HomeCardModel> mylist;

    /**
     * Takes DoctorHomeScreenActivity rather than any Activity because the adapter needs it as both
     * the screen launcher and the OnRestartRequest.
     */
    public DoctorCardStackAdapter(DoctorHomeScreenActivity context, List<HomeCardModel> list) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCallback = context;
        this.mylist = list;
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        // Scanning forward from position means a title that matches nothing falls through to a
        // later entry. For example, if entry 2 matches nothing and entry 3 is the profile card,
        // position 2 also renders the profile layout. Checks run in a fixed order, so a title
        // containing several match strings gets the first one tested.
        for (int i = position; i < mylist.size(); i++) {
            // Each match string is read from resources at the moment of the check, so the device's
            // current language applies. contains() only needs the title to include the string, not
            // to equal it.
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_current_in_patient)))
                return getInPatientView(parent);
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_upcoming_appointment)))
                return getAppointmentView(parent);
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_high_care_patient)))
                return getHighCarePatientView(parent);
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_critical_abnormal)))
                return getOutSidePatientView(parent);
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_custom_card)))
                return getCustomCardView(parent);
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_critical_out_patient)))
                return getCriticalOutPatientView(parent);
            if (mylist.get(i).getTitle().contains(mContext.getResources().getString(R.string.match_profile)))
                return getMyProfileView(parent);
        }

        // If no entry from position onward matches, an empty view is returned in place of a
        // card.
        return new View(mContext);
    }

    /**
     * With the reverse flag off, the base class animation is used unchanged. With it on, only
     * View.Y is animated, from the card's current Y to a target computed here.
     */
    @Override
    protected Animator getAnimatorForView(View view, int from, int to) {

        if (Prefs.isReverseClickAnimationEnabled()) {
            // The scroll offset is added to both targets so that cards land relative to the
            // current scroll position rather than the top of the stack.
            int overlayRowHeight = getScrollOffset();

            // Moving to a lower index sends the card to getCardFinalY(from). Otherwise it returns
            // to the first card's original Y plus one bottom gap per index. For example, with
            // offset 0, original Y 100, gap 20 and from 2, the target is 140.
            if (from > to) {
                return ObjectAnimator.ofFloat(view, View.Y, view.getY(), overlayRowHeight + getCardFinalY(from));
            } else {
                return ObjectAnimator.ofFloat(view, View.Y, view.getY(), overlayRowHeight + getCardOriginalY(0) + (from * getCardGapBottom()));
            }
        } else {
            return super.getAnimatorForView(view, from, to);
        }
    }

    /**
     * In-patient card: a list of current in-patients with a view-all button. It falls back to a
     * no-match text when the list is null or empty.
     */
    private View getInPatientView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.in_patient_card, parent, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.rvInPatientCard);
        TextView tvNomatchFound = rootView.findViewById(R.id.tvCurrentInPatientNoFound);
        Button btnViewMore = rootView.findViewById(R.id.btnViewMore);
        // The listener is attached before the data check. The empty branch hides the button, so
        // the listener only matters when patients exist.
        btnViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ViewAllIPActivity.class);
            // The request code identifies this screen when its result comes back to the home
            // activity.
            mContext.startActivityForResult(intent, DoctorHomeScreenActivity.REQUEST_CODE_FOR_IN_PATIENT);
        });

        // The list is read once when the card is built. Later changes to the static list only
        // appear after the card view is created again.
        List<CurrentInPatientModel> currentInPatientList = DoctorHomeScreenActivity.getCurrentInPatientList();

        if (currentInPatientList != null && currentInPatientList.size() > 0) {
            tvNomatchFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            btnViewMore.setVisibility(View.VISIBLE);
            CurrentInPatientAdepter adepter = new CurrentInPatientAdepter(mContext, currentInPatientList, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adepter);
        } else {
            tvNomatchFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            btnViewMore.setVisibility(View.GONE);
        }
        return rootView;
    }

    private View getVirtualPatientView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.virtual_patient_card, parent, false);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_virtual_patient_card);
        return rootView;
    }

    /**
     * Appointment card with two tabs, physical and virtual, that swap the RecyclerView's adapter.
     * The physical tab and its list are shown first.
     */
    private View getAppointmentView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.doctor_appointment_card, parent, false);
        Button tvViewAll = rootView.findViewById(R.id.tvViewAll);
        TextView tvSwitchOne = rootView.findViewById(R.id.tvSwitchOne);
        TextView tvSwitchTwo = rootView.findViewById(R.id.tvSwitchTwo);
        TextView tvNoAppointment = rootView.findViewById(R.id.tvUpcomingNoAppointment);
        tvSwitchOne.setText(mContext.getResources().getString(R.string.physical));
        tvSwitchTwo.setText(mContext.getResources().getString(R.string.virtual));

        // Both tab backgrounds are cast to GradientDrawable, so the layout must give them shape
        // backgrounds. Any other drawable type throws ClassCastException here.
        GradientDrawable tvSwitchOneDrawable = (GradientDrawable) tvSwitchOne.getBackground();
        GradientDrawable tvSwitchTwoDrawable = (GradientDrawable) tvSwitchTwo.getBackground();
        // The initial call passes true, the same flag the physical tab's listener passes, so the
        // card opens in the same state as after tapping that tab.
        StaticData.setButton(mContext, true, tvSwitchOne, tvSwitchTwo, tvSwitchOneDrawable, tvSwitchTwoDrawable);

        RecyclerView rvAppointments = rootView.findViewById(R.id.rvAppointments);

        // Unlike the in-patient and high-care cards, there is no null check here.
        // getUpcomingAppointmentList must return a list, or the size() call below throws.
        DoctorAppointmentAdapter appointmentAdapter = new DoctorAppointmentAdapter(mContext, DoctorHomeScreenActivity.getUpcomingAppointmentList(), false);
        rvAppointments.setHasFixedSize(true);
        rvAppointments.setLayoutManager(new LinearLayoutManager(mContext));
        rvAppointments.setAdapter(appointmentAdapter);

        if (DoctorHomeScreenActivity.getUpcomingAppointmentList().size() > 0) {
            tvNoAppointment.setVisibility(View.GONE);
            rvAppointments.setVisibility(View.VISIBLE);
        } else {
            tvNoAppointment.setVisibility(View.VISIBLE);
            rvAppointments.setVisibility(View.GONE);
        }

        tvViewAll.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ViewAllDoctorAppointmentActivity.class);
            mContext.startActivityForResult(intent, DoctorHomeScreenActivity.REQUEST_CODE_FOR_APPOINTMENT);
        });

        // Each tap builds a new adapter from the static list as it is at tap time, so switching
        // tabs picks up data updated since the card was created.
        tvSwitchOne.setOnClickListener(v -> {
            StaticData.setButton(mContext, true, tvSwitchOne, tvSwitchTwo,tvSwitchOneDrawable, tvSwitchTwoDrawable);
            rvAppointments.setAdapter(new DoctorAppointmentAdapter(mContext, DoctorHomeScreenActivity.getUpcomingAppointmentList(), false));
            if (DoctorHomeScreenActivity.getUpcomingAppointmentList().size() > 0) {
                tvNoAppointment.setVisibility(View.GONE);
                rvAppointments.setVisibility(View.VISIBLE);
            } else {
                tvNoAppointment.setVisibility(View.VISIBLE);
                rvAppointments.setVisibility(View.GONE);
            }

        });

        tvSwitchTwo.setOnClickListener(v -> {
            StaticData.setButton(mContext, false, tvSwitchOne, tvSwitchTwo,tvSwitchOneDrawable, tvSwitchTwoDrawable);
            // The virtual tab reads the separate VC appointment list and passes true to the
            // adapter, where the physical tab passes false.
            rvAppointments.setAdapter(new DoctorAppointmentAdapter(mContext, DoctorHomeScreenActivity.getVcUpcomingAppointmentList(), true));

            if (DoctorHomeScreenActivity.getVcUpcomingAppointmentList().size() > 0) {
                tvNoAppointment.setVisibility(View.GONE);
                rvAppointments.setVisibility(View.VISIBLE);
            } else {
                tvNoAppointment.setVisibility(View.VISIBLE);
                rvAppointments.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    /**
     * Critical/abnormal card: the layout is only inflated; nothing is bound from data.
     */
    private View getOutSidePatientView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.out_patient_card, parent, false);
        return rootView;
    }

    /**
     * Profile card: photo, name, employee ID with a QR code, and joined department, speciality and
     * designation lists. A null profile model leaves the layout's own text, but view-more still
     * works.
     */
    private View getMyProfileView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.doctor_profile_card, parent, false);
        Button btnViewMore = rootView.findViewById(R.id.btnViewMore);
        ImageView ivProfilePic = rootView.findViewById(R.id.ivProfilePic);
        ImageView imageView = rootView.findViewById(R.id.imagqrcode);
        TextView tvName = rootView.findViewById(R.id.tvName);
        TextView tvEID = rootView.findViewById(R.id.tvEID);
        TextView tvDepartmentName = rootView.findViewById(R.id.tvDepartmentName);
        TextView tvSpeciality = rootView.findViewById(R.id.tvSpeciality);
        TextView tvDesignation = rootView.findViewById(R.id.tvDesignation);


        DoctorProfileModel doctorProfileModel = DoctorHomeScreenActivity.getDoctorProfileModel();
        if (doctorProfileModel != null) {
            if (doctorProfileModel.getProfilePhoto() != null) {
                // The placeholder is tinted black and passed as a thumbnail request, so it can
                // appear while the profile photo loads.
                Drawable mPlaceholder = AppCompatResources.getDrawable(mContext, R.drawable.ic_userplaceholder);
                // requireNonNull throws if the placeholder resource cannot be loaded, rather than
                // passing null into the wrap.
                Drawable mDrawable = DrawableCompat.wrap(Objects.requireNonNull(mPlaceholder));
                DrawableCompat.setTint(mDrawable, Color.BLACK);
                Glide.with(mContext).load(doctorProfileModel.getProfilePhoto())
                        .thumbnail(0.5f)
                        .thumbnail(Glide.with(mContext).load(mDrawable)).into(ivProfilePic);
            }
            if (doctorProfileModel.getDoctorName() != null)
                tvName.setText(doctorProfileModel.getDoctorName());
            if (doctorProfileModel.getEmployeeId() != null) {


                tvEID.setText(doctorProfileModel.getEmployeeId());
                // A null ID skips this whole block. An empty ID still sets the empty text but
                // produces no QR code and no tap handler.
                String myValue = doctorProfileModel.getEmployeeId();
                if (myValue != null && !TextUtils.isEmpty(myValue)) {
                    // The ID is encoded as a 1000x1000 QR bitmap with a one-module margin. The
                    // same bitmap is handed to the enlarge dialog on tap, so it is not encoded
                    // again.
                    Bitmap myBitmap = QRCode.from(myValue).withHint(EncodeHintType.MARGIN, 1).withSize(1000, 1000).bitmap();
                    imageView.setImageBitmap(myBitmap);
                    imageView.setOnClickListener(v -> {
                        StaticData.setBarCodeEnlarge(mContext, myBitmap);
                    });
                }
            }

            // The list is joined with ", ": setText for the first item replaces any layout text,
            // and append adds the rest. For example, two departments A and B become "A, B".
            if (doctorProfileModel.getDepartment() != null && doctorProfileModel.getDepartment().size() > 0) {
                for (int j = 0; j < doctorProfileModel.getDepartment().size(); j++) {
                    if (j == 0)
                        tvDepartmentName.setText(doctorProfileModel.getDepartment().get(j));
                    else
                        tvDepartmentName.append(", " + doctorProfileModel.getDepartment().get(j));
                }
            }
            // Designations are joined the same way as departments. An empty or null list leaves
            // the field untouched.
            if (doctorProfileModel.getDesignation() != null && doctorProfileModel.getDesignation().size() > 0) {

                for (int i = 0; i < doctorProfileModel.getDesignation().size(); i++) {

                    if (i == 0)
                        tvDesignation.setText(doctorProfileModel.getDesignation().get(i));
                    else
                        tvDesignation.append(", " + doctorProfileModel.getDesignation().get(i));
                }

            }
            // Specialities are joined the same way. The loop reuses the name i, which is safe
            // because each loop is in its own block.
            if (doctorProfileModel.getSpeciality() != null && doctorProfileModel.getSpeciality().size() > 0) {

                for (int i = 0; i < doctorProfileModel.getSpeciality().size(); i++) {
                    if (i == 0)
                        tvSpeciality.setText(doctorProfileModel.getSpeciality().get(i));
                    else
                        tvSpeciality.append(", " + doctorProfileModel.getSpeciality().get(i));
                }
            }
        }

        btnViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DoctorProfileActivity.class);
            mContext.startActivity(intent);
        });
        return rootView;
    }

    /**
     * Critical out-patient card. getCriticalOutPatientList must be non-null because size() is
     * called on it with no check.
     */
    private View getCriticalOutPatientView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.critical_out_patient_card, parent, false);
        Button btnViewMore = rootView.findViewById(R.id.btnViewMore);
        btnViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ViewAllCriticalOutPatientsActivity.class);
            mContext.startActivityForResult(intent, DoctorHomeScreenActivity.REQUEST_CODE_FOR_CRITICAL_OUT_PATIENT);
        });
        TextView tvNoDataFound = rootView.findViewById(R.id.tvNoCriticalOutPatients);
        RecyclerView recyclerView = rootView.findViewById(R.id.rvCriticalOutPatientCard);
        CriticalOutPatientsAdapter outPatientsAdapter = new CriticalOutPatientsAdapter(mContext, DoctorHomeScreenActivity.getCriticalOutPatientList());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(outPatientsAdapter);

        // Only the empty branch changes btnViewMore. When there is data, the button keeps the
        // visibility the layout declares.
        if (DoctorHomeScreenActivity.getCriticalOutPatientList().size() > 0) {
            tvNoDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNoDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            btnViewMore.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * High-care patient card. It follows the in-patient card's pattern and also mirrors its icon
     * for Arabic.
     */
    private View getHighCarePatientView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.high_care_patient_card, parent, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.rvHighCarePatientCard);
        TextView tvNoDataFound = rootView.findViewById(R.id.tvNoHighCarePatients);
        ImageView imageView = rootView.findViewById(R.id.ivHighCareIcon);
        Button btnViewMore = rootView.findViewById(R.id.btnViewMore);

        MyPreferences prefs = new MyPreferences(mContext);
        String lanCode = prefs.getAppliedLanguage();
        // For language code "ar", the icon is flipped horizontally to suit right-to-left text.
        // Every other code resets scaleX to 1. getAppliedLanguage must not return null, or
        // equalsIgnoreCase throws.
        if (lanCode.equalsIgnoreCase("ar")) {
            imageView.setScaleX(-1);
        } else {
            imageView.setScaleX(1);
        }
        btnViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ViewAllHighCarePatientsActivity.class);
            mContext.startActivityForResult(intent, DoctorHomeScreenActivity.REQUEST_CODE_FOR_HIGH_CARE_PATIENT);
        });

        List<HighCarePatientModel> highCarePatientModelList = DoctorHomeScreenActivity.getHighCarePatientModelList();
        if (highCarePatientModelList != null && highCarePatientModelList.size() > 0) {
            tvNoDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            btnViewMore.setVisibility(View.VISIBLE);
            HighCarePatientAdapter highCarePatientAdapter = new HighCarePatientAdapter(mContext, highCarePatientModelList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(highCarePatientAdapter);
        } else {
            tvNoDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            btnViewMore.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Custom card: the layout is only inflated, with no data binding.
     */
    private View getCustomCardView(ViewGroup parent) {
        CardView rootView = (CardView) mInflater.inflate(R.layout.doctor_custom_card, parent, false);
        return rootView;
    }

}
