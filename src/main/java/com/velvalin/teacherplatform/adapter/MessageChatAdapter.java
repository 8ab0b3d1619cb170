/*
 * Binds chat messages into a RecyclerView, using one row layout that holds both a teacher bubble
 * and a student bubble. On each bind the sender flag picks one bubble to show and hides the other,
 * the creation time is formatted into the row, and an avatar is loaded. A sender of 1 loads the
 * signed-in user's photo from the session, and any other sender loads the avatar URL passed to the
 * constructor. The message list is held by reference and must not be null.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DateUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MessageChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MessageBean> messages;
    /**
     * Loaded only on rows whose sender is not 1.
     */
    private String teacherAvatarUrl;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    public MessageChatAdapter(Context context, ArrayList<MessageBean> messages, String teacherAvatarUrl) {
        this.context = context;
        this.messages = messages;
        this.teacherAvatarUrl = teacherAvatarUrl;
    }

    /**
     * Every view type inflates the same layout; passing parent with attachToRoot false applies the
     * row's layout params without adding it to the parent yet.
     */
    public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_student_view, parent, false);
        return new ChatViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MessageBean messageBean = messages.get(position);
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        viewHolder.timeView.setText(DateUtils.formatShortDateTimeFromMillis(messageBean.getCreateTime()));
        // Both visibilities are set on every bind because holders are recycled; setting only one
        // would let a reused row keep the previous message's bubble visible as well.
        if (messages.get(position).getSender() == 1) {
            viewHolder.teacherMessageLayout.setVisibility(View.VISIBLE);
            viewHolder.studentMessageLayout.setVisibility(View.GONE);
            viewHolder.teacherMessageView.setText(messageBean.getContent());
            BitmapUtils bitmapUtils = BitmapHelper.createBitmapConfig(context);
            // The session user's stored photo path is made into an absolute URL before loading.
            bitmapUtils.display(viewHolder.teacherPicView, StringUtils.toAbsoluteUrl(UserSession.getInstance(context).getUser().getPhotoPath()));
        } else {
            viewHolder.teacherMessageLayout.setVisibility(View.GONE);
            viewHolder.studentMessageLayout.setVisibility(View.VISIBLE);
            viewHolder.messageView.setText(messageBean.getContent());
            BitmapUtils bitmapUtils = BitmapHelper.createBitmapConfig(context);
            bitmapUtils.display(viewHolder.picView, teacherAvatarUrl);
        }
    }


    @Override
    public int getItemCount() {
        // No null guard, so the constructor must receive a non-null list.
        return messages.size();
    }


    /**
     * Looks up the views of both bubbles once per holder, so binding only toggles and fills them.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView picView;
        public RoundImageView teacherPicView;
        public TextView timeView;
        public TextView messageView;
        public TextView teacherMessageView;
        private LinearLayout teacherMessageLayout;
        private LinearLayout studentMessageLayout;

        public ChatViewHolder(View view) {
            super(view);
            picView = (RoundImageView) view.findViewById(R.id.iv_pic);
            teacherPicView = (RoundImageView) view.findViewById(R.id.iv_teacher_pic);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            messageView = (TextView) view.findViewById(R.id.tv_message);
            teacherMessageView = (TextView) view.findViewById(R.id.tv_teacher_message);
            teacherMessageLayout = (LinearLayout) view.findViewById(R.id.ll_teacher_message);
            studentMessageLayout = (LinearLayout) view.findViewById(R.id.ll_student_message);
        }
    }


}
