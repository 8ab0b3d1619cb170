package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.util.MessageStore;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.ArrayList;

public class MessageCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public static int TYPE_COMMENT = 1;
    public static int TYPE_SUBSCRIBE = 2;
    private ArrayList<MessageBean> messages;
    private int type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageCenterAdapter(Context context, ArrayList<MessageBean> messages,int type) {
        this.context = context;
        this.messages = messages;
        this.type = type;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_recyclerview_message_center, null);
        return new MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Guards the modulo against a zero divisor. While position is below the list size, the
        // index equals position, e.g. position 3 of 5 messages reads index 3.
        int size = messages.size() == 0 ? 1:messages.size();
        MessageBean messageBean = messages.get(position % (size));
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        // type picks the fallback title and the sentence built from the user name. When both
        // content and user name are empty, the content is blank.
        if (type == TYPE_COMMENT) {
            viewHolder.titleView.setText(StringUtils.isEmptyOrNull(messageBean.getTitle()) ? "评论消息" : messageBean.getTitle());
            viewHolder.contentView.setText(StringUtils.isEmptyOrNull(messageBean.getContent()) ? (StringUtils.isEmptyOrNull(messageBean.getUserName()) ? "" : "学生" + messageBean.getUserName() + "评论了您，点击查看详情") : messageBean.getContent());
        }
        if (type == TYPE_SUBSCRIBE) {
            viewHolder.titleView.setText(StringUtils.isEmptyOrNull(messageBean.getTitle()) ? "订阅消息" : messageBean.getTitle());
            viewHolder.contentView.setText(StringUtils.isEmptyOrNull(messageBean.getContent()) ? (StringUtils.isEmptyOrNull(messageBean.getUserName()) ? "" : messageBean.getUserName() + "同学订阅了您！") : messageBean.getContent());
        }
        // Comment messages are looked up in the store with 0, and every other type with 1. A
        // stored copy's seeStatus takes priority over the bean's when the msgIds match. If a
        // stored copy is found with a different msgId, the hint is left as the recycled row had
        // it. A seeStatus of 0 shows the hint.
        if (type == TYPE_COMMENT) {
            MessageBean msg = MessageStore.findMessage(context, messageBean, 0);
            if (msg != null) {
                if (msg.getMsgId() == messageBean.getMsgId()) {
                    viewHolder.hintView.setVisibility(msg.getSeeStatus() == 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                viewHolder.hintView.setVisibility(messageBean.getSeeStatus() == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            MessageBean msg = MessageStore.findMessage(context, messageBean, 1);
            if (msg != null) {
                if (msg.getMsgId() == messageBean.getMsgId()) {
                    viewHolder.hintView.setVisibility(msg.getSeeStatus() == 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                viewHolder.hintView.setVisibility(messageBean.getSeeStatus() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        viewHolder.timeView.setText(StringUtils.isEmptyOrNull(messageBean.getCreateTime()) ? "" : messageBean.getCreateTime());
        hideLine(viewHolder, position);
    }

    /**
     * Sets the divider to 1 pixel on every row. The position argument does not change the result.
     */
    private void hideLine(MessageViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams params = viewHolder.lineView.getLayoutParams();
        params.height = 1;
        viewHolder.lineView.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView hintView;
        public TextView contentView;
        public TextView timeView;
        private View lineView;

        public MessageViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_comment_msg_name);
            hintView = (TextView) view.findViewById(R.id.tv_comment_msg_hint);
            contentView = (TextView) view.findViewById(R.id.tv_comment_msg_content);
            timeView = (TextView) view.findViewById(R.id.tv_comment_msg_time);
            lineView = view.findViewById(R.id.view_item_line);
        }
    }


}
