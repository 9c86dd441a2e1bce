/*
 * Shows notifications as cards with a formatted date, a message and a delete icon, with at most
 * three cards in dashboard mode. Tapping a card stores its position, which callers read through
 * getNotificationPos, except for four notification titles. Tapping the delete icon sends that
 * notification's ID to the mark-read API through APICommunicator. A progress indicator stays up
 * until the success or error listener runs.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

import org.json.JSONObject;

public class NotificationsListAdepter extends RecyclerView.Adapter<NotificationsListAdepter.ViewHolder> {


    private final String TAG = NotificationsListAdepter.class.getName();

    private final List<NotificationList> notificationlist;
    private final Activity activity;
    /**
     * Position of the last qualifying card tap; it stays 0 until such a tap happens.
     */
    private int notificationPos;
    private final boolean isForViewAll;


    public NotificationsListAdepter(Activity activity, List<NotificationList> notificationlist, boolean isForViewAll) {

        this.activity = activity;
        this.notificationlist = notificationlist;
        this.isForViewAll = isForViewAll;
    }


    public int getNotificationPos() {
        return notificationPos;
    }

    private void setNotificationPos(int notificationPos) {
        this.notificationPos = notificationPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_feedbacknotifications, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        if (notificationlist != null) {
            // Notification dates include seconds, so the source pattern here has seconds, unlike
            // the other lists; the output is day, short month name and year.
            holder.txtFeedbackNotificationDate.setText(StaticData.MultiLanDateFormatChange(notificationlist.get(position).getNotificationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.txtFeedbackNotificationDate.setVisibility(View.VISIBLE);
            holder.ivDeleteNotification.setVisibility(View.VISIBLE);
            holder.tvFeedbackAdepterMessage.setText(notificationlist.get(position).getNotificationMessage());

            holder.cardViewRawFeedback.setOnClickListener(view -> {
                // Titles CANCELVCBYDOCTOR, VCCANCELAPPOINTMENT, INSURANCEAPPROVED and
                // INSURANCEREJECTED, compared ignoring case, leave the stored position as it was;
                // any other title stores this card's position.
                if (!notificationlist.get(position).getNotificationTitle().equalsIgnoreCase("CANCELVCBYDOCTOR") &&
                        !notificationlist.get(position).getNotificationTitle().equalsIgnoreCase("VCCANCELAPPOINTMENT") &&
                        !notificationlist.get(position).getNotificationTitle().equalsIgnoreCase("INSURANCEAPPROVED") &&
                        !notificationlist.get(position).getNotificationTitle().equalsIgnoreCase("INSURANCEREJECTED")) {

                    setNotificationPos(position);
                }
            });
            // The lambda captures the bound position and passes it to deleteNotification.
            holder.ivDeleteNotification.setOnClickListener(view -> deleteNotification(position));


        }
    }

    @Override
    public int getItemCount() {

        // Dashboard mode returns min(size, 3): 7 notifications give 3, 1 gives 1, and none gives
        // 0.
        if (isForViewAll) return notificationlist.size();
            // Dashboard code start here
        else if (notificationlist.size() >= 3) {
            return 3;
        } else if (notificationlist.size() == 0) {
            return 0;
        } else {
            return notificationlist.size();
        }
        // dashboard code end here
    }

    /**
     * Shows a progress message, then calls the mark-read API with the ID of the notification at
     * pos. On success the response goes to ResponseParser and the progress closes. On error the
     * progress closes, the StaticData read-check flag is set to false and the Volley error message
     * is shown.
     */
    private void deleteNotification(int pos) {

        StaticData.isProgressShow(activity, activity.getResources().getString(R.string.pleasewait));

        APICommunicator.getInstance().callMarkReadApi(activity, notificationlist.get(pos).getNotificationId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser.getInstance().ParseDataObject(response.toString());
                StaticData.isProgressCancel();


            }
        }, error -> {
            StaticData.isProgressCancel();
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(activity, error);
        });


    }

    /**
     * Holds the card, message, date and delete-icon views of one notification row, looked up once
     * per inflated layout.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFeedbackAdepterMessage, txtFeedbackNotificationDate;
        CardView cardViewRawFeedback;
        ImageView ivDeleteNotification;


        ViewHolder(View itemView) {
            super(itemView);
            tvFeedbackAdepterMessage = itemView.findViewById(R.id.tvFeedbackAdepterMessage);

            cardViewRawFeedback = itemView.findViewById(R.id.cardViewRawFeedback);
            txtFeedbackNotificationDate = itemView.findViewById(R.id.tvFeedbackNotificationDate);
            ivDeleteNotification = itemView.findViewById(R.id.ivDeleteNotification);


        }

    }


}
