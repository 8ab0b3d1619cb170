/*
 * Shows teachers in a RecyclerView, each row with a round avatar, a name, a school and a subject
 * name. onCreateViewHolder and onBindViewHolder hand off to the public createTeacherViewHolder and
 * bindViewHolder. Binding upper-cases the subject code and maps it to a display name, and it makes
 * the image path into an absolute URL. A row tap passes only its adapter position to the
 * registered listener. setVideos swaps the list without notifying the view, so callers must
 * trigger a refresh afterwards.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.MainPageFamousColumnsInfo;
import com.velvalin.teacherplatform.model.PublicClassTeacherListBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.SubjectCodeUtils;
import com.velvalin.teacherplatform.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class TeacherListAdapter extends RecyclerView.Adapter {

    Context context;
    BitmapUtils bitmapUtils;
    private OnItemClickListener listener;
    /**
     * Elements are read as MainPageFamousColumnsInfo in bindViewHolder, which compiles only
     * because VideoInfo is assignable to that type.
     */
    ArrayList<PublicClassTeacherListBean.VideoInfo> videos;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TeacherViewHolder) holder, position);
    }

    public TeacherListAdapter(Context context, ArrayList<PublicClassTeacherListBean.VideoInfo> videos) {
        this.context = context;
        this.videos = videos;
        bitmapUtils = BitmapHelper.createBitmapConfig(context);
    }


    /**
     * Takes a raw ArrayList, so the assignment is unchecked; an element that is not a VideoInfo
     * fails with a ClassCastException only when its row is bound.
     */
    public void setVideos(ArrayList videos){
        this.videos = videos;
    }

    public TeacherViewHolder createTeacherViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's root layout params are not applied
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.item_mainpage_teacher, null);
        return new TeacherViewHolder(view);
    }

    public void bindViewHolder(TeacherViewHolder holder, final int position) {
        final MainPageFamousColumnsInfo info = videos.get(position);
        // position is captured at bind time, so the listener reports the index the row had when it
        // was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        // True for any non-null element and false for null, so a null element leaves the recycled
        // row's old content in place.
        if (info instanceof MainPageFamousColumnsInfo) {
            // subject must be non-null, since toUpperCase is called on it before mapping.
            holder.subjectView.setText(SubjectCodeUtils.subjectCodeToName(info.subject.toUpperCase()));
            holder.schoolView.setText(info.school);
            holder.nameView.setText(info.name);
            holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(holder.avatarView, StringUtils.toAbsoluteUrl(info.imgUrl), BitmapHelper.createBitmapUtils(context, R.mipmap.main_page_teacher_3x));
        }

    }


    @Override
    public int getItemCount() {
        // videos must be non-null; the constructor and setVideos accept null without a check.
        return videos.size();
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {
         RoundImageView avatarView;
         TextView schoolView;
         TextView subjectView;
         TextView nameView;

        public TeacherViewHolder(View view) {
            super(view);
            avatarView = (RoundImageView) view.findViewById(R.id.teacher_icon);
            nameView = (TextView) view.findViewById(R.id.teacher_name);
            schoolView = (TextView) view.findViewById(R.id.teacher_school);
            subjectView = (TextView) view.findViewById(R.id.teacher_subject);
        }
    }



    /**
     * Receives the tapped row's position in the videos list.
     */
    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
