/*
 * Shows a list of messages in a RecyclerView. Each row has a header made of "@ ", the user name
 * and a short date-time, plus a body. For message types 3 and 2 the body is a fixed label; for any
 * other type it is the message text. Every row uses the same layout, and its divider is forced to
 * one pixel high.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.util.DateUtils;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MessageBean> messages;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row is built from the same layout.
        return createMessageViewHolder(viewGroup, i);
    }

    public MessageAdapter(Context context, ArrayList<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        itemView = View.inflate(context, R.layout.item_task_message, null);
        MessageViewHolder holder = new MessageViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final int position = i;
        // A null entry is skipped, so a recycled holder keeps whatever it showed before.
        if (messages.get(position) != null) {
            MessageBean info = messages.get(position);
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            // The empty-name check covers the whole header, so a message with no user name shows
            // no time either. A name "x" gives "@ x " followed by the formatted creation time.
            holder.nameText.setText(StringUtils.isEmptyOrNull(info.getUserName()) ? "" : "@ " + info.getUserName()
                    + " " + DateUtils.formatShortDateTimeFromMillis(info.getCreateTime()));
            // Types 3 and 2 get fixed labels in place of the message content.
            if (info.getMsgType() == 3) {
                holder.contentText.setText("已点名");
            } else if (info.getMsgType() == 2) {
                holder.contentText.setText("已点赞");
            } else {
                String content = StringUtils.isEmptyOrNull(info.getContent()) ? "" : info.getContent();
                holder.contentText.setText(content);
            }
            hideLine(holder, position);
        }

    }

    // Shrinks the item divider to a 1px line
    private void hideLine(MessageViewHolder holder, int position) {
        // The row position is not used, so every row's divider ends up 1 px high.
        ViewGroup.LayoutParams params = holder.divider.getLayoutParams();
        params.height = 1;
        holder.divider.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        private TextView contentText;
        private View divider;

        public MessageViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_message);
            divider = itemView.findViewById(R.id.view_item_line);
        }

    }

}
