/*
 * Builds the cards of a stacked-card home screen. The base CardStackAdapter asks for a count and a
 * view per index, and createView picks a card builder by matching each home-card title against
 * localized match strings. Most builders inflate a CardView layout, fill it from static lists and
 * flags read from MainActivity, switch between a list and an empty-state text, and wire buttons
 * that start detail activities for a result under MainActivity's request codes. Tabbed cards swap
 * their panels and restyle their tab pair through setButton. Appointment, home-refresh and camera
 * listeners are injected after construction through three setters, and must be set before the
 * cards that read them are built or tapped.
 */
package com.synozo.dmfh.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.MedicationInformationFragment;
import com.synozo.dmfh.fragments.RadiologyPopupFragment;
import com.synozo.dmfh.interfaces.OnRestartRequest;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.interfaces.PatientHomeScreenCameraListener;
import com.synozo.dmfh.interfaces.PatientHomeScreenListener;
import com.synozo.dmfh.interfaces.RefillClickListener;
import com.synozo.dmfh.interfaces.SwipeDownListener;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.PatientProfileModel;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.ui.BookAppointmentActivity;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.PatientProfileDetailsActivity;
import com.synozo.dmfh.ui.ViewAllAppointmentActivity;
import com.synozo.dmfh.ui.ViewAllApprovalsActivity;
import com.synozo.dmfh.ui.ViewAllFeedbackNotificationActivity;
import com.synozo.dmfh.ui.ViewAllLabWorkActivity;
import com.synozo.dmfh.ui.ViewAllMedicationActivity;
import com.synozo.dmfh.ui.ViewAllPromotionsActivity;
import com.synozo.dmfh.ui.ViewAllRadiologyActivity;
import com.synozo.dmfh.ui.ViewAllTimeLineActivity;
import com.synozo.dmfh.ui.WalletActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.Prefs;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.zxing.EncodeHintType;
import com.yarhelthcare.cardstack.CardStackAdapter;
import com.yarhelthcare.cardstack.utils.Units;

import java.util.List;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;

/**
 * Holds the home-card list and the owning activity for the adapter's lifetime. Some view and
 * listener state lives in fields shared by every card this adapter builds, so a card of the same
 * kind built later overwrites what an earlier one stored.
 */
public class MyCardStackAdapter extends CardStackAdapter {
    /**
     * Log tag, the fully qualified class name, used by the radiology and feedback error logs.
     */
    private final String TAG = MyCardStackAdapter.class.getName();
    private final RefillClickListener mRefillClickListener;
    private final SwipeDownListener mCallbackSwipeDownListener;
    private final LayoutInflater mInflater;
    private final AppCompatActivity mContext;
    private final OnRestartRequest mCallback;
    /**
     * Home-card descriptors in stack order. The list is kept by reference, so getCount follows
     * whatever the caller later adds or removes, and createView reads each entry's title to choose
     * a layout.
     */
    private final List<HomeCardModel> mylist;
    /**
     * Records which medication tab was last chosen on any medication card. It starts true to match
     * the current tab, which is highlighted at build time, and it is sent as an extra when View
     * All is tapped.
     */
    private boolean isForCurrentMedication = true;
    private RecyclerView rvNotifications;
    private Button tvFeedbackNotificationViewAll;
    /**
     * References taken from MainActivity when the feedback-notification card is built. The tab
     * click handlers use these references and do not call the getters again.
     */
    private List<NotificationList> notificationList, feedbackList;
    private NotificationsListAdepter notificationsListAdepter;
    private FeedbackListAdepter feedbackListAdepter;
    private TextView tvDataNotFound, tvDataNotFoundFeedback;
    private RecyclerView rvViewAllFeedback;
    /**
     * Holds the last QR code generated by getProfileView. The enlarge handler reads this field at
     * tap time, so it shows the most recently generated code, or null if none was ever made.
     */
    private Bitmap bitmap;
    /**
     * Set through notificationListListener and cameraListener after construction and null until
     * then. They must be registered before a feedback response arrives or the add-insurance row is
     * tapped.
     */
    private PatientHomeScreenListener patientHomeScreenListener;
    private PatientHomeScreenCameraListener homeScreenCameraListener;
    /**
     * True while the notifications tab is selected and false for feedback. It is passed as the
     * typesofnotifications extra, so the view-all screen receives which tab was active.
     */
    boolean checkisNotificationOrFeedback = true;

    /**
     * Handed to each MyAppointmentAdapter when an appointment card is built. The adapter gets the
     * value current at build time, so appointmentListListener must run before the stack first
     * creates that card.
     */
    private PatientAppointmentSelectListListener appointmentlistListner;

    /**
     * Read for the applied language. An "ar" value mirrors some icons and narrows a timeline
     * label.
     */
    private final MyPreferences myPreferences;

    /**
     * Takes MainActivity specifically because the same object is also stored as the restart and
     * swipe-down callbacks, which requires MainActivity to implement OnRestartRequest and
     * SwipeDownListener. The refill listener is kept separate and is reached only from the
     * medication card's refill button.
     */
    public MyCardStackAdapter(final MainActivity context, List<HomeCardModel> mylist, final RefillClickListener mRefillClickListener) {
        super(context);
        this.mContext = context;
        // The inflater is created once from the activity and shared by every card builder.
        this.mInflater = LayoutInflater.from(context);
        this.mCallback = context;
        this.mRefillClickListener = mRefillClickListener;
        this.mCallbackSwipeDownListener = context;
        this.myPreferences = new MyPreferences(context);
        this.mylist = mylist;
    }


    /**
     * The stack has one card per home-card descriptor.
     */
    @Override
    public int getCount() {
        return mylist.size();
    }

