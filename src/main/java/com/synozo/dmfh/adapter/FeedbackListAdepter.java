/*
 * Shows feedback notifications in a RecyclerView, one card per entry, each with a reformatted date
 * and the message text. Tapping a card starts FeedbackActivity for a result, passing the entry
 * under the extra "feedbackData". Tapping the delete icon sends the entry's notification id to the
 * mark-read API and, on success, hands the parsed reply and the row position to the
 * DeleteNotificationListener. A progress indicator is shown before that call and cancelled on both
 * the success and the error path. Outside view-all mode the list shows at most three rows.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.interfaces.DeleteNotificationListener;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.ui.FeedbackActivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

import org.json.JSONObject;

public class FeedbackListAdepter extends RecyclerView.Adapter<FeedbackListAdepter.ViewHolder> {

    private final String TAG = FeedbackListAdepter.class.getName();
    /**
     * The list is held by reference and read both at bind time and again when a click fires, so
     * whoever changes it must notify the adapter to keep positions in step.
     */
    private final List<NotificationList> feedbackList;
    private final Activity activity;
    /**
     * True shows every entry; false caps the row count at three (see getItemCount).
     */
    private final boolean isForViewAll;
    private int notificationPos;
    private final DeleteNotificationListener deleteNotificationListener;

    public FeedbackListAdepter(Activity activity, List<NotificationList> feedbackList, boolean isForViewAll, DeleteNotificationListener deleteNotificationListener) {
        this.activity = activity;
        this.feedbackList = feedbackList;
        this.isForViewAll = isForViewAll;
        this.deleteNotificationListener = deleteNotificationListener;
    }

    public int getNotificationPos() {
        return notificationPos;
    }

    private void setNotificationPos(int notificationPos) {
        this.notificationPos = notificationPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new FeedbackListAdepter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_feedbacknotifications, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (feedbackList != null) {
            String ts1 = feedbackList.get(position).getNotificationDateUTC();
            // StaticData.MultiLanDateFormatChange gets the input pattern dd-MM-yyyy HH:mm:ss and
            // the output pattern dd MMM yyyy, so the time of day is dropped and the month shows as
            // a name.
            holder.tvFeedbackNotificationDate.setText(StaticData.MultiLanDateFormatChange(ts1, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvFeedbackAdepterMessage.setText(feedbackList.get(position).getNotificationMessage());

            // The lambda captures the bind-time position, so after inserts or removals the rows
            // must be rebound before a tap maps to the right entry.
            holder.cardViewRawFeedback.setOnClickListener(v -> {
                Intent intent = new Intent(activity, FeedbackActivity.class);
                intent.putExtra("feedbackData", feedbackList.get(position));
                // Request code 11 lets the host activity's onActivityResult tell this return apart
                // from its other results.
                activity.startActivityForResult(intent, 11);
            });

            holder.ivDeleteNotification.setOnClickListener(v -> deleteNotification(position));
        }
    }

    @Override
    public int getItemCount() {
        // Preview mode works like min(size, 3): size 5 gives 3, size 2 gives 2 and size 0 gives 0.
        if (isForViewAll){
            return feedbackList.size();
        }else{
            if (feedbackList.size() >= 3){
                return 3;
            }else if (feedbackList.size() == 0){
                return 0;
            }else {
                return feedbackList.size();
            }}
    }

    /**
     * Marks the entry at post as read on the server. The index is passed through unchanged to
     * onDeleteSuccess, so removing the row and notifying the adapter are left to the listener.
     */
    private void deleteNotification(int post) {
        StaticData.isProgressShow(activity, activity.getResources().getString(R.string.pleasewait));
        APICommunicator.getInstance().callMarkReadApi(activity, feedbackList.get(post).getNotificationId(), response -> {
            // The reply is turned into a string and parsed by ResponseParser before the progress
            // indicator is cancelled and the listener is called.
            JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
            StaticData.isProgressCancel();
            deleteNotificationListener.onDeleteSuccess(jsonObject, post);
        }, error -> {
            StaticData.isProgressCancel();
            // On failure the shared read-check flag in StaticData is cleared and the error is
            // handed to StaticData.setErrorMessageFromVolley; the listener is not called.
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(activity, error);
        });
    }

    /**
     * Looks up the row's four views by id once per inflated row, so later binds reuse them without
     * searching the view tree again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFeedbackAdepterMessage, tvFeedbackNotificationDate;
        CardView cardViewRawFeedback;
        ImageView ivDeleteNotification;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFeedbackAdepterMessage = itemView.findViewById(R.id.tvFeedbackAdepterMessage);
            tvFeedbackNotificationDate = itemView.findViewById(R.id.tvFeedbackNotificationDate);
            cardViewRawFeedback = itemView.findViewById(R.id.cardViewRawFeedback);
            ivDeleteNotification = itemView.findViewById(R.id.ivDeleteNotification);
        }
    }
}
