/*
 * Fills a RecyclerView of upcoming appointments with one FoldingCell per row, reading each row
 * from the list given to the constructor. The constructor's isVirtualConsultant flag sets the mode
 * for every row. In virtual mode a row hides the token, shows a video icon and opens
 * VCDoctorAppointmentDetailActivity when tapped. In in-person mode a row shows the token and
 * location and unfolds in place, and the previousCell field, shared by all holders, keeps at most
 * one cell open at a time. Each bind also turns the patient's MRN into a QR code, formats the
 * appointment and last-visit dates through StaticData, and chooses between the last-visit panel
 * and its placeholder.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.ui.VCDoctorAppointmentDetailActivity;
import com.synozo.dmfh.utils.StaticData;
import com.google.zxing.EncodeHintType;
import com.ramotion.foldingcell.FoldingCell;
import com.yarhelthcare.cardstack.utils.Units;

import java.util.List;

import net.glxn.qrgen.android.QRCode;

public class DoctorAppointmentAdapter extends RecyclerView.Adapter<DoctorAppointmentAdapter.ViewHolder> {

    /**
     * Final, so one adapter cannot mix virtual and in-person rows; every bind and every tap
     * branches on this same value.
     */
    private final boolean isVirtualConsultant;
    /**
     * May be null: getItemCount then reports 0 and onBindViewHolder does nothing. Rows read from
     * it by adapter position.
     */
    private final List<UpcomingAppointmentList> appointmentLists;
    /**
     * Has to be an Activity because virtual-mode taps call startActivityForResult on it; it also
     * supplies resources and is passed to StaticData.setBarCodeEnlarge.
     */
    private final Activity mcontext;
    /**
     * Scratch value overwritten by every bind with the QR code of the most recently bound row, so
     * it is only meaningful within the bind call that set it.
     */
    private Bitmap bitmap;
    private final String tag = DoctorAppointmentAdapter.class.getName();
    /**
     * The cell tapped last in in-person mode, shared by all holders so that a tap on another cell
     * can fold it; null when no cell is tracked.
     */
    private FoldingCell previousCell;

    public DoctorAppointmentAdapter(Activity mcontext, List<UpcomingAppointmentList> appointmentLists, boolean isVirtualConsultant) {
        this.mcontext = mcontext;
        this.appointmentLists = appointmentLists;
        this.isVirtualConsultant = isVirtualConsultant;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_doctor_appointment, parent, false);
        return new ViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (appointmentLists != null) {
            // A recycled holder starts folded, so no earlier row's state carries over.
            if (holder.fcAppointment.isUnfolded()) {
                holder.fcAppointment.fold(true);
            }
            // The holder that was last tapped may now be showing a different row, and it was just
            // folded, so dropping the reference stops a later tap from folding a row the user
            // never opened.
            if (previousCell == holder.fcAppointment) {
                previousCell = null;
            }
            // The listener keeps the position from bind time, so it points at the right item only
            // while the list is rebound after every change to it.
            holder.fcAppointment.setOnClickListener(view -> {
                try {
                    if(!isVirtualConsultant) {

                        // Folding the older cell first, with animation, keeps a single cell open.
                        // The identity check skips this step when the same cell is tapped again,
                        // because the toggle below handles that case.
                        if (previousCell != null && previousCell != holder.fcAppointment) {
                            if (previousCell.isUnfolded()) {
                                previousCell.fold(false);
                            }
                        }

                        if(holder.fcAppointment.isUnfolded())
                        {
                            holder.fcAppointment.fold(false);
                        }
                        else
                        {
                            holder.fcAppointment.unfold(false);
                        }


                        // Recorded even when this tap folded the cell; on the next tap elsewhere
                        // the isUnfolded check sees it folded and leaves it alone.
                        previousCell = holder.fcAppointment;

                    }else
                    {
                        Intent intent = new Intent(mcontext, VCDoctorAppointmentDetailActivity.class);
                        // The whole list item goes in as the extra, so UpcomingAppointmentList has
                        // to be a type that putExtra accepts. Request code 1 is the value the
                        // hosting activity receives in onActivityResult.
                        intent.putExtra("appointmentDetails",appointmentLists.get(position));
                        mcontext.startActivityForResult(intent,1);
                    }

                } catch (Exception e) {
                    // A failure while folding or while starting the activity is logged under the
                    // class name, and the list keeps running.
                    Log.e(tag, "Exception", e);
                }
            });

            // Encodes the MRN at 1000 by 1000 pixels with a margin hint of 1; this runs on every
            // bind, including for rows scrolled back into view.
            bitmap = QRCode.from(appointmentLists.get(position).getMrno()).withHint(EncodeHintType.MARGIN, 1).withSize(1000,1000).bitmap();
            if(bitmap!=null)
            {
                // Keep this row's QR code for the enlarge view
                Bitmap qrBitmap = bitmap;
                holder.ivQrCode.setImageBitmap(bitmap);
                holder.ivQrCode.setOnClickListener(view -> StaticData.setBarCodeEnlarge(mcontext,qrBitmap));
            }

            // In virtual mode the token block is hidden and the location slot is replaced with a
            // video icon and fixed text. Because recycled rows keep earlier settings, each branch
            // sets visibility, icon and text again.
            if (isVirtualConsultant)
            {
                holder.llTokenView.setVisibility(View.GONE);
                holder.ivRawDoctorAppLocationIcon.setImageResource(R.drawable.ic_video);
                holder.tvRawDoctorAppLocation.setText(mcontext.getResources().getString(R.string.virtual_appointment));
            }else
            {
                holder.llTokenView.setVisibility(View.VISIBLE);
                holder.tvRawDoctorAppToken.setText(appointmentLists.get(position).getTokenNo());
                holder.ivRawDoctorAppLocationIcon.setImageResource(R.drawable.pin_drop_black);
                holder.tvRawDoctorAppLocation.setText(appointmentLists.get(position).getLocationName());
                // Only in-person mode gives both MRN labels a fixed width of 40 dp, converted to
                // pixels through Units.dpToPx for the current screen.
                holder.tvRawDoctorMrnLabel.setWidth(Units.dpToPx(mcontext,40));
                holder.tvRawDoctorMrnLabelUnFold.setWidth(Units.dpToPx(mcontext,40));
            }

            // Each date label rereads getAllocationDateUTC and passes StaticData the input pattern
            // (day-month-year with 24-hour time) plus the part that label shows: month name,
            // two-digit day, time only, or the full date with 12-hour time below.
            holder.txtRawAppointmentMonth.setText(StaticData.MultiLanDateFormatChange(appointmentLists.get(position).getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "MMM"));
            holder.txtRawAppointmentDay.setText(StaticData.MultiLanDateFormatChange(appointmentLists.get(position).getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd"));
            holder.txtRawAppointmentTime.setText(StaticData.appointmentTimeOnly(appointmentLists.get(position).getAllocationDateUTC()));
            holder.tvRawPatientName.setText(appointmentLists.get(position).getPatientName());
            holder.tvRawDoctorAppGender.setText(appointmentLists.get(position).getPatientGender());
            String patientGenderAge = appointmentLists.get(position).getPatientGender()+" | "+appointmentLists.get(position).getPatientAge()+mcontext.getString(R.string.years);
            holder.tvRawDoctorAppGender.setText(patientGenderAge);
            holder.tvRawDoctorAppMrn.setText(appointmentLists.get(position).getMrno());

            holder.tvRawAppointmentDate.setText(StaticData.MultiLanDateFormatChange(appointmentLists.get(position).getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyy | hh:mm a"));

            if(bitmap!=null)
            {
                holder.ivPatientQrCode.setImageBitmap(bitmap);
            }

            // The unfolded face repeats the name, MRN, token and location in its own views, so
            // those views are filled here too, even in virtual mode where the cell never unfolds.
            holder.tvRawDoctorAppExpandPatientName.setText(appointmentLists.get(position).getPatientName());
            holder.tvRawDoctorAppExpandMrn.setText(appointmentLists.get(position).getMrno());
            holder.tvRawDoctorAppExpandToken.setText(appointmentLists.get(position).getTokenNo());
            holder.tvRawDoctorAppLocationExpend.setText(appointmentLists.get(position).getLocationName());

            holder.tvRawDoctorAppExpandDocName.setText(appointmentLists.get(position).getLastVisitedDoctorName());
            holder.tvRawDoctorAppExpanddepartmentName.setText(appointmentLists.get(position).getLastVisitedDepartment());
            // The last-visit date goes through the same formatter, using the same input pattern as
            // the appointment date.
            holder.tvLastVisitedDate.setText(StaticData.MultiLanDateFormatChange(appointmentLists.get(position).getLastVisitedDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));

            // The panel appears only for follow-ups where at least one of last doctor, department
            // or date is non-empty; for example, a follow-up with only the department filled still
            // shows the panel, with an empty doctor name. Every path sets both views because a
            // recycled row keeps the previous row's visibility.
            if(appointmentLists.get(position).getIsFollowUp())
            {
                if(appointmentLists.get(position).getLastVisitedDoctorName().equalsIgnoreCase("") && appointmentLists.get(position).getLastVisitedDepartment().equalsIgnoreCase("")&&
                        appointmentLists.get(position).getLastVisitedDateUTC().equalsIgnoreCase("")) {
                    holder.rlLastVisitedView.setVisibility(View.GONE);
                    holder.rlNoLastVisitedFound.setVisibility(View.VISIBLE);
                }else
                {
                    holder.rlLastVisitedView.setVisibility(View.VISIBLE);
                    holder.rlNoLastVisitedFound.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.rlLastVisitedView.setVisibility(View.GONE);
                holder.rlNoLastVisitedFound.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return appointmentLists != null ? appointmentLists.size() : 0;
    }

    /**
     * Looks up each row view once per holder, so binding never calls findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        FoldingCell fcAppointment;
        LinearLayout llTokenView;
        RelativeLayout llDoctorAppMainView;
        ImageView ivQrCode;
        ImageView ivRawDoctorAppLocationIcon;
        TextView tvRawDoctorAppLocation;
        TextView txtRawAppointmentMonth;
        TextView txtRawAppointmentDay;
        TextView txtRawAppointmentTime;
        TextView tvRawPatientName;
        TextView tvRawDoctorAppMrn;
        TextView tvRawDoctorAppGender;
        TextView tvRawDoctorMrnLabel;
        TextView tvRawDoctorAppToken;
        TextView tvRawAppointmentDate;
        ImageView ivPatientQrCode;
        TextView tvRawDoctorAppExpandPatientName;
        TextView tvRawDoctorAppExpandMrn;
        TextView tvRawDoctorAppExpandToken;
        TextView tvRawDoctorAppLocationExpend;
        TextView tvRawDoctorAppExpandDocName;
        TextView tvRawDoctorAppExpanddepartmentName;
        TextView tvLastVisitedDate;
        RelativeLayout rlLastVisitedView;
        TextView tvNoFollowUpFound;
        RelativeLayout rlNoLastVisitedFound;
        TextView tvRawDoctorMrnLabelUnFold;

        public ViewHolder(View itemView) {
            super(itemView);
            fcAppointment = itemView.findViewById(R.id.fcAppointment);
            llTokenView = itemView.findViewById(R.id.llTokenView);
            llDoctorAppMainView = itemView.findViewById(R.id.llDoctorAppMainView);
            // Uses the same id as ivPatientQrCode below, so both fields hold the same view found
            // in this row.
            ivQrCode = itemView.findViewById(R.id.ivPatientQrCode);
            ivRawDoctorAppLocationIcon = itemView.findViewById(R.id.ivRawDoctorAppLocationIcon);
            tvRawDoctorAppLocation = itemView.findViewById(R.id.tvRawDoctorAppLocation);
            txtRawAppointmentMonth = itemView.findViewById(R.id.txtRawAppointmentMonth);
            txtRawAppointmentDay = itemView.findViewById(R.id.txtRawAppointmentDay);
            txtRawAppointmentTime = itemView.findViewById(R.id.txtRawAppointmentTime);
            tvRawPatientName = itemView.findViewById(R.id.tvRawPatientName);
            tvRawDoctorAppMrn = itemView.findViewById(R.id.tvRawDoctorAppMrn);
            tvRawDoctorAppGender = itemView.findViewById(R.id.tvRawDoctorAppGender);
            tvRawDoctorMrnLabel = itemView.findViewById(R.id.tvRawDoctorMrnLabel);
            tvRawDoctorAppToken = itemView.findViewById(R.id.tvRawDoctorAppToken);
            tvRawAppointmentDate = itemView.findViewById(R.id.tvRawAppointmentDate);
            ivPatientQrCode = itemView.findViewById(R.id.ivPatientQrCode);
            tvRawDoctorAppExpandPatientName = itemView.findViewById(R.id.tvRawDoctorAppExpandPatientName);
            tvRawDoctorAppExpandMrn = itemView.findViewById(R.id.tvRawDoctorAppExpandMrn);
            tvRawDoctorAppExpandToken = itemView.findViewById(R.id.tvRawDoctorAppExpandToken);
            tvRawDoctorAppLocationExpend = itemView.findViewById(R.id.tvRawDoctorAppLocationExpend);
            tvRawDoctorAppExpandDocName = itemView.findViewById(R.id.tvRawDoctorAppExpandDocName);
            tvRawDoctorAppExpanddepartmentName = itemView.findViewById(R.id.tvRawDoctorAppExpanddepartmentName);
            tvLastVisitedDate = itemView.findViewById(R.id.tvLastVisitedDate);
            rlLastVisitedView = itemView.findViewById(R.id.rlLastVisitedView);
            tvNoFollowUpFound = itemView.findViewById(R.id.tvNoFollowUpFound);
            rlNoLastVisitedFound = itemView.findViewById(R.id.rlNoLastVisitedFound);
            tvRawDoctorMrnLabelUnFold = itemView.findViewById(R.id.tvRawDoctorMrnLabelUnFold);

        }
    }
}
