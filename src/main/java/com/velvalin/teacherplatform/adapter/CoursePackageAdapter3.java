/*
 * Feeds a list widget from a list of recommended course-package beans. getCount and getItem treat
 * a null list as empty. getView inflates the row layout only when no recycled view is passed in,
 * and caches the row's child views in a ViewHolder stored as the view's tag. Each call, for a new
 * or reused row, then sets the title text from the bean's name.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.RecoCoursePackageBean;

import java.util.List;

/**
 * 课程包列表的适配器
 *
 */
public class CoursePackageAdapter3 extends BaseAdapter {
    /**
     * Kept from the constructor; the row views are built through inflater instead.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so later changes by the caller show up after the list is told to redraw.
     */
    private List<RecoCoursePackageBean> items;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param items   数据列表
     */
    public CoursePackageAdapter3(Context context, List<RecoCoursePackageBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a row and never reaches
        // items.get on null.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // No recycled row was offered, so inflate one and do the findViewById lookups once; the
        // holder saved as the tag lets later reuses skip those lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_my_course_package, null);
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_my_course_pkg_video);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_my_course_pkg_title);
            viewHolder.subscribeView = (TextView) convertView.findViewById(R.id.tv_my_course_pkg_subscribe);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_my_course_pkg_time);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder set above, because this adapter is the only
            // one that tags these rows.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecoCoursePackageBean coursePackageBean = items.get(position);
        viewHolder.titleView.setText(coursePackageBean.getName());
        return convertView;
    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView subscribeView;
        TextView timeView;
    }
}
