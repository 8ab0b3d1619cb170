/*
 * Lists teacher video entries, each showing an avatar, a name, education and subject, a school and
 * an optional title line. A tap on a row builds a BaseVDBean from that entry, marked as type 1
 * with zero reprint and publish counts. It then starts TeacherClassVDActivity through
 * BaseVDActivity.ActivityLauncher, passing both the entry and the bean. The adapter reads the list
 * it was given and never changes it.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.TeacherClassVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.PublicClassTeacherListBean.VideoInfo;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.List;

public class TeacherClassAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoInfo> videoList;
    private com.lidroid.xutils.BitmapUtils imageLoader;

    public TeacherClassAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        // The list is used as given; rows reflect whatever it holds at bind time.
        videoList = videos;
        imageLoader = BitmapHelper.createBitmapConfig(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = View.inflate(context, R.layout.item_course_factory_teacher_box, null);
        return new TeacherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TeacherViewHolder holder = (TeacherViewHolder) viewHolder;
        final VideoInfo info = videoList.get(position);
        holder.nameText.setText(info.getName());
        // Education and subject names are joined with no separator between them.
        holder.subjectText.setText(info.getEducationName() + info.getSubjectName());
        holder.schoolText.setText(info.getSchool());
        // An empty or null technical field leaves the line blank. Otherwise it is the title label,
        // the value, then a fixed suffix.
        holder.zhichengText.setText(StringUtils.isEmptyOrNull(info.getTechnical()) ? "" : "职称:" + info.getTechnical() + "教师");
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image URL is passed as returned by getImgUrl, with no toAbsoluteUrl step. The
        // default teacher head image is the placeholder.
        imageLoader.display(holder.icon, info.getImgUrl(),
                BitmapHelper.createBitmapUtils(this.context, R.mipmap.teacher_head_default));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaseVDActivity.ActivityLauncher activityLauncher = new BaseVDActivity.ActivityLauncher<>();
                // Re-reads the item at tap time using the position captured at bind. This local
                // shadows the outer info.
                VideoInfo info = videoList.get(position);
                BaseVDBean vdBean = new BaseVDBean();
                vdBean.setPosition(0);
                vdBean.setTitile(info.getRealName());
                vdBean.setSaveTime(System.currentTimeMillis());
                vdBean.setImgUrl(info.getRealImage());
                vdBean.setVideoUrl(info.getRealUrl());
                // Every bean launched from this list is marked as type 1, with reprint and publish
                // counts set to zero.
                vdBean.setVdtype(1);
                vdBean.setReprintCount(0);
                vdBean.setPublishCount(0);
                // Both ids are turned into strings by concatenating with an empty string. The
                // extra id comes from getId, and the video id from getRealId.
                vdBean.setExtraId(info.getId() + "");
                vdBean.setVideoId(info.getRealId() + "");
                // The raw VideoInfo is passed along with the bean, so the target screen gets both.
                activityLauncher.startWithData(context, TeacherClassVDActivity.class, info, vdBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return videoList != null ? videoList.size() : 0;
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView subjectText;
        TextView schoolText;
        TextView zhichengText;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.teacher_icon);
            nameText = (TextView) itemView.findViewById(R.id.teacher_name);
            subjectText = (TextView) itemView.findViewById(R.id.teacher_subject);
            zhichengText = (TextView) itemView.findViewById(R.id.zhicheng_text);
            schoolText = (TextView) itemView.findViewById(R.id.teacher_school);
        }
    }
}
