/*
 * Binds appointment models into compact rows that show the department, the doctor and the
 * hour-and-minute part of the allocation time. getItemCount limits the list to the first three
 * appointments unless the adapter was built for a full view. Binding reads the list by position,
 * so the caller owns the list and must keep it in step with the items the adapter has been told
 * about.
 */
package com.synozo.dmfh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.ramotion.foldingcell.FoldingCell;

import java.util.List;

public class MyAppointmentAdapter extends RecyclerView.Adapter<MyAppointmentAdapter.AppointmentViewHolder> {

    private static Activity activity;
    private final Activity mContext;
    private final List<ViewAllAppointmentModel> getAppointmentList;
    private final PatientAppointmentSelectListListener selectListListner;
    private FoldingCell previousCell;
    private boolean isForViewAll = false;

    /**
     * The isForViewAll flag is fixed for the adapter's life; pass true for a screen listing every
     * appointment and false for a three-row preview.
     */
    public MyAppointmentAdapter(Activity activity, List<ViewAllAppointmentModel> getAppointmentList, PatientAppointmentSelectListListener selectListListner, boolean isForViewAll) {
        this.mContext = activity;
        this.getAppointmentList = getAppointmentList;
        this.selectListListner = selectListListner;
        this.isForViewAll = isForViewAll;
    }

    @NonNull
    @Override
    public AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_date_appointments, parent, false);
        return new AppointmentViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull AppointmentViewHolder holder, int position) {

        // With an empty list getItemCount already returns 0, so no bind happens and this guard
        // only matters if the list is emptied without notifying the adapter.
        if (getAppointmentList != null && getAppointmentList.size() > 0) {
            ViewAllAppointmentModel model = getAppointmentList.get(position);
            holder.textDrSpecialist.setText(model.getDepartmentName());
            holder.textDrName.setText(model.getDoctorName());
            // Show only the hours and minutes of the allocation time
            String dateTime = model.getAllocationDate();
            // The allocation date must hold a date part, one space, then a colon-separated time.
            // For example, a date part followed by 14:05:00 gives dDate[1] = 14:05:00, which
            // splits into 14, 05 and 00 and is shown as 14:05, dropping the seconds. A value with
            // no space, or a time with no colon, throws ArrayIndexOutOfBoundsException here.
            String[] dDate = dateTime.split(" ");
            String[] dTime = dDate[1].split(":");
            holder.tv_time_details.setText(dTime[0] + ":" + dTime[1]);
        }

    }

    /**
     * Traced values: in preview mode a size of 5 gives 3, a size of 2 gives 2 and a size of 0
     * gives 0, while full mode returns the size unchanged. The explicit zero branch returns the
     * same result the last branch would.
     */
    @Override
    public int getItemCount() {
        // Show at most three appointments unless all are requested
        if (isForViewAll) {
            return getAppointmentList.size();
        } else {
            if (getAppointmentList.size() >= 3) {
                return 3;
            }else if(getAppointmentList.size() == 0){
                return 0;
            } else {
                return getAppointmentList.size();
            }
        }
    }

    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView textDrName;
        private final AppCompatImageView imageDoctorPic;
        private final RelativeLayout unFoldLayout;
        private final RelativeLayout foldLayout;
        private final AppCompatTextView textDrSpecialist;
        private final AppCompatImageView dmfh_dr_info;
        private final TextView tv_time_details;
        private FoldingCell fcAppointment;
        private TextView txtRawAppointmentDepartment, txtRawAppointmentFlipDepartment;
        private TextView txtRawAppointmentDoctorName, txtRawAppointmentFlipDoctorName;
        private TextView txtRawAppointmentDate, txtRawAppointmentFlipDate;
        private TextView txtRawAppointmentDay;
        private TextView txtRawAppointmentTime;
        private TextView txtRawAppointmentLocation, txtRawAppointmentFlipLocation;
        private TextView txtPayNow;
        private CardView cvPayNowBtnUnFold, cvPayNowBtn;
        private ImageView ivVcOrPhysical, ivVcOrPhysicalFlip;
        private CardView cvPaymentStatusUnFold, cvPaymentStatusFold;
        private TextView tvPaymentStatusUnFold, tvPaymentStatusFold;
        private TextView tvPaymentStatusbtn, tvPaymentStatusbtnUnFold;
        private ImageView imageViewCancelExpandedCell, imageViewCancel;


        /**
         * Views are looked up once per inflated row and reused each time RecyclerView recycles
         * this holder, so every id used here must exist in raw_date_appointments or the field is
         * null.
         */
        AppointmentViewHolder(View view) {
            super(view);

            textDrName = view.findViewById(R.id.textDrName);
            imageDoctorPic = view.findViewById(R.id.imgDoctorLogo);
            unFoldLayout = view.findViewById(R.id.cell_content_view);
            foldLayout = view.findViewById(R.id.llToday);
            textDrSpecialist = view.findViewById(R.id.textDrSpecialist);
            dmfh_dr_info = view.findViewById(R.id.dmfh_dr_info);
            tv_time_details = view.findViewById(R.id.tv_time_details);
        }
    }
}
