/*
 * Renders a chat conversation in a RecyclerView. Each inflated row holds both a sender-side and a
 * receiver-side layout, and binding shows one and hides the other according to whether the message
 * is from this user. Text messages fill the text view. Media messages go through
 * setImageVisibility, which checks whether the image is already stored on the device. If it is,
 * the image is loaded with Glide and opens full screen on tap; if not, the row shows a placeholder
 * and a download button that hands the media to RequestForDownloadListners.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.RequestForDownloadListners;
import com.synozo.dmfh.model.VC.ChatModel;
import com.synozo.dmfh.ui.FullScreenImageActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

public class ChatListAdepter extends RecyclerView.Adapter<ChatListAdepter.ChatViewHolder> {

    private final List<ChatModel> messages;
    private final Activity mcontext;
    private final RequestForDownloadListners requestForDownloadListners;

    public ChatListAdepter(Activity mcontext, List<ChatModel> messages, RequestForDownloadListners requestForDownloadListners) {
        this.mcontext = mcontext;
        this.messages = messages;
        this.requestForDownloadListners = requestForDownloadListners;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        // The applied language is read from preferences on every bind. For "ar" both message views
        // align text to the view end, otherwise to the start, and both branches set both views so
        // a recycled row does not keep its old alignment.
        MyPreferences myPreferences = new MyPreferences(mcontext);
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            holder.tvMessageMine.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
            holder.tvMessageOther.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
        } else {
            holder.tvMessageMine.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            holder.tvMessageOther.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        }
        // Each branch sets the visibility of both sides and of the text and image areas, since a
        // recycled holder may last have shown a message of the other kind.
        if (messages.get(position).isFromMe()) {
            holder.llMine.setVisibility(View.VISIBLE);
            holder.llOthers.setVisibility(View.GONE);
            // The chat time is given to the StaticData formatter with "hh:mm a" as both the source
            // and the display pattern.
            holder.tvMessageMineTime.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(messages.get(position).getChatTime(), "hh:mm a", "hh:mm a"));
            if (messages.get(position).isHasMedia()) {
                setImageVisibility(position, holder.flImageMine, holder.tvMessageMine, holder.ivDownloadMine, holder.ivMineImage, holder.viewOverlayMine);

            } else {
                holder.flImageMine.setVisibility(View.GONE);
                holder.tvMessageMine.setVisibility(View.VISIBLE);
                holder.tvMessageMine.setText(messages.get(position).getMessage());
            }
        } else {
            holder.llMine.setVisibility(View.GONE);
            holder.llOthers.setVisibility(View.VISIBLE);
            holder.tvMessageOtherDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(messages.get(position).getChatTime(), "hh:mm a", "hh:mm a"));
            if (messages.get(position).isHasMedia()) {
                setImageVisibility(position, holder.flImageOther, holder.tvMessageOther, holder.ivDownloadOther, holder.ivOtherImage, holder.viewOverlayOther);

            } else {
                holder.flImageOther.setVisibility(View.GONE);
                holder.tvMessageOther.setVisibility(View.VISIBLE);
                holder.tvMessageOther.setText(messages.get(position).getMessage());
            }
        }
    }

    /**
     * Switches one bubble to image mode and wires its clicks. The caller passes the views of the
     * side being shown, so this one method serves both sides.
     */
    private void setImageVisibility(int position, FrameLayout flImage, TextView tvMessage, ImageView ivDownload, RoundedImageView ivImage, View viewOverlay) {
        flImage.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        // Where VideoCallingActivity keeps sent images and saves downloaded ones: the name gets the
        // "IMG_" prefix unless it already has it.
        String fileName = messages.get(position).getMessageMedia().getFileName();
        // Example: a media name "scan1" gives images/IMG_scan1.jpeg, while "photo_IMG_2" already
        // contains the prefix and stays images/photo_IMG_2.jpeg, because contains is checked
        // rather than a leading match.
        File imageFile = new File(mcontext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + mcontext.getString(R.string.app_name) + "/images/" + (fileName.contains("IMG_") ? fileName : "IMG_" + fileName) + ".jpeg");
        if (imageFile.exists()) {
            viewOverlay.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
            // When the local file exists, the overlay and download button are hidden and the image
            // is loaded with a half-size thumbnail first, showing the placeholder drawable while
            // loading.
            Glide.with(mcontext).load(imageFile).thumbnail(.5f).placeholder(R.drawable.chat_placeholder).into(ivImage);
            ivImage.setOnClickListener(v -> {
                Intent intent = new Intent(mcontext, FullScreenImageActivity.class);
                intent.putExtra("IMAGE_PATH", imageFile.getPath());
                intent.putExtra("IMAGE_TIME", messages.get(position).getChatTime());
                // The shared element transition pairs the tapped image with the name "image", so
                // the full-screen activity must use that name for the animation to match. The file
                // path and chat time travel in the IMAGE_PATH and IMAGE_TIME extras.
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mcontext, ivImage, "image");
                mcontext.startActivity(intent, activityOptionsCompat.toBundle());
            });
        } else {
            viewOverlay.setVisibility(View.VISIBLE);
            ivDownload.setVisibility(View.VISIBLE);
            Glide.with(mcontext).load(R.drawable.chat_placeholder).into(ivImage);
            // Clearing the image click stops a recycled view from opening a file that belonged to
            // an earlier, downloaded message.
            ivImage.setOnClickListener(null);
            ivDownload.setOnClickListener(v -> {
                // The download button only forwards the message's media object; this adapter
                // neither saves the file nor refreshes the row itself.
                requestForDownloadListners.onDownloadRequested(messages.get(position).getMessageMedia());
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds the sender-side (Mine) and receiver-side (Other) view sets of the single row layout,
     * found once at inflation.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {


        LinearLayout llMine;
        TextView tvMessageMine;
        TextView tvMessageMineTime;
        FrameLayout flImageMine;
        View viewOverlayMine;
        RoundedImageView ivMineImage;
        ImageView ivDownloadMine;

        LinearLayout llOthers;
        TextView tvMessageOther;
        TextView tvMessageOtherDate;
        FrameLayout flImageOther;
        View viewOverlayOther;
        RoundedImageView ivOtherImage;
        ImageView ivDownloadOther;

        private ChatViewHolder(View itemView) {
            super(itemView);

            llMine = itemView.findViewById(R.id.llMine);
            tvMessageMine = itemView.findViewById(R.id.tvMessageMine);
            tvMessageMineTime = itemView.findViewById(R.id.tvMessageMineTime);
            flImageMine = itemView.findViewById(R.id.flImageMine);
            viewOverlayMine = itemView.findViewById(R.id.viewOverlayMine);
            ivMineImage = itemView.findViewById(R.id.ivMineImage);
            ivDownloadMine = itemView.findViewById(R.id.ivDownloadMine);

            llOthers = itemView.findViewById(R.id.llOthers);
            tvMessageOther = itemView.findViewById(R.id.tvMessageOther);
            tvMessageOtherDate = itemView.findViewById(R.id.tvMessageOtherDate);
            flImageOther = itemView.findViewById(R.id.flImageOther);
            viewOverlayOther = itemView.findViewById(R.id.viewOverlayOther);
            ivOtherImage = itemView.findViewById(R.id.ivOtherImage);
            ivDownloadOther = itemView.findViewById(R.id.ivDownloadOther);

        }
    }
}
