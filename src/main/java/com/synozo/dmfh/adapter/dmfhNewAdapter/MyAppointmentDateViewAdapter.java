/*
 * Binds appointment records into RecyclerView rows built on a FoldingCell, where the folded face
 * and the unfolded face both show the same date, doctor, department and location. onBindViewHolder
 * fills both faces, sets the payment-status chips and the cancel icons, and wires the click
 * handlers. Tapping a cell toggles it, and the previousCell field, shared by every row, folds the
 * cell that was last opened. The buttons start the detail screen or the payment screen from the
 * hosting Activity, and the cancel icons report the row position to the supplied listener.
 * getItemCount shows the whole list only in view-all mode and at most three rows otherwise.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.PaymentDetailsActivity;
import com.synozo.dmfh.ui.VCAppointmentDetailActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.List;

public class MyAppointmentDateViewAdapter extends RecyclerView.Adapter<MyAppointmentDateViewAdapter.AppointmentViewHolder> {

    private static Activity activity;
    private Activity mContext;
    private List<ViewAllAppointmentModel> getAppointmentList;
    private  PatientAppointmentSelectListListener selectListListner;
    private MyPreferences myPreferences;
    /**
     * The last FoldingCell the user toggled, shared by every row, so that opening one cell folds
     * the one opened before it.
     */
    private FoldingCell previousCell;
    /**
     * Decides two things: whether getItemCount caps the list at three rows, and which origin extra
     * the payment screen receives.
     */
    private boolean isForViewAll=false;



    /**
     * mContext must be an Activity, because the pay-now text calls startActivityForResult on it.
     */
    public MyAppointmentDateViewAdapter(Activity mContext, List<ViewAllAppointmentModel> getAppointmentList, PatientAppointmentSelectListListener selectListListner, boolean isForViewAll) {
        this.mContext = mContext;
        this.getAppointmentList = getAppointmentList;
        this.selectListListner = selectListListner;
        this.isForViewAll = isForViewAll;
    }

    @NonNull
    @Override
    public AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params but leaves attaching the view to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_appointments, parent, false);
        return new MyAppointmentDateViewAdapter.AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppointmentViewHolder holder, final int position) {
        // A new preferences instance is made on each bind, and the click lambdas read this field
        // when they run, not when they are created.
        myPreferences = new MyPreferences(mContext);

        // Nothing is bound for a null or empty list; otherwise position indexes the list directly.
        if (getAppointmentList != null && getAppointmentList.size() > 0) {
            final ViewAllAppointmentModel viewallAppointmentModel = getAppointmentList.get(position);

            /* Date set */
            holder.txtRawAppointmentDate.setText(StaticData.MultiLanDateFormatChange
                    (viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "MMM"));
            // The same timestamp is parsed with the pattern dd-MM-yyyy HH:mm:ss and split into
            // three texts: month abbreviation, day of month and a 12-hour time, so 14:30:00 shows
            // as 02:30 PM.
            holder.txtRawAppointmentDay.setText(StaticData.MultiLanDateFormatChange
                    (viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd"));
            holder.txtRawAppointmentTime.setText(StaticData.MultiLanDateFormatChange
                    (viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

            /* Doctor details set */
            holder.txtRawAppointmentDoctorName.setText(viewallAppointmentModel.getDoctorName());
            holder.txtRawAppointmentDepartment.setText(viewallAppointmentModel.getDepartmentName());

            /* Other details */
            holder.txtRawAppointmentFlipDate.setText(StaticData.MultiLanDateFormatChange
                    (viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
            // The unfolded face repeats the folded face's data, with the full date and time on one
            // line.
            holder.txtRawAppointmentFlipDoctorName.setText(viewallAppointmentModel.getDoctorName());
            holder.txtRawAppointmentFlipDepartment.setText(viewallAppointmentModel.getDepartmentName());


            StaticData.setImageFromServer(mContext, viewallAppointmentModel.getProfilePhotoUrl(), -1, holder.imageDoctorPic);


            /* Handing folding and unfolding cell */
            holder.fcAppointment.setOnClickListener(view -> {
                try {
                    // Fold the earlier cell only when it is a different view and is still open, so
                    // toggling the same cell twice does not fold it from both sides.
                    if (previousCell != null && previousCell != holder.fcAppointment && previousCell.isUnfolded()) {
                        previousCell.fold(false);
                    }
                    if (holder.fcAppointment.isUnfolded())
                        holder.fcAppointment.fold(false);
                    else
                        holder.fcAppointment.unfold(false);
                    // The cell is remembered whether this tap folded it or unfolded it; because
                    // holders are recycled, this view may later be showing a different row.
                    previousCell = holder.fcAppointment;
                } catch (Exception ignored) { }
            });

            holder.fcAppointment.setTag(position);
            holder.txtPayNow.setOnClickListener(view -> {

                Intent intent;
                // isVc values 1 and 2 go to the virtual-consultation detail screen, and any other
                // value goes to the confirmation screen. Request code 5 lets the hosting Activity
                // recognise the result.
                if(viewallAppointmentModel.isVc() == 1 || viewallAppointmentModel.isVc() == 2){
                    intent = new Intent(mContext, VCAppointmentDetailActivity.class);
                    myPreferences.setDashboardPaused("Resume");
                }else{
                    intent = new Intent(mContext, ConfirmAppointmentActivity.class);
                    myPreferences.setDashboardPaused("Resume");
                }
                intent.putExtra("appointmentDetails", viewallAppointmentModel);
                mContext.startActivityForResult(intent, 5);
            });


            holder.cvPayNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pay now on the folded face; the unfolded face's button below does the same
                    // thing.
                    Intent intent = new Intent(mContext, PaymentDetailsActivity.class);
                    myPreferences.setDashboardPaused("Resume");
                    intent.putExtra("appointmentDetails", viewallAppointmentModel);
                    // The payment screen receives exactly one of the two origin flags, chosen by
                    // view-all mode.
                    if(isForViewAll){
                        intent.putExtra("IS_FROM_APPOINTMENT", true);
                    }else{
                        intent.putExtra("IS_FROM_MAIN", true);
                    }
                    // CLEAR_TOP clears any activities above an existing PaymentDetailsActivity in
                    // the task, so the screen is not stacked a second time.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });

            holder.cvPayNowBtnUnFold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PaymentDetailsActivity.class);
                    myPreferences.setDashboardPaused("Resume");
                    intent.putExtra("appointmentDetails", viewallAppointmentModel);
                    if(isForViewAll){
                        intent.putExtra("IS_FROM_APPOINTMENT", true);
                    }else{
                        intent.putExtra("IS_FROM_MAIN", true);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });



            // Both cancel icons pass the position captured when the row was bound, not a position
            // read at click time.
            holder.imageViewCancel.setOnClickListener(v -> selectListListner.onSelectItem(position));
            holder.imageViewCancelExpandedCell.setOnClickListener(view -> selectListListner.onSelectItem(position));

            // Guest users never see the status chips, and the payment block below is skipped for
            // them, so the pay buttons keep the visibility they already had.
            if(StaticData.isCheckGuestUser()){
                holder.cvPaymentStatusFold.setVisibility(View.GONE);
                holder.cvPaymentStatusUnFold.setVisibility(View.GONE);
            }

            // 1 and 2 are virtual appointments, anything else is physical
            if(viewallAppointmentModel.isVc()==1 || viewallAppointmentModel.isVc()==2){
                holder.ivVcOrPhysical.setImageResource(R.drawable.ic_vc_icon);
                holder.ivVcOrPhysicalFlip.setImageResource(R.drawable.ic_vc_icon);
                holder.txtRawAppointmentLocation.setText(mContext.getResources().getString(R.string.virtual_appointment));
                holder.txtRawAppointmentFlipLocation.setText(mContext.getResources().getString(R.string.virtual_appointment));
            }else{
                holder.ivVcOrPhysical.setImageResource(R.drawable.pin_drop_black);
                holder.ivVcOrPhysicalFlip.setImageResource(R.drawable.pin_drop_white);
                holder.txtRawAppointmentLocation.setText(viewallAppointmentModel.getLocationAddress());
                holder.txtRawAppointmentFlipLocation.setText(viewallAppointmentModel.getLocationAddress());
            }


            if(!StaticData.isCheckGuestUser()){
                /* PAYMENT STATUS SET*/
                holder.cvPaymentStatusFold.setCardBackgroundColor(mContext.getResources().getColor(R.color.bodytextgray));
                // Code 0 means payment is still open: the pay buttons show and the status chips
                // hide.
                if(viewallAppointmentModel.getPaymentStatusCode() == 0){
                    holder.cvPayNowBtn.setVisibility(View.VISIBLE);
                    holder.cvPayNowBtnUnFold.setVisibility(View.VISIBLE);
                    holder.cvPaymentStatusFold.setVisibility(View.GONE);
                    holder.cvPaymentStatusUnFold.setVisibility(View.GONE);

                }else if(viewallAppointmentModel.getPaymentStatusCode() == 1){ //PAID
                    String msg = mContext.getResources().getString(R.string.paid);
                    holder.cvPaymentStatusFold.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                    holder.cvPayNowBtn.setVisibility(View.GONE);
                    holder.cvPayNowBtnUnFold.setVisibility(View.GONE);
                    holder.tvPaymentStatusFold.setText(msg);
                    holder.tvPaymentStatusUnFold.setText(msg);
                    holder.cvPaymentStatusFold.setVisibility(View.VISIBLE);
                    holder.cvPaymentStatusUnFold.setVisibility(View.VISIBLE);

                }else if(viewallAppointmentModel.getPaymentStatusCode() == 2){ //FREE
                    String msg = mContext.getResources().getString(R.string.free);
                    holder.cvPaymentStatusFold.setCardBackgroundColor(mContext.getResources().getColor(R.color.out_patient));
                    holder.cvPayNowBtn.setVisibility(View.GONE);
                    holder.cvPayNowBtnUnFold.setVisibility(View.GONE);
                    holder.tvPaymentStatusFold.setText(msg);
                    holder.tvPaymentStatusUnFold.setText(msg);
                    holder.cvPaymentStatusFold.setVisibility(View.VISIBLE);
                    holder.cvPaymentStatusUnFold.setVisibility(View.VISIBLE);

                }else if(viewallAppointmentModel.getPaymentStatusCode() == 3){ //PAYMENT DUE
                    String msg = mContext.getResources().getString(R.string.appointment_payment_due);
                    holder.cvPaymentStatusFold.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    holder.cvPayNowBtn.setVisibility(View.GONE);
                    holder.cvPayNowBtnUnFold.setVisibility(View.GONE);
                    holder.tvPaymentStatusFold.setText(msg);
                    holder.tvPaymentStatusUnFold.setText(msg);
                    holder.cvPaymentStatusFold.setVisibility(View.VISIBLE);
                    holder.cvPaymentStatusUnFold.setVisibility(View.VISIBLE);

                }
            }

            /* CANCEL BUTTON SET */
             if(new MyPreferences(mContext).getAppliedLanguage().equalsIgnoreCase("ar")){
                 holder.imageViewCancel.setScaleX(-1f);
                 holder.imageViewCancelExpandedCell.setScaleX(-1f);
             }else{
                 holder.imageViewCancel.setScaleX(1f);
                 holder.imageViewCancelExpandedCell.setScaleX(1f);
             }

            if(viewallAppointmentModel.isVc()==1 || viewallAppointmentModel.isVc()==2){
                // A virtual appointment can be cancelled only while its status is Pending or
                // Confirmed, compared without regard to case. Physical appointments always show
                // both cancel icons.
                if(viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("Pending") || viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("Confirmed")){
                    holder.imageViewCancel.setVisibility(View.VISIBLE);
                    holder.imageViewCancelExpandedCell.setVisibility(View.VISIBLE);
                }else{
                    holder.imageViewCancel.setVisibility(View.GONE);
                    holder.imageViewCancelExpandedCell.setVisibility(View.GONE);
                }
            }else{
                holder.imageViewCancel.setVisibility(View.VISIBLE);
                holder.imageViewCancelExpandedCell.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // In view-all mode every item is shown. Otherwise the list is capped at three rows, so 5
        // items show 3, 2 show 2 and 0 show 0.
        if(isForViewAll){
            return getAppointmentList.size();
        }else{
            if (getAppointmentList.size()>=3)
                return 3;
            else if (getAppointmentList.size()==0)
                return 0;
            else return getAppointmentList.size();
        }
    }


    /**
     * Looks up every child view once for each inflated row, so binding does not search the view
     * tree again.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {

        private FoldingCell fcAppointment;
        private TextView txtPayNow;
        private ImageView imageViewCancel;
        private TextView txtRawAppointmentDate;
        private TextView txtRawAppointmentDay;
        private TextView txtRawAppointmentTime;
        private TextView txtRawAppointmentDoctorName;
        private TextView txtRawAppointmentDepartment;
        private TextView txtRawAppointmentLocation;
        private TextView txtRawAppointmentFlipDate;
        private TextView txtRawAppointmentFlipDoctorName;
        private TextView txtRawAppointmentFlipDepartment;
        private TextView txtRawAppointmentFlipLocation;
        private ImageView imageViewCancelExpandedCell;
        private ImageView imageDoctorPic;
        private ImageView ivVcOrPhysical;
        private ImageView ivVcOrPhysicalFlip;
        private RelativeLayout unFoldLayout;
        private RelativeLayout foldLayout;
        private CardView cvPaymentStatusFold;
        private CardView cvPaymentStatusUnFold;
        private TextView tvPaymentStatusFold;
        private TextView tvPaymentStatusUnFold;
        private CardView cvPayNowBtn;
        private TextView tvPaymentStatusbtn;
        private TextView tvPaymentStatusbtnUnFold;
        private CardView cvPayNowBtnUnFold;


        AppointmentViewHolder(View view) {
            super(view);

            fcAppointment = view.findViewById(R.id.fcAppointment);
            txtPayNow = view.findViewById(R.id.txtPayNow);
            imageViewCancel = view.findViewById(R.id.imageViewCancel);
            txtRawAppointmentDate = view.findViewById(R.id.txtRawAppointmentDate);
            txtRawAppointmentDay = view.findViewById(R.id.txtRawAppointmentDay);
            txtRawAppointmentTime = view.findViewById(R.id.txtRawAppointmentTime);
            txtRawAppointmentDoctorName = view.findViewById(R.id.txtRawAppointmentDoctorName);
            txtRawAppointmentDepartment = view.findViewById(R.id.txtRawAppointmentDepartment);

            txtRawAppointmentLocation = view.findViewById(R.id.txtRawAppointmentLocation);

            txtRawAppointmentFlipDate = view.findViewById(R.id.txtRawAppointmentFlipDate);
            txtRawAppointmentFlipDoctorName = view.findViewById(R.id.txtRawAppointmentFlipDoctorName);
            txtRawAppointmentFlipDepartment = view.findViewById(R.id.txtRawAppointmentFlipDepartment);

            txtRawAppointmentFlipLocation = view.findViewById(R.id.txtRawAppointmentFlipLocation);
            imageViewCancelExpandedCell = view.findViewById(R.id.imageViewCancelExpandedCell);
            imageDoctorPic = view.findViewById(R.id.ivDoctorPic);
            ivVcOrPhysical = view.findViewById(R.id.ivVcOrPhysical);
            ivVcOrPhysicalFlip = view.findViewById(R.id.ivVcOrPhysicalFlip);
            unFoldLayout = view.findViewById(R.id.cell_content_view);
            foldLayout = view.findViewById(R.id.llToday);
            cvPaymentStatusFold = view.findViewById(R.id.cvPaymentStatusFold);
            cvPaymentStatusUnFold = view.findViewById(R.id.cvPaymentStatusUnFold);
            tvPaymentStatusFold = view.findViewById(R.id.tvPaymentStatusFold);
            tvPaymentStatusUnFold = view.findViewById(R.id.tvPaymentStatusUnFold);
            cvPayNowBtn = view.findViewById(R.id.cvPayNowBtn);
            tvPaymentStatusbtn = view.findViewById(R.id.tvPaymentStatusbtn);
            tvPaymentStatusbtnUnFold = view.findViewById(R.id.tvPaymentStatusbtnUnFold);
            cvPayNowBtnUnFold = view.findViewById(R.id.cvPayNowBtnUnFold);


            // Fixed heights are converted from dp to pixels before the first layout: 206 dp
            // unfolded and 103 dp folded, so the open face is exactly twice the height of the
            // closed one.
            unFoldLayout.getLayoutParams().height = Utils.dpToPx(206);
            foldLayout.getLayoutParams().height = Utils.dpToPx(103);

        }
    }
}
