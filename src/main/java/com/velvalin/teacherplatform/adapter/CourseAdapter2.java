/*
 * Shows a list of micro-video courses in a RecyclerView, one row per item with a cover image and
 * title. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindItem. bindItem fills the row from the shared course list, loads the cover
 * through xUtils BitmapUtils and attaches a click handler. The click handler reports the row
 * position to an optional OnCourseClickListener.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程展示列表
 */
public class CourseAdapter2 extends RecyclerView.Adapter {
    Context context;
    List<MainPageMicroVideoInfo> courses = new ArrayList<>();
    BitmapUtils bitmapUtils;
    /**
     * Stays null until setOnCourseClickListener is called; row clicks are ignored while it is
     * null.
     */
    private OnCourseClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((CourseViewHolder) holder,position);
    }
    /**
     * The list is kept by reference, and getItemCount reads it directly, so it must not be null.
     */
    public CourseAdapter2(Context context, List<MainPageMicroVideoInfo> courses) {
        this.context = context;
        this.courses = courses;

        //初始化图片加载器
        this.bitmapUtils = BitmapHelper.createBitmapConfig(this.context);
    }

    /**
     * Swaps the backing list without any notify call, so rows change only after a later notify or
     * rebind.
     */
    public void setCourses(ArrayList courses) {
        this.courses = courses;
    }

    public CourseViewHolder createHolder(ViewGroup parent, int viewType) {
        //将布局变成View对象，方便之后传进ViewHolder里
        View view = View.inflate(context, R.layout.item_jpcourse, null);
        return new CourseViewHolder(view);
    }

    public void bindItem(CourseViewHolder holder, final int position) {
        // A new listener is set on every bind, replacing the recycled row's old one; it reports
        // the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        holder.courseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the absolute cover URL into the row, with a display config built by BitmapHelper
        // from R.mipmap.tspackage_3x.
        bitmapUtils.display(holder.courseImage, StringUtils.toAbsoluteUrl(courses.get(position).getRealPicUrl()), BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));
        holder.courseName.setText(courses.get(position).getRealTitle());
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Looks up the cover and title views once per inflated row, so binding does no findViewById
     * calls.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView courseImage;
        TextView courseName;

        public CourseViewHolder(View v) {
            super(v);
            courseImage = (ImageView) v.findViewById(R.id.course_image);
            courseName = (TextView) v.findViewById(R.id.course_name);
        }
    }

    public interface OnCourseClickListener{
        void onItemClick(int position);
    }
    public void setOnCourseClickListener(OnCourseClickListener listener){
        this.listener = listener;
    }
}
