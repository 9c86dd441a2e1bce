/*
 * Binds a list of lab result records to card rows and routes taps on a card to a follow-up screen.
 * Each bind picks the test name by the applied app language, fills reference range and result,
 * builds a date from the day-month-year part of the timestamp with a localized month name, and
 * colors a status label by severity. On a tap, the result text decides between the details screen
 * and the PDF viewer. Both get the record as the "laboratoryModels" extra, and the dashboard
 * paused state is set to "Resume". The holder looks up its views once per inflated row, and
 * onBindViewHolder refills them for each position it is given.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.LaboratoryListModel;
import com.synozo.dmfh.ui.LabWorkMainActivity;
import com.synozo.dmfh.ui.PatientLabWorkDetailsActivityNew;
import com.synozo.dmfh.ui.PdfViewerLabActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class LabResultsDetailAdapter extends RecyclerView.Adapter<LabResultsDetailAdapter.MyViewHolder> {
    /**
     * Context used to build MyPreferences, read string resources and start activities, so it must
     * be able to start an activity.
     */
    private Context mContext;
    /**
     * The adapter keeps the list reference it was given, so changes a caller makes to that list
     * show up once the adapter is notified.
     */
    private List<LaboratoryListModel> labworkResultsDetailModelList;

    public LabResultsDetailAdapter(Context context, List<LaboratoryListModel> labworkResultsDetailModelList) {
        this.mContext = context;
        this.labworkResultsDetailModelList = labworkResultsDetailModelList;
    }


    @NonNull
    @Override
    public LabResultsDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_lab_result_detail, parent, false);
        return new LabResultsDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LabResultsDetailAdapter.MyViewHolder holder, final int position) {
        final MyPreferences myPreferences = new MyPreferences(mContext);

        // The record is read by the position given to this bind, and the click listener below
        // reads the list again by that same position.
        final LaboratoryListModel labworkResultsDetailModel = labworkResultsDetailModelList.get(position);
        String languageToLoad = new MyPreferences(mContext).getAppliedLanguage();

        // In Arabic the Arabic test name is used when it is non-empty, otherwise the plain test
        // name; every other language uses the plain name.
        if(languageToLoad.equalsIgnoreCase("ar")){
            if (!TextUtils.isEmpty(labworkResultsDetailModel.getArabicTestName())) {

                holder.textView_testName.setText(labworkResultsDetailModel.getArabicTestName());
            }else {

                holder.textView_testName.setText(labworkResultsDetailModel.getTestName());

            }
        }else {
            holder.textView_testName.setText(labworkResultsDetailModel.getTestName());
        }
        // The label comes from a string resource so it follows the app locale, while the range
        // value beside it is shown as stored.
        holder.textView_refRange.setText(mContext.getResources().getText(R.string.ref_range));
        holder.textView_refRangeResult.setText(labworkResultsDetailModel.getRefRange());
        holder.textView_result.setText(labworkResultsDetailModel.getResult());

        // Date part is "dd-MM-yyyy"
        String[] myarray = labworkResultsDetailModelList.get(position).getTestDateTimeUTC().split(" ")[0].split("-");

        // Second space-separated token of the timestamp, such as "10:30" in "05-03-2023 10:30 AM";
        // a timestamp with no space throws here.
        String time = labworkResultsDetailModelList.get(position).getTestDateTimeUTC().split(" ")[1];
        String booleantime;

        // Any time token without "AM" takes the pm label, including a 24-hour token.
        if (time.contains("AM")) {
            booleantime = mContext.getResources().getString(R.string.txt_show_am);
        } else {
            booleantime = mContext.getResources().getString(R.string.txt_show_pm);
        }

        // The time view is filled from the whole timestamp string, not from the token split off
        // above.
        holder.tv_lab_test_timing.setText(StaticData.appointmentTimeOnly(labworkResultsDetailModelList.get(position).getTestDateTimeUTC()));

        // The month field picks one month string resource, so "05-03-2023" gives "05", the March
        // resource and "2023" joined by spaces; a month outside "01" to "12" sets no date text.
        if (myarray[1].equals("01")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + myarray[2]);
        }

        if (myarray[1].equals("02")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + myarray[2]);
        }

        if (myarray[1].equals("03")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + myarray[2]);
        }

        if (myarray[1].equals("04")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + myarray[2]);
        }

        if (myarray[1].equals("05")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + myarray[2]);
        }

        if (myarray[1].equals("06")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + myarray[2]);
        }

        if (myarray[1].equals("07")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + myarray[2]);
        }

        if (myarray[1].equals("08")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + myarray[2]);
        }

        if (myarray[1].equals("09")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + myarray[2]);
        }

        if (myarray[1].equals("10")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + myarray[2]);
        }

        if (myarray[1].equals("11")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + myarray[2]);
        }

        if (myarray[1].equals("12")) {
            holder.tv_lab_test_date.setText(myarray[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + myarray[2]);
        }

        // Statuses are compared ignoring case; only NORMAL, ABNORMAL and CRITICAL set the label
        // text and its fixed color.
        if (labworkResultsDetailModel.getResultStatus().equalsIgnoreCase("NORMAL")) {
            holder.textView_status.setText(R.string.normal);
            holder.textView_status.setTextColor(Color.parseColor("#4CB748"));
        } else if (labworkResultsDetailModel.getResultStatus().equalsIgnoreCase("ABNORMAL")) {
            holder.textView_status.setText(R.string.abnormal);
            holder.textView_status.setTextColor(Color.parseColor("#F78C24"));
        } else if (labworkResultsDetailModel.getResultStatus().equalsIgnoreCase("CRITICAL")) {
            holder.textView_status.setText(R.string.critical);
            holder.textView_status.setTextColor(Color.parseColor("#A72646"));
        }

        // The listener is replaced on each bind, so a recycled card always opens the record of its
        // current position.
        holder.labCarddetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Numeric or "<"/">" results open the details screen, other text results open the PDF viewer
                if(!labworkResultsDetailModelList.get(position).getResult().equals("")){
                    String labvalue =  labworkResultsDetailModelList.get(position).getResult().charAt(0)+"";
                    // Either test sends the tap to the details screen: "5.6" matches as a whole
                    // number, and "5.6 mg/dL" passes because its first character "5" matches.
                    // "<0.5" fails both tests but contains "<", so it also goes to details, while
                    // "Positive" opens the PDF viewer.
                    if(!labworkResultsDetailModelList.get(position).getResult().matches("\\d+(?:\\.\\d+)?")&&
                            !labvalue.matches("\\d+(?:\\.\\d+)?") ){
                        if(labworkResultsDetailModelList.get(position).getResult().contains("<") || labworkResultsDetailModelList.get(position).getResult().contains(">")){
                            Intent intent = new Intent(mContext, PatientLabWorkDetailsActivityNew.class);
                            myPreferences.setDashboardPaused("Resume");
                            intent.putExtra("laboratoryModels", labworkResultsDetailModelList.get(position));
                            // The month selection is read from a static field of
                            // LabWorkMainActivity at tap time, not at bind time.
                            intent.putExtra("monthselection", LabWorkMainActivity.passMonthType);
                            intent.putExtra("getServiceID", labworkResultsDetailModelList.get(position).getServiceID());
                            mContext.startActivity(intent);
                        } else {
                            // The PDF viewer gets only the record, without the month selection or
                            // service ID extras.
                            Intent intent = new Intent(mContext, PdfViewerLabActivity.class);
                            intent.putExtra("laboratoryModels", labworkResultsDetailModelList.get(position));
                            mContext.startActivity(intent);
                            myPreferences.setDashboardPaused("Resume");
                        }

                    } else {
                        Intent intent = new Intent(mContext, PatientLabWorkDetailsActivityNew.class);
                        myPreferences.setDashboardPaused("Resume");
                        intent.putExtra("laboratoryModels", labworkResultsDetailModelList.get(position));
                        intent.putExtra("monthselection", LabWorkMainActivity.passMonthType);
                        intent.putExtra("getServiceID", labworkResultsDetailModelList.get(position).getServiceID());
                        mContext.startActivity(intent);
                    }

                }
                }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the live list size, so the list must not shrink without a notify call,
        // or a bind can read past its end.
        return labworkResultsDetailModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_testName, textView_refRange, textView_refRangeResult, textView_result, textView_status;
        public TextView tv_lab_test_date, tv_lab_test_timing;
        public CardView labCarddetailView;
        MyPreferences myPreferences;


        /**
         * Looks up every row view once here, so binds reuse these references instead of searching
         * the layout again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_testName = itemView.findViewById(R.id.textView_testName);
            textView_refRange = itemView.findViewById(R.id.textView_refRange);
            textView_refRangeResult = itemView.findViewById(R.id.textView_refRangeResult);
            textView_result = itemView.findViewById(R.id.textView_result);
            textView_status = itemView.findViewById(R.id.textView_status);
            labCarddetailView = itemView.findViewById(R.id.labCarddetailView);
            tv_lab_test_date = itemView.findViewById(R.id.tv_lab_test_date);
            tv_lab_test_timing = itemView.findViewById(R.id.tv_lab_test_timing);


        }
    }


}