    /**
     * Scans from index i to the end and builds the card for the first title that contains any of
     * the localized match strings. For example, with titles [Appointments, Lab Works] and i = 0,
     * the first entry matches at once and an appointment card is returned. If entry i matches
     * nothing, a later matching entry decides the card. When no title from i onward matches, the
     * parent viewGroup itself is returned.
     */
    @Override
    public View createView(int i, ViewGroup viewGroup) {
        for (int j = i; j < mylist.size(); j++) {
            // Matching uses contains rather than equals, and the tests run in a fixed order. A
            // title containing two match strings therefore gets the card of the earlier test; for
            // instance, promotions is tested before health education.
            if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_appointment))) {
                return getAppointmentView(viewGroup);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_labworks))) {
                return getLabWorksView(viewGroup);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_medication))) {
                return getMedicationView(viewGroup);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_timeline))) {
                return getTimelineView(viewGroup);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_radiology))) {
                return getRadiologyView(viewGroup);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_reports))) {
                return getReportsView(viewGroup);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_promotions))) {
                return getPromotionView(viewGroup, true);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_health_education))) {
                return getPromotionView(viewGroup, false);
            } else if (mylist.get(j).getTitle().contains(mContext.getResources().getString(R.string.match_insurance))) {
                return getInsurance(viewGroup);
            }
        }
        return viewGroup;
    }

    /**
     * With reverse click animation enabled in Prefs, replaces the base animation with a vertical
     * move of the card from its current Y. Otherwise the base class decides the animation.
     */
    @Override
    protected Animator getAnimatorForView(View view, int oldTopIndex, int newTopIndex) {
        if (Prefs.isReverseClickAnimationEnabled()) {
            // Read from the base class at animation time, so the target follows how far the stack
            // is currently scrolled.
            int scrollOffset = getScrollOffset();
            // Moving back to an earlier top card (old index larger than new) sends the card to the
            // base class's final Y for the old index, shifted by the scroll offset.
            if (oldTopIndex > newTopIndex) {
                return ObjectAnimator.ofFloat(
                        view,
                        View.Y,
                        new float[]{view.getY(), scrollOffset + getCardFinalY(oldTopIndex)}
                );
            }

            // Otherwise the target is card 0's original Y plus one bottom gap per old top index.
            // With scroll offset 0, original Y 100 px, gap 20 px and oldTopIndex 3, the card
            // animates to 100 + 3 × 20 = 160 px.
            return ObjectAnimator.ofFloat(
                    view,
                    View.Y,
                    new float[]{view.getY(), scrollOffset + getCardOriginalY(0) + oldTopIndex * getCardGapBottom()}
            );
        }
        return super.getAnimatorForView(view, oldTopIndex, newTopIndex);
    }

    /**
     * Builds the timeline card from MainActivity's timeline overview. With at least one entry it
     * shows the list and View All; otherwise it shows only the not-found text.
     */
    private View getTimelineView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.timeline_card, viewGroup, false);
        LinearLayout timeline_card = card.findViewById(R.id.ll_timeline_card);
        Button btnViewAll = card.findViewById(R.id.btnViewAll);
        TextView tv_no_timeline_found = card.findViewById(R.id.tv_no_timeline_found);
        RecyclerView recyclerView = card.findViewById(R.id.recyclerView_timeline);
        // Under the Arabic setting, the label's maximum width is capped at 120 dp converted to
        // pixels.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            TextView tvTimelineCardOP = card.findViewById(R.id.tvTimelineCardOP);
            tvTimelineCardOP.setMaxWidth(Units.dpToPx(mContext, 120));
        }
        // A null timeline and an empty one both take the not-found branch. Inside the list branch
        // the size is already above zero, so View All is always made visible there.
        if (MainActivity.getTimelineOverViewDetails().getPatientTimeline() != null &&
                !MainActivity.getTimelineOverViewDetails().getPatientTimeline().isEmpty()) {
            PatientTimeLineAdapter timeLineAdapter = new PatientTimeLineAdapter(mContext, MainActivity.getTimelineOverViewDetails().getPatientTimeline(), false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(timeLineAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_timeline_found.setVisibility(View.GONE);
            if (MainActivity.getTimelineOverViewDetails().getPatientTimeline().size() > 0)
                btnViewAll.setVisibility(View.VISIBLE);
            else
                btnViewAll.setVisibility(View.GONE);
        } else {
            btnViewAll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tv_no_timeline_found.setVisibility(View.VISIBLE);
        }
        // The extra carries the whole overview object read at tap time, not at build time, so the
        // view-all screen gets MainActivity's latest timeline. startActivityForResult returns the
        // result to the activity under the timeline request code.
        btnViewAll.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllTimeLineActivity.class);
            intent.putExtra("PatientTimeLineModel", MainActivity.getTimelineOverViewDetails());
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_TIMELINE);
        });
        return card;
    }

    /**
     * Fills the profile card from MainActivity's patient profile: VIP badge, a QR code of the MRN,
     * name, address, active problems, nationality, ID and wallet amount. When the profile is null,
     * the views keep their layout defaults, but every tap handler below is still wired.
     */
    private View getProfileView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.my_profile_card, viewGroup, false);
        LinearLayout profile_card = card.findViewById(R.id.ll_profile_card);
        TextView tv_patient_name = card.findViewById(R.id.tv_patient_name);
        TextView tv_mrno = card.findViewById(R.id.tv_mrno);
        TextView tv_nationality = card.findViewById(R.id.tv_nationality);
        TextView tv_id_number = card.findViewById(R.id.tv_id_number);
        Button btnViewMore = card.findViewById(R.id.btnViewMore);
        TextView tv_is_vip = card.findViewById(R.id.tv_is_vip);
        RelativeLayout rl_address_expand_collapse = card.findViewById(R.id.rl_address_expandCollapse);
        TextView tv_address = card.findViewById(R.id.tv_address);
        TextView tv_address_expand = card.findViewById(R.id.tv_address_expand);
        TextView tv_shared_my_location = card.findViewById(R.id.tv_shared_my_location);
        ImageView iv_address_field = card.findViewById(R.id.iv_address_field);
        TextView tvWalletAmount = card.findViewById(R.id.tvWalletAmount);
        RelativeLayout rl_active_problem_expand_collapse = card.findViewById(R.id.rl_active_problem_expand_collapse);
        TextView tv_active_problems = card.findViewById(R.id.tv_active_problem);
        TextView tv_active_problems_expand = card.findViewById(R.id.tv_active_problem_expand);
        ImageView iv_active_problem_field = card.findViewById(R.id.iv_active_problem_field);
        LinearLayout llWalletView = card.findViewById(R.id.llWalletView);
        ImageView imagqrcode = card.findViewById(R.id.imagqrcode);
        PatientProfileModel mPatientProfileModel = MainActivity.getPatientProfileDetails();
        if (mPatientProfileModel != null) {

            // Only the string "1", compared without case, counts as VIP. Null or any other value
            // hides the badge with INVISIBLE, which keeps its space in the layout.
            if (mPatientProfileModel.getIsVip() != null && mPatientProfileModel.getIsVip().equalsIgnoreCase("1")) {
                tv_is_vip.setVisibility(View.VISIBLE);
            } else {
                tv_is_vip.setVisibility(View.INVISIBLE);
            }
            String code = mPatientProfileModel.getMrno();

            // The QR code is regenerated only for a non-empty MRN. QRGen encodes it at 1000 by
            // 1000 pixels with a quiet-zone margin of one module, and the result is stored in the
            // shared bitmap field. With an empty MRN, the image keeps its layout content and the
            // field keeps its previous value.
            if (code != null && !TextUtils.isEmpty(code)) {
                bitmap = QRCode.from(code).withHint(EncodeHintType.MARGIN, 1).withSize(1000, 1000).bitmap();
                imagqrcode.setImageBitmap(bitmap);
            }

            tv_patient_name.setText(mPatientProfileModel.getFullName());
            tv_mrno.setText(mPatientProfileModel.getMrno());
            // The address goes into both the collapsed and the expanded text view, so the toggle
            // below only has to swap their visibility.
            tv_address.setText(mPatientProfileModel.getAddress());
            tv_address_expand.setText(mPatientProfileModel.getAddress());
            // Active problems are shown as the stored string, commas included, in both views. A
            // null value leaves both views with their layout text.
            if (mPatientProfileModel.getActiveProblem() != null) {
                String[] arrOfStr_problem = mPatientProfileModel.getActiveProblem().split(",");
                tv_active_problems.setText(mPatientProfileModel.getActiveProblem());
                tv_active_problems_expand.setText(mPatientProfileModel.getActiveProblem());

            }
            tv_nationality.setText(mPatientProfileModel.getNationality());
            tv_id_number.setText(mPatientProfileModel.getIdNumber());
            tvWalletAmount.setText(mPatientProfileModel.getWalletAmount());
        }

        // The enlarge handler reads the bitmap field when tapped, so it gets whatever QR code was
        // generated last by any profile card.
        imagqrcode.setOnClickListener(view -> {
            StaticData.setBarCodeEnlarge(mContext, bitmap);

        });

        llWalletView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WalletActivity.class);
            mContext.startActivity(intent);
        });


        tv_shared_my_location.setOnClickListener(view -> {
        });

        // Toggles the address between its collapsed and expanded views. The expanded text's
        // visibility is the only state, and the arrow rotates to 180 degrees when open and back to
        // 0 when closed. Expanding swaps the texts before animating the container height;
        // collapsing animates first and swaps afterwards.
        iv_address_field.setOnClickListener(v -> {
            if (!(tv_address_expand.getVisibility() == View.VISIBLE)) {
                tv_address.setVisibility(View.GONE);
                tv_address_expand.setVisibility(View.VISIBLE);
                Utils.expandByViewHeight(rl_address_expand_collapse);
                iv_address_field.setRotation(180);
            } else {
                Utils.collapseByViewHeight(rl_address_expand_collapse);
                tv_address.setVisibility(View.VISIBLE);
                tv_address_expand.setVisibility(View.GONE);

                iv_address_field.setRotation(0);
            }
        });

        // Uses the same toggle pattern for active problems, keyed on the expanded text's
        // visibility.
        iv_active_problem_field.setOnClickListener(v -> {
            if (!(tv_active_problems_expand.getVisibility() == View.VISIBLE)) {
                tv_active_problems.setVisibility(View.GONE);
                tv_active_problems_expand.setVisibility(View.VISIBLE);
                Utils.expandByViewHeight(rl_active_problem_expand_collapse);
                iv_active_problem_field.setRotation(180);
            } else {
                Utils.collapseByViewHeight(rl_active_problem_expand_collapse);
                tv_active_problems.setVisibility(View.VISIBLE);
                tv_active_problems_expand.setVisibility(View.GONE);

                iv_active_problem_field.setRotation(0);
            }
        });

        // Opens the full profile screen for a result under the patient-profile request code.
        btnViewMore.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PatientProfileDetailsActivity.class);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_PATIENT_PROFILE);
        });
        return card;
    }

    /**
     * Builds the two-tab medication card. Tab styling is applied immediately with the current tab
     * selected. The refill button and both lists are filled 1.5 seconds later from MainActivity's
     * state at that moment, and each tab tap rebuilds its list adapter from the latest data.
     */
    private View getMedicationView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.medication_card, viewGroup, false);
        LinearLayout medication_card = card.findViewById(R.id.ll_medication_card);
        LinearLayout past_medication_card = card.findViewById(R.id.ll_past_medication_card);
        ImageView medicationIcon = card.findViewById(R.id.cardMedicationIcon);
        // A fresh MyPreferences is created here instead of using the field. Under Arabic, the icon
        // is mirrored horizontally through a negative X scale.
        if (new MyPreferences(mContext).getAppliedLanguage().equalsIgnoreCase("ar"))
            medicationIcon.setScaleX(-1);
        else
            medicationIcon.setScaleX(1);
        Button btnViewAll = card.findViewById(R.id.tvViewAll);
        // View All starts hidden and is shown only once a list with items is known to be on the
        // visible tab.
        btnViewAll.setVisibility(View.GONE);
        RecyclerView recyclerView = card.findViewById(R.id.rvMedication);
        RecyclerView recyclerView_past_medication = card.findViewById(R.id.rvPastMedication);
        TextView tv_no_current_medication_found = card.findViewById(R.id.tv_no_current_medication_found);
        TextView tv_no_past_medication_found = card.findViewById(R.id.tv_no_past_medication_found);
        TextView tvCurrentPrescription = card.findViewById(R.id.tvCurrentPrescription);
        TextView tvPastPrescription = card.findViewById(R.id.tvPastPrescription);
        TextView tvRefillText = card.findViewById(R.id.tvRefillText);
        CardView cvRefill = card.findViewById(R.id.cvRefill);
        // Both tab backgrounds are cast to GradientDrawable, so the layout must give each tab
        // label a shape drawable background. setButton recolours these drawables in place.
        GradientDrawable lineDrawable = (GradientDrawable) tvCurrentPrescription.getBackground();
        GradientDrawable pastlineDrawable = (GradientDrawable) tvPastPrescription.getBackground();
        setButton(true, tvCurrentPrescription, tvPastPrescription, lineDrawable, pastlineDrawable);
        // Fill the refill button and both medication lists after a delay
        new Handler().postDelayed(() -> {
            // The refill button is coloured primary and enabled only when MainActivity allows
            // refill requests. Otherwise it is greyed, disabled and shows the processing text, and
            // that branch attaches no click listener.
            if (MainActivity.getEnableRefillRequest()) {
                cvRefill.setCardBackgroundColor(
                        mContext.getResources().getColor(R.color.colorPrimary));
                cvRefill.setEnabled(true);
                tvRefillText.setText(mContext.getResources().getString(R.string.request_to_refill));
                cvRefill.setOnClickListener(view -> mRefillClickListener.onTapRefill());
            } else {
                cvRefill.setCardBackgroundColor(
                        mContext.getResources().getColor(R.color.bodytextgray));
                cvRefill.setEnabled(false);
                tvRefillText.setText(mContext.getResources().getString(R.string.processing_refill));
            }
            // Visibility is a separate flag from enablement, so a disabled processing button can
            // still be shown.
            if (MainActivity.getShowRefillRequest()) {
                cvRefill.setVisibility(View.VISIBLE);
            } else
                cvRefill.setVisibility(View.GONE);

            // Only a non-null, empty list shows the not-found text; a null list takes the list
            // branch.
            if (MainActivity.getPastMedicationModelArrayList() != null && MainActivity.getPastMedicationModelArrayList().isEmpty()) {
                recyclerView_past_medication.setVisibility(View.GONE);
                tv_no_past_medication_found.setVisibility(View.VISIBLE);
            } else {
                recyclerView_past_medication.setVisibility(View.VISIBLE);
                tv_no_past_medication_found.setVisibility(View.GONE);
                PatientPastMedicationAdapter pastMedicationAdapter = new PatientPastMedicationAdapter(mContext, MainActivity.getPastMedicationModelArrayList(), false);
                // Tapping a row opens a MedicationInformationFragment dialog for the item at that
                // position, in the list as read at tap time.
                pastMedicationAdapter.setClickListener(position -> {
                    if (MainActivity.getPastMedicationModelArrayList() != null) {
                        MedicationInformationFragment mMedicationInformationFragment = new MedicationInformationFragment(MainActivity.getPastMedicationModelArrayList().get(position));
                        mMedicationInformationFragment.show(mContext.getSupportFragmentManager().beginTransaction(), "");
                    }
                });
                recyclerView_past_medication.setHasFixedSize(true);
                recyclerView_past_medication.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView_past_medication.setAdapter(pastMedicationAdapter);

                // The current-list block runs after this one. Whenever the current list is not a
                // non-null empty list, its View All decision replaces this one. Example: past has
                // 3 items and current is non-null but empty, so only this block sets View All, and
                // it shows only if the past tab is the visible one.
                if (MainActivity.getPastMedicationModelArrayList() != null && !MainActivity.getPastMedicationModelArrayList().isEmpty() && MainActivity.getPastMedicationModelArrayList().size() > 0) {
                    if (past_medication_card.getVisibility() == View.VISIBLE)
                        btnViewAll.setVisibility(View.VISIBLE);
                    else
                        btnViewAll.setVisibility(View.GONE);
                } else {
                    btnViewAll.setVisibility(View.GONE);
                }
            }

            if (MainActivity.getCurrentMedicationModelArrayList() != null && MainActivity.getCurrentMedicationModelArrayList().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                tv_no_current_medication_found.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_current_medication_found.setVisibility(View.GONE);
                MyMedicationAdapter medicationAdapter1 = new MyMedicationAdapter(mContext, MainActivity.getCurrentMedicationModelArrayList(), false);
                medicationAdapter1.setClickListener(position -> {
                    if (MainActivity.getCurrentMedicationModelArrayList() != null) {
                        MedicationInformationFragment mMedicationInformationFragment = new MedicationInformationFragment(MainActivity.getCurrentMedicationModelArrayList().get(position));
                        mMedicationInformationFragment.show(mContext.getSupportFragmentManager().beginTransaction(), "");
                    }
                });
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(medicationAdapter1);
                // The result depends on which tab is visible when the delayed block runs, so a tab
                // switch within the first 1.5 seconds changes the outcome.
                if (MainActivity.getCurrentMedicationModelArrayList() != null && MainActivity.getCurrentMedicationModelArrayList().size() > 0) {
                    if (medication_card.getVisibility() == View.VISIBLE)
                        btnViewAll.setVisibility(View.VISIBLE);
                    else
                        btnViewAll.setVisibility(View.GONE);
                } else {
                    btnViewAll.setVisibility(View.GONE);
                }
            }
        }, 1500);

        // Switching to the current tab shows its panel before View All is computed. With a
        // non-empty current list, the visibility check therefore passes and View All appears; the
        // list adapter is then rebuilt from the latest data.
        tvCurrentPrescription.setOnClickListener(view -> {
            medication_card.setVisibility(View.VISIBLE);
            past_medication_card.setVisibility(View.GONE);
            setButton(true, tvCurrentPrescription, tvPastPrescription, lineDrawable, pastlineDrawable);
            if (MainActivity.getCurrentMedicationModelArrayList() != null && !MainActivity.getCurrentMedicationModelArrayList().isEmpty() && MainActivity.getCurrentMedicationModelArrayList().size() > 0) {
                if (medication_card.getVisibility() == View.VISIBLE)
                    btnViewAll.setVisibility(View.VISIBLE);
                else
                    btnViewAll.setVisibility(View.GONE);
            } else {
                btnViewAll.setVisibility(View.GONE);
            }
            if (MainActivity.getCurrentMedicationModelArrayList() != null && MainActivity.getCurrentMedicationModelArrayList().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                tv_no_current_medication_found.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_current_medication_found.setVisibility(View.GONE);
                MyMedicationAdapter medicationAdapter1 = new MyMedicationAdapter(mContext, MainActivity.getCurrentMedicationModelArrayList(), false);
                medicationAdapter1.setClickListener(position -> {
                    if (MainActivity.getCurrentMedicationModelArrayList() != null) {
                        MedicationInformationFragment mMedicationInformationFragment = new MedicationInformationFragment(MainActivity.getCurrentMedicationModelArrayList().get(position));
                        mMedicationInformationFragment.show(mContext.getSupportFragmentManager().beginTransaction(), "");
                    }
                });
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(medicationAdapter1);
            }

            // Recorded for the View All extra.
            isForCurrentMedication = true;
        });
        // Mirrors the current-tab handler for past medications; it does not re-check the refill
        // state.
        tvPastPrescription.setOnClickListener(view -> {
            medication_card.setVisibility(View.GONE);
            past_medication_card.setVisibility(View.VISIBLE);
            setButton(false, tvCurrentPrescription, tvPastPrescription, lineDrawable, pastlineDrawable);
            if (MainActivity.getPastMedicationModelArrayList() != null && !MainActivity.getPastMedicationModelArrayList().isEmpty() && MainActivity.getPastMedicationModelArrayList().size() > 0) {
                if (past_medication_card.getVisibility() == View.VISIBLE)
                    btnViewAll.setVisibility(View.VISIBLE);
                else
                    btnViewAll.setVisibility(View.GONE);
            } else {
                btnViewAll.setVisibility(View.GONE);
            }
            if (MainActivity.getPastMedicationModelArrayList() != null && MainActivity.getPastMedicationModelArrayList().isEmpty()) {
                recyclerView_past_medication.setVisibility(View.GONE);
                tv_no_past_medication_found.setVisibility(View.VISIBLE);
            } else {
                recyclerView_past_medication.setVisibility(View.VISIBLE);
                tv_no_past_medication_found.setVisibility(View.GONE);

                PatientPastMedicationAdapter pastMedicationAdapter = new PatientPastMedicationAdapter(mContext, MainActivity.getPastMedicationModelArrayList(), false);
                pastMedicationAdapter.setClickListener(position -> {
                    if (MainActivity.getPastMedicationModelArrayList() != null) {
                        MedicationInformationFragment mMedicationInformationFragment = new MedicationInformationFragment(MainActivity.getPastMedicationModelArrayList().get(position));
                        mMedicationInformationFragment.show(mContext.getSupportFragmentManager().beginTransaction(), "");
                    }
                });
                recyclerView_past_medication.setHasFixedSize(true);
                recyclerView_past_medication.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView_past_medication.setAdapter(pastMedicationAdapter);
            }
            isForCurrentMedication = false;
        });
        // The flag is read when tapped, so View All opens for whichever tab was last chosen on any
        // medication card built by this adapter.
        btnViewAll.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllMedicationActivity.class);
            intent.putExtra("isForCurrentMedication", isForCurrentMedication);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_MEDICATION);
        });
        return card;
    }

    /**
     * Builds the appointment card: a book button, a list of MainActivity's appointments and View
     * All.
     */
    private View getAppointmentView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.appointment_card, viewGroup, false);
        Button btnViewAll = card.findViewById(R.id.tvViewAll);
        TextView tvUpcomingNoAppointment = card.findViewById(R.id.tvUpcomingNoAppointment);
        ImageView imgBookAppointment = card.findViewById(R.id.imgBookAppointment);
        // Booking starts for a result under the appointment request code, the same code that View
        // All uses below.
        imgBookAppointment.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, BookAppointmentActivity.class);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_APPOINTMENT);
        });
        RecyclerView recyclerView = card.findViewById(R.id.rvAppointments);
        MyAppointmentAdapter appointmentAdapter;
        // A non-null empty list shows the no-appointment text. Any other value, null included,
        // gets an adapter and a visible View All.
        if (MainActivity.getViewAllAppointmentModelList() != null && MainActivity.getViewAllAppointmentModelList().isEmpty()) {
            tvUpcomingNoAppointment.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            btnViewAll.setVisibility(View.GONE);
        } else {
            // appointmentlistListner is read here, at build time.
            appointmentAdapter = new MyAppointmentAdapter(mContext, MainActivity.getViewAllAppointmentModelList(), appointmentlistListner, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(appointmentAdapter);
            btnViewAll.setVisibility(View.VISIBLE);
        }
        // For a guest user with at least one appointment, both booking and View All are hidden,
        // overriding the choice made above. A guest with no appointments keeps the book button.
        if (StaticData.isCheckGuestUser() && MainActivity.getViewAllAppointmentModelList() != null && MainActivity.getViewAllAppointmentModelList().size() > 0) {
            imgBookAppointment.setVisibility(View.GONE);
            btnViewAll.setVisibility(View.GONE);
        }
        btnViewAll.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllAppointmentActivity.class);
            intent.putExtra("IS_FOR_CONFIRMATION", false);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_APPOINTMENT);
        });
        return card;
    }

    /**
     * Shows MainActivity's laboratory results, or the not-found text when the list is null or
     * empty. View All opens the full lab-work screen for a result.
     */
    private View getLabWorksView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.lab_works_card, viewGroup, false);
        Button btnViewAll = card.findViewById(R.id.btnViewAll);
        TextView tv_no_labwork_found = card.findViewById(R.id.tv_no_labwork_found);
        RecyclerView recyclerView = card.findViewById(R.id.rvLabWorks);
        if (MainActivity.getLaboratoryModels() != null && !MainActivity.getLaboratoryModels().isEmpty()) {
            MyLabWorksAdapter myLabWorksAdapter = new MyLabWorksAdapter(mContext, MainActivity.getLaboratoryModels(), false, true);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(myLabWorksAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_labwork_found.setVisibility(View.GONE);
            // This branch is only reached with a non-empty list, so the test always passes and
            // View All is shown.
            if (MainActivity.getLaboratoryModels() != null && MainActivity.getLaboratoryModels().size() > 0)
                btnViewAll.setVisibility(View.VISIBLE);
            else
                btnViewAll.setVisibility(View.GONE);
        } else {
            btnViewAll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tv_no_labwork_found.setVisibility(View.VISIBLE);
        }
        btnViewAll.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllLabWorkActivity.class);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_LAB_WORK);
        });
        return card;
    }

    /**
     * Shows MainActivity's radiology list with View All, or the not-found text when the list is
     * null or empty.
     */
    private View getRadiologyView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.radiology_card, viewGroup, false);
        Button btnViewAll = card.findViewById(R.id.btnViewAll);
        TextView tv_no_radiology_found = card.findViewById(R.id.tv_no_radiology_found);
        RecyclerView recyclerView = card.findViewById(R.id.rvRadiology);
        if (MainActivity.getRadiologyList() != null && !MainActivity.getRadiologyList().isEmpty()) {
            RadiologyAdepter myRadiologyAdapter = new RadiologyAdepter(mContext, MainActivity.getRadiologyList(), false, false);
            // Tapping a row opens a popup for the item at that position, in the list read at tap
            // time. Any exception from building or showing the popup is logged at debug level, and
            // the tap does nothing more.
            myRadiologyAdapter.setClickListener(position -> {
                if (MainActivity.getRadiologyList() != null) {
                    try {
                        RadiologyPopupFragment radiologyPopupFragment = new RadiologyPopupFragment(MainActivity.getRadiologyList().get(position));
                        radiologyPopupFragment.show(mContext.getSupportFragmentManager().beginTransaction(), "RadiologyPopupFragment");
                    } catch (Exception e) {
                        Log.d(TAG, "error", e);
                    }

                }
            });
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(myRadiologyAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_radiology_found.setVisibility(View.GONE);
            if (MainActivity.getRadiologyList() != null && MainActivity.getRadiologyList().size() > 0)
                btnViewAll.setVisibility(View.VISIBLE);
            else
                btnViewAll.setVisibility(View.GONE);
        } else {
            btnViewAll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tv_no_radiology_found.setVisibility(View.VISIBLE);
        }
        btnViewAll.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllRadiologyActivity.class);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_RADIOLOGY);
        });
        return card;
    }

    /**
     * The reports card is the inflated layout with no data binding or listeners.
     */
    private View getReportsView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.reports_card, viewGroup, false);
        return card;
    }

    /**
     * Builds a two-tab card that shares one RecyclerView between notifications and feedback. The
     * tab taps swap the adapter, the not-found message and the View All button, and record the
     * active tab for the View All extra. The views and lists are stored in fields, so building
     * this card again points those fields at the new card.
     */
    private View getFeedbackNotificationView(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.feedback_notification_card, viewGroup, false);
        TextView tvNotifications = card.findViewById(R.id.tvNotifications);
        TextView tvFeedback = card.findViewById(R.id.tvFeedback);
        tvDataNotFound = card.findViewById(R.id.tvDataNotFound);
        tvFeedbackNotificationViewAll = card.findViewById(R.id.tvFeedbackNotificationViewAll);
        GradientDrawable lineDrawable = (GradientDrawable) tvNotifications.getBackground();
        GradientDrawable pastlineDrawable = (GradientDrawable) tvFeedback.getBackground();
        // The tab flag is read at tap time, so View All reflects the last tab chosen.
        tvFeedbackNotificationViewAll.setOnClickListener(view -> {

            Intent intent = new Intent(mContext, ViewAllFeedbackNotificationActivity.class);
            intent.putExtra("typesofnotifications", checkisNotificationOrFeedback);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_NOTIFICATIONSCARD);

        });

        // The list is set up once here; the tabs only swap its adapter.
        rvNotifications = card.findViewById(R.id.rvNotifications);
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setLayoutManager(new LinearLayoutManager(mContext));
        notificationList = MainActivity.getNotificationList();
        feedbackList = MainActivity.getFeedbackList();

        // The feedback adapter reports a JSON response. A true status asks the home-screen
        // listener to refresh; a false status does nothing; a missing or non-boolean status is
        // logged as a JSONException.
        feedbackListAdepter = new FeedbackListAdepter(mContext, feedbackList, false, (response, position) -> {
            try {
                if (response.getBoolean("status")) {
                    patientHomeScreenListener.refreshPatientHomeScreen();
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        });

        // The notifications tab is the one shown at build time. With no notifications, the
        // not-found text takes the notifications message and View All is hidden.
        if (notificationList != null && !notificationList.isEmpty()) {
            rvNotifications.setAdapter(notificationsListAdepter);
            notificationsListAdepter.notifyDataSetChanged();
            tvDataNotFound.setVisibility(View.GONE);
        } else {
            tvDataNotFound.setText(mContext.getResources().getString(R.string.notification_not_found));
            tvDataNotFound.setVisibility(View.VISIBLE);
            tvFeedbackNotificationViewAll.setVisibility(View.GONE);
        }
        // Highlights the notifications tab as the starting selection.
        setButton(true, tvNotifications, tvFeedback, lineDrawable, pastlineDrawable);

        // The message is set after the branch, so the not-found view carries the notification text
        // even while hidden.
        tvNotifications.setOnClickListener(view -> {
            checkisNotificationOrFeedback = true;
            if (notificationList != null && !notificationList.isEmpty()) {
                rvNotifications.setAdapter(notificationsListAdepter);
                notificationsListAdepter.notifyDataSetChanged();
                tvDataNotFound.setVisibility(View.GONE);
                rvNotifications.setVisibility(View.VISIBLE);
                tvFeedbackNotificationViewAll.setVisibility(View.VISIBLE);
            } else {
                tvDataNotFound.setVisibility(View.VISIBLE);
                rvNotifications.setVisibility(View.GONE);
                tvFeedbackNotificationViewAll.setVisibility(View.GONE);
            }
            tvDataNotFound.setText(mContext.getResources().getString(R.string.notification_not_found));
            setButton(true, tvNotifications, tvFeedback, lineDrawable, pastlineDrawable);
        });

        // The feedback adapter is attached without a notifyDataSetChanged call; setAdapter alone
        // makes the RecyclerView lay out its items.
        tvFeedback.setOnClickListener(view -> {
            checkisNotificationOrFeedback = false;
            if (feedbackList != null && !feedbackList.isEmpty()) {
                rvNotifications.setAdapter(feedbackListAdepter);
                tvDataNotFound.setVisibility(View.GONE);
                rvNotifications.setVisibility(View.VISIBLE);
                tvFeedbackNotificationViewAll.setVisibility(View.VISIBLE);
            } else {
                tvDataNotFound.setVisibility(View.VISIBLE);
                rvNotifications.setVisibility(View.GONE);
                tvFeedbackNotificationViewAll.setVisibility(View.GONE);
            }
            tvDataNotFound.setText(mContext.getResources().getString(R.string.no_pending_feedback_found));
            setButton(false, tvNotifications, tvFeedback, lineDrawable, pastlineDrawable);
        });
        return card;
    }

    /**
     * One layout serves two cards. When isPromotion is true, it shows MainActivity's promotions
     * with the layout's own title and icon; when false, it shows health education with its own
     * title and icon. The list starts visible and is hidden only when the chosen list is null or
     * empty.
     */
    private View getPromotionView(ViewGroup viewGroup, boolean isPromotion) {
        CardView card = (CardView) mInflater.inflate(R.layout.promotion_card, viewGroup, false);
        Button btnViewAllPromotions = card.findViewById(R.id.btnViewAllPromotions);
        TextView card_title = card.findViewById(R.id.card_title);
        ImageView ivPromotionCardIcon = card.findViewById(R.id.ivPromotionCardIcon);
        TextView tv_no_Promotions_found = card.findViewById(R.id.tv_no_Promotions_found);
        RecyclerView recyclerView = card.findViewById(R.id.rvPromotions);
        PromotionsAdepter myPromotionsAdepter;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setVisibility(View.VISIBLE);
        tv_no_Promotions_found.setVisibility(View.GONE);
        // Only the promotion icon is mirrored under Arabic; the health education icon is not.
        if (isPromotion) {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar"))
                ivPromotionCardIcon.setScaleX(-1);
            else
                ivPromotionCardIcon.setScaleX(1);
            if (MainActivity.getPromotionsList() != null && !MainActivity.getPromotionsList().isEmpty()) {
                myPromotionsAdepter = new PromotionsAdepter(mContext, MainActivity.getPromotionsList(), false, true);
                if (MainActivity.getPromotionsList().size() > 0)
                    btnViewAllPromotions.setVisibility(View.VISIBLE);
                else
                    btnViewAllPromotions.setVisibility(View.GONE);
            } else {
                btnViewAllPromotions.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv_no_Promotions_found.setVisibility(View.VISIBLE);
                tv_no_Promotions_found.setText(mContext.getResources().getString(R.string.no_promotion_found));
                // The null adapter is still set below, leaving the hidden list without an adapter.
                myPromotionsAdepter = null;
            }
        } else {
            card_title.setText(mContext.getResources().getString(R.string.health_education));
            ivPromotionCardIcon.setImageResource(R.drawable.ic_health_education);
            if (MainActivity.getHealthEducationList() != null && !MainActivity.getHealthEducationList().isEmpty()) {
                myPromotionsAdepter = new PromotionsAdepter(mContext, MainActivity.getHealthEducationList(), false, false);
                if (MainActivity.getHealthEducationList().size() > 0)
                    btnViewAllPromotions.setVisibility(View.VISIBLE);
                else
                    btnViewAllPromotions.setVisibility(View.GONE);
            } else {
                btnViewAllPromotions.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv_no_Promotions_found.setVisibility(View.VISIBLE);
                tv_no_Promotions_found.setText(mContext.getResources().getString(R.string.no_health_education_found));
                myPromotionsAdepter = null;
            }
        }

        // The adapter is set once after both branches, so each path only has to choose it.
        recyclerView.setAdapter(myPromotionsAdepter);
        btnViewAllPromotions.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllPromotionsActivity.class);
            // The flag tells the view-all screen which of the two lists this card showed.
            intent.putExtra("CheckIsPromotion", isPromotion);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_PROMOTIONS);
        });
        return card;
    }

    /**
     * Builds the two-tab insurance card. My Health Insurance holds newly added insurance images
     * plus the existing insurance list, and Approvals holds approval requests. All three lists are
     * bound at build time from MainActivity. The tabs only swap panels and View All, which appears
     * only on the Approvals tab with at least one approval.
     */
    private View getInsurance(ViewGroup viewGroup) {
        CardView card = (CardView) mInflater.inflate(R.layout.insurance_card, viewGroup, false);
        LinearLayout my_health_insurance = card.findViewById(R.id.ll_my_health_insurance_card);
        LinearLayout approvals = card.findViewById(R.id.ll_approvals_card);
        ImageView cardInsuranceIcon = card.findViewById(R.id.cardInsuranceIcon);
        LinearLayout rlAddNewInsurance = card.findViewById(R.id.rlAddNewInsurance);
        if (new MyPreferences(mContext).getAppliedLanguage().equalsIgnoreCase("ar"))
            cardInsuranceIcon.setScaleX(-1);
        else
            cardInsuranceIcon.setScaleX(1);
        Button btnViewAll = card.findViewById(R.id.tvViewAll);
        btnViewAll.setVisibility(View.GONE);
        RecyclerView recyclerView = card.findViewById(R.id.rvMyHealthInsurance);
        RecyclerView recyclerView_approvals = card.findViewById(R.id.rvApprovals);
        RecyclerView recyclerView_new_health_insurance = card.findViewById(R.id.rvNewInsurance);
        NestedScrollView nested_scroll_view = card.findViewById(R.id.nestedScrollView);
        // Nested scrolling is turned off on the two lists inside the NestedScrollView, so drags
        // scroll the enclosing view instead of each list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView_new_health_insurance.setNestedScrollingEnabled(false);
        TextView tv_no_my_health_insurance_found = card.findViewById(R.id.tv_no_my_health_insurance_found);
        TextView tv_no_approvals_insurance_found = card.findViewById(R.id.tv_no_approvals_insurance_found);
        TextView tvMyHealthInsurance = card.findViewById(R.id.tvMyHealthInsurance);
        TextView tvApprovals = card.findViewById(R.id.tvApprovals);
        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
        GradientDrawable myHealthInsuranceLine = (GradientDrawable) tvMyHealthInsurance.getBackground();
        GradientDrawable approvalLine = (GradientDrawable) tvApprovals.getBackground();
        TextView txtAddInsurance = card.findViewById(R.id.txtAddInsurance);
        // The camera listener is read at tap time with an empty string argument, so cameraListener
        // must have been called before this row is tapped.
        rlAddNewInsurance.setOnClickListener(view -> homeScreenCameraListener.openCameraAddInsurance(""));

        setButton(true, tvMyHealthInsurance, tvApprovals, myHealthInsuranceLine, approvalLine);
        tvMyHealthInsurance.setOnClickListener(view -> {
            my_health_insurance.setVisibility(View.VISIBLE);
            approvals.setVisibility(View.GONE);
            setButton(true, tvMyHealthInsurance, tvApprovals, myHealthInsuranceLine, approvalLine);
            btnViewAll.setVisibility(View.GONE);
        });

        tvApprovals.setOnClickListener(view -> {
            my_health_insurance.setVisibility(View.GONE);
            approvals.setVisibility(View.VISIBLE);
            setButton(false, tvMyHealthInsurance, tvApprovals, myHealthInsuranceLine, approvalLine);
            if (MainActivity.getInsuranceApprovalLists() != null && MainActivity.getInsuranceApprovalLists().size() > 0) {
                btnViewAll.setVisibility(View.VISIBLE);
            } else {
                btnViewAll.setVisibility(View.GONE);
            }

        });
        // This block runs only when the new-insurance list is non-null and empty. If the existing
        // list is also non-null and empty, the whole scroll area gives way to the not-found text;
        // otherwise everything is made visible and the blocks below refine it. Example: new list
        // empty and existing list with 2 items, so this block shows both lists, the next block
        // hides the new-insurance list, and the one after binds the 2 items.
        if (MainActivity.getNewInsuranceLists() != null && MainActivity.getNewInsuranceLists().isEmpty()) {
            if (MainActivity.getInsuranceLists() != null && MainActivity.getInsuranceLists().isEmpty()) {
                tv_no_my_health_insurance_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recyclerView_new_health_insurance.setVisibility(View.GONE);
                nested_scroll_view.setVisibility(View.GONE);
            } else {
                tv_no_my_health_insurance_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView_new_health_insurance.setVisibility(View.VISIBLE);
                nested_scroll_view.setVisibility(View.VISIBLE);
            }
        }
        if (MainActivity.getNewInsuranceLists() != null && !MainActivity.getNewInsuranceLists().isEmpty()) {
            recyclerView_new_health_insurance.setVisibility(View.VISIBLE);

            FragmentManager manager = mContext.getSupportFragmentManager();
            // The image adapter receives the camera listener as it is at build time, so
            // cameraListener must precede building this card for the adapter to get it.
            InsuranceImageAdapter myHealthAdapter = new InsuranceImageAdapter(mContext, MainActivity.getNewInsuranceLists(), true, manager, homeScreenCameraListener);
            recyclerView_new_health_insurance.setHasFixedSize(true);
            recyclerView_new_health_insurance.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView_new_health_insurance.setAdapter(myHealthAdapter);
        } else
            recyclerView_new_health_insurance.setVisibility(View.GONE);

        // Only a non-null existing list gets an adapter; a null one leaves the list visible but
        // unbound.
        if (MainActivity.getInsuranceLists() != null && MainActivity.getInsuranceLists().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (MainActivity.getInsuranceLists() != null) {
                MyHealthInsuranceAdepter adepter = new MyHealthInsuranceAdepter(mContext, MainActivity.getInsuranceLists(), true, fragmentManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(adepter);
                btnViewAll.setVisibility(View.GONE);
            }
        }

        // Only a non-null empty approvals list shows the not-found text. Otherwise the approvals
        // list is bound even while its tab is hidden.
        if (MainActivity.getInsuranceApprovalLists() != null && MainActivity.getInsuranceApprovalLists().isEmpty()) {
            tv_no_approvals_insurance_found.setVisibility(View.VISIBLE);
            recyclerView_approvals.setVisibility(View.GONE);
        } else {
            tv_no_approvals_insurance_found.setVisibility(View.GONE);
            recyclerView_approvals.setVisibility(View.VISIBLE);
            FragmentManager manager = mContext.getSupportFragmentManager();
            ApprovalsInsuranceAdepter approvalsAdepter = new ApprovalsInsuranceAdepter(mContext, MainActivity.getInsuranceApprovalLists(), false, manager);
            recyclerView_approvals.setHasFixedSize(true);
            recyclerView_approvals.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView_approvals.setAdapter(approvalsAdepter);
        }
        btnViewAll.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ViewAllApprovalsActivity.class);
            mContext.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_APPROVALS_INSURANCE);
        });
        return card;
    }

    /**
     * Styles a pair of tab labels. When the flag is true, the left background is painted accent
     * with white text and the right white with accent text; when false, the two swap. The
     * drawables are recoloured in place, so the caller must pass each label's own background.
     */
    private void setButton(boolean isEnglishSelected, TextView tvLeft, TextView tvRight, GradientDrawable leftDrawable,
                           GradientDrawable rightDrawable) {
        if (isEnglishSelected) {
            leftDrawable.setColor(mContext.getResources().getColor(R.color.colorAccent));
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.white));
            rightDrawable.setColor(mContext.getResources().getColor(R.color.white));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            leftDrawable.setColor(mContext.getResources().getColor(R.color.white));
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            rightDrawable.setColor(mContext.getResources().getColor(R.color.colorAccent));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Stores the appointment selection listener. It affects only appointment cards created
     * afterwards, because each adapter receives it at build time.
     */
    public void appointmentListListener(final PatientAppointmentSelectListListener appointmentlistListenter) {
        this.appointmentlistListner = appointmentlistListenter;
    }

    /**
     * Stores the listener that feedback responses with a true status call to refresh the home
     * screen; it is read when a response arrives.
     */
    public void notificationListListener(final PatientHomeScreenListener homeScreenListener) {
        this.patientHomeScreenListener = homeScreenListener;
    }

    /**
     * Stores the camera listener, which the add-insurance row reads at tap time and the insurance
     * image adapter receives at build time.
     */
    public void cameraListener(final PatientHomeScreenCameraListener cameraListener) {
        this.homeScreenCameraListener = cameraListener;
    }

}
