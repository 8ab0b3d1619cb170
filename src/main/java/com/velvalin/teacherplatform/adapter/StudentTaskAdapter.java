/*
 * Lists students' task results in a RecyclerView with name, photo, reply and message counts, and a
 * called-or-praised marker. The type field chooses between praise mode (1) and roll-call mode (2).
 * It decides the marker text and the success status written back into each bean during binding. A
 * tap posts a StudentTaskEvent on the default EventBus when the context is a TaskSessionActivity,
 * and otherwise opens HomeworkDetailSessionActivity with the bean as the "key_homework_task"
 * extra.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.HomeworkDetailSessionActivity;
import com.velvalin.teacherplatform.activity.TaskSessionActivity;
import com.velvalin.teacherplatform.event.StudentTaskEvent;
import com.velvalin.teacherplatform.model.StudentTaskDetailBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.view.RoundImageView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class StudentTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not null-checked; getItemCount calls size() directly.
     */
    private ArrayList<StudentTaskDetailBean> students;
    private Context context;
    private int type;
    /**
     * Only typeRollCall is ever compared, so any type other than 2 behaves as praise.
     */
    private int typePraise = 1;
    private int typeRollCall = 2;

    public StudentTaskAdapter(Context context, ArrayList<StudentTaskDetailBean> list, int type) {
        this.context = context;
        this.students = list;
        this.type = type;
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView,replyView,messageView,classView,callView;
        public RoundImageView photoView;

        public StudentViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            classView = (TextView) itemView.findViewById(R.id.tv_class);
            photoView = (RoundImageView) itemView.findViewById(R.id.iv_pic);
            callView = (TextView) itemView.findViewById(R.id.tv_call);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
            replyView = (TextView) itemView.findViewById(R.id.tv_reply);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int position) {
        final StudentTaskDetailBean studentTask = students.get(position);
        StudentViewHolder viewHolder = (StudentViewHolder) w;

        viewHolder.nameView.setText(studentTask.getStudentName());

        // Replaced on each bind and captures studentTask, so a recycled row acts on the student it
        // now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TaskSessionActivity opens its own reply panel for the student instead of the chat.
                if (context instanceof TaskSessionActivity) {
                    EventBus.getDefault().post(new StudentTaskEvent(studentTask));
                    // Returning here keeps the activity launch below from also running.
                    return;
                }
                // The bean travels as an extra, which requires StudentTaskDetailBean to match a
                // Serializable or Parcelable putExtra overload.
                context.startActivity(new Intent(context, HomeworkDetailSessionActivity.class).putExtra("key_homework_task",studentTask));
            }
        });

        // Binding writes into the caller's beans: roll-call mode sets success status 0 and every
        // other type sets 1, each time a row is bound.
        if (type == typeRollCall) {
            studentTask.setTaskSucessStatus(0);
        } else {
            studentTask.setTaskSucessStatus(1);
        }

        // "回复" (replies) counts the student's messages and "留言" (messages) counts the teacher's.
        viewHolder.replyView.setText("回复（" + studentTask.getStudentSendMessageNum() + ")");
        viewHolder.messageView.setText("留言（" + studentTask.getTeacherSendMessageNum() + ")");
        // A new loader is built from BitmapHelper on every bind; the photo URL is made absolute
        // first, and the config uses bg_fav_stu.
        BitmapHelper.createBitmapConfig(this.context).display(viewHolder.photoView, StringUtils.toAbsoluteUrl(studentTask.getStudentPhotoPath()),
                BitmapHelper.createBitmapUtils(this.context, R.mipmap.bg_fav_stu));

        // A called student shows "已点名" (called) in roll-call mode or "已点赞" (praised) otherwise, in
        // color_999999. The else branch clears the text and resets the colour for recycled rows.
        if (studentTask.isCall()) {
            if (type == typeRollCall) {
                viewHolder.callView.setText("已点名");
            } else {
                viewHolder.callView.setText("已点赞");
            }
            viewHolder.callView.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            viewHolder.callView.setText("");
            viewHolder.callView.setTextColor(context.getResources().getColor(R.color.color_2980ed));
        }
    }

    public StudentViewHolder createStudentViewHolder(ViewGroup parent, int i) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = View.inflate(context, R.layout.item_task_finish_details, null);
        StudentViewHolder viewHolder = new StudentViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but not used, so every row gets the same layout.
        return createStudentViewHolder(parent,viewType);
    }
}
