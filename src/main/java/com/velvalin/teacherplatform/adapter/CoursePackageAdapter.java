/*
 * Shows course packages in a RecyclerView, each row with a cover image, a name and two counts, and
 * opens the package player when a row is tapped. onCreateViewHolder and onBindViewHolder hand off
 * to createPackageViewHolder and bindPackageItem, which share the row views cached in
 * CoursePackageViewHolder. The tap handler describes the package's first video in a BaseVDBean,
 * attaches the whole package as JSON, and passes both to the launcher for ClassPackdgeVDActivity.
 * The adapter keeps the caller's list object and has no setter, so a caller that edits that list
 * must notify the adapter itself.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.ClassPackdgeVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.CoursePackageBean;

import java.util.List;

public class CoursePackageAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept as given; it may be null, and getItemCount then reports zero rows.
     */
    private List<CoursePackageBean> packages;
    private Context context;
    /**
     * One image loader per adapter, built from the context and reused for every row's cover.
     */
    private com.lidroid.xutils.BitmapUtils bitmapUtils;

    public CoursePackageAdapter(Context context,List<CoursePackageBean> packages) {
        this.context = context;
        this.packages = packages;
        this.bitmapUtils = com.velvalin.teacherplatform.util.BitmapHelper.createBitmapConfig(context);
    }

    /**
     * Holds the row's views so binding does not repeat findViewById on a recycled row.
     */
    class CoursePackageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView,publishView,reproduceView;
        View dividerView;
        LinearLayout containerLayout;


        public CoursePackageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            reproduceView = (TextView) itemView.findViewById(R.id.tv_reproduce);
            publishView = (TextView) itemView.findViewById(R.id.tv_publish);
            dividerView = itemView.findViewById(R.id.divider_line);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPackageItem((CoursePackageViewHolder) holder, position);
    }

    public CoursePackageViewHolder createPackageViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = View.inflate(context, R.layout.item_my_course_pkg, null);
        CoursePackageViewHolder viewHolder = new CoursePackageViewHolder(view);
        return viewHolder;
    }

    public void bindPackageItem(CoursePackageViewHolder holder, int position) {
        final CoursePackageBean packageBean = packages.get(position);
        holder.nameView.setText(packageBean.getName());
        // publishView gets the reship count under a "recommendations" label, and reproduceView
        // gets the video count under a "lessons" label.
        holder.publishView.setText("推荐数：" + packageBean.getReshipCount());
        holder.reproduceView.setText("课时数：" + packageBean.getVideoNum());

        String picPath = packageBean.getPicPath();
        // FIT_XY stretches the cover to fill the view whatever its aspect ratio, and the display
        // config is built from the tspackage_3x drawable.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bitmapUtils.display(holder.imageView, picPath,
                com.velvalin.teacherplatform.util.BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));

        // Set again on each bind, replacing the previous row's listener, and it captures
        // packageBean, so a recycled row opens the package it now shows.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseVDActivity.ActivityLauncher launcher = new BaseVDActivity.ActivityLauncher<>();
                BaseVDBean videoBean = new BaseVDBean();
                // The player bean starts at position 0 and stamps its save time with the current
                // clock, while vdtype 4 and the two zero counts are fixed values.
                videoBean.setPosition(0L);
                videoBean.setTitile(packageBean.getFirstVideoName());
                videoBean.setSaveTime(System.currentTimeMillis());
                videoBean.setImgUrl(packageBean.getFirstVideoPic());
                videoBean.setVideoUrl(packageBean.getFirstVideoPath());
                videoBean.setVdtype(4);
                videoBean.setReprintCount(0);
                videoBean.setPublishCount(0);
                // extraId carries the package id and videoId carries the first video's id, both as
                // strings.
                videoBean.setExtraId(String.valueOf(packageBean.id));
                videoBean.setVideoId(String.valueOf(packageBean.getFirstVideoId()));

                // The full package also goes as JSON in extraData, besides being passed directly
                // to startWithData below.
                Gson gson = new Gson();
                String extraData = gson.toJson(packageBean);
                videoBean.setExtraData(extraData);

                launcher.startWithData(context, ClassPackdgeVDActivity.class, packageBean, videoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return packages == null ? 0 : packages.size() ;
    }
}
